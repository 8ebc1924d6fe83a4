// Replacement of NoHttp's rest.Request (NoHttp is served by no registry here): one HTTP request over HttpURLConnection.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one blocking HTTP request over HttpURLConnection, with any JSON body, and has subclasses
 * parse the reply text; non-2xx codes, exceptions and parse errors give a failed Response. Unlike
 * NoHttp, this stub first rewrites the URL by the first matching prefix in the nohttp.host.map
 * property.
 */
public abstract class Request<T> {
    /** "from=to[,from=to]": URL prefixes to rewrite, e.g. the vendor host to a server on this machine. */
    static final String HOST_MAP = "nohttp.host.map";
    private final String url;
    private final RequestMethod method;
    private String body;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void setDefineRequestBodyForJson(JSONObject json) {
        body = json.toString();
    }

    protected abstract T parse(String text) throws Exception;

    /** Runs the request on the calling thread. 2xx with a parsed body succeeds; anything else fails. */
    Response<T> execute() {
        int code = -1;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mapUrl(url)).openConnection();
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Accept", "application/json");
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes("UTF-8"));
                }
            }
            code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                in.close();
            }
            conn.disconnect();
            String text = bytes.toString("UTF-8");
            return code / 100 == 2 ? new Response<>(code, parse(text), true) : new Response<T>(code, null, false);
        } catch (Exception e) {
            return new Response<>(code, null, false);
        }
    }

    private static String mapUrl(String url) {
        for (String pair : System.getProperty(HOST_MAP, "").split(",")) {
            String[] fromTo = pair.split("=", 2);
            if (fromTo.length == 2 && !fromTo[0].isEmpty() && url.startsWith(fromTo[0])) {
                return fromTo[1] + url.substring(fromTo[0].length());
            }
        }
        return url;
    }
}
