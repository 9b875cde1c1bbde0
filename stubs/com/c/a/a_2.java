// Stand-in for the HTTP request library as this app's code names it (com.c.a.*): the client holder
// and request factory, handing on to OkHttp. Written from this app's callers (HttpUtils).
package com.c.a;

import android.app.Application;

import okhttp3.OkHttpClient;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private OkHttpClient client = new OkHttpClient();

    public static a_2 a() {
        return INSTANCE;
    }

    /** A request to url; see com.c.a.k.a_2. */
    public static com.c.a.k.a_2 a(String url) {
        return new com.c.a.k.a_2(INSTANCE.client, url);
    }

    /** Init; this stand-in keeps nothing from the application. */
    public a_2 a(Application application) {
        return this;
    }

    public a_2 a(OkHttpClient client) {
        this.client = client;
        return this;
    }
}
