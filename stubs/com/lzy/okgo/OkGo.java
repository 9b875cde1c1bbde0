// Stand-in for OkGo (com.lzy.okgo), the HTTP request library: the client holder and request factory,
// handing on to OkHttp. Written from this app's callers (HttpUtils).
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private OkHttpClient client = new OkHttpClient();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static PostRequest post(String url) {
        return new PostRequest(INSTANCE.client, url);
    }

    /** This stand-in keeps nothing from the application. */
    public OkGo init(Application application) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        this.client = client;
        return this;
    }
}
