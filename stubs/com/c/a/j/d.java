// Stand-in for the HTTP request library as this app's code names it: a response, a() the HTTP status
// code (-1 when no answer came), b() the body. Written from this app's callers (ResponseHandler).
package com.c.a.j;

public class d<T> {
    private final int code;
    private final T body;

    public d(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int a() {
        return code;
    }

    public T b() {
        return body;
    }
}
