// Replacement of NoHttp's rest.RequestQueue (NoHttp is served by no registry here): runs requests on worker threads.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

public class RequestQueue {
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Runs the request on a "NoHttp" thread; the listener is called on the main thread. */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        main.post(() -> listener.onStart(what));
        new Thread(() -> {
            final Response<T> response = request.execute();
            main.post(() -> {
                if (response.succeeded) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        }, "NoHttp").start();
    }
}
