// Replacement of NoHttp's rest.Response (NoHttp is served by no registry here): the code and parsed body of an answer.
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
    private final int code;
    private final T result;
    final boolean succeeded;

    Response(int code, T result, boolean succeeded) {
        this.code = code;
        this.result = result;
        this.succeeded = succeeded;
    }

    /** The HTTP status code, -1 when no answer came. */
    public int responseCode() {
        return code;
    }

    public T get() {
        return result;
    }
}
