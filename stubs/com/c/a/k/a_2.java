// Stand-in for the HTTP request library as this app's code names it: one request. The JSON string
// passed to a(String) is the POST body (application/json); an empty string sends an empty body.
// Written from this app's callers (HttpUtils).
package com.c.a.k;

import android.os.Handler;
import android.os.Looper;

import com.c.a.c.c_2;
import com.c.a.j.d;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class a_2 {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private final OkHttpClient client;
    private final Request.Builder builder;
    private String json = "";
    private int retries;

    public a_2(OkHttpClient client, String url) {
        this.client = client;
        this.builder = new Request.Builder().url(url);
    }

    /** Retry count: a request failing with an IOException is sent again this many times. */
    public a_2 a(int retries) {
        this.retries = retries;
        return this;
    }

    /** Header. */
    public a_2 a(String name, String value) {
        builder.header(name, value);
        return this;
    }

    /** The JSON request body. */
    public a_2 a(String json) {
        this.json = json == null ? "" : json;
        return this;
    }

    /**
     * Sends the request. Any HTTP answer goes to callback.b with its status code and body text, a
     * failed exchange to callback.a; both on the main thread.
     */
    public void a(final c_2 callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(builder.post(RequestBody.create(JSON, json)).build()).enqueue(new Callback() {
            private int left = retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (left-- > 0) {
                    call.clone().enqueue(this);
                } else {
                    main.post(() -> callback.a(new d<String>(-1, null)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final d<String> result;
                try {
                    result = new d<>(response.code(), response.body().string());
                } finally {
                    response.close();
                }
                main.post(() -> callback.b(result));
            }
        });
    }
}
