// Replacement of NoHttp's rest.OnResponseListener (NoHttp is served by no registry here): callbacks on the main thread.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {
    void onStart(int what);

    /** A 2xx answer whose body was parsed. */
    void onSucceed(int what, Response<T> response);

    /** No answer (responseCode() -1), an error code, or a body that does not parse. */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
