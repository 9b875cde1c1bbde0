// Stand-in for OkGo's response (com.lzy.okgo.model): code() the HTTP status code (-1 when no answer
// came), body() the body. Written from this app's callers (ResponseHandler).
package com.lzy.okgo.model;

public class Response<T> {
    private final int code;
    private final T body;

    public Response(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }
}
