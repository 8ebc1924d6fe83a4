// Replacement of NoHttp's entry class (NoHttp is served by no registry here): creates queues and JSON requests.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class NoHttp {
    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    /** A request whose answer body is parsed into a JSONObject. */
    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new Request<JSONObject>(url, method) {
            @Override
            protected JSONObject parse(String text) throws JSONException {
                return new JSONObject(text);
            }
        };
    }
}
