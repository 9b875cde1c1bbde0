// Stand-in for OkGo's POST request (com.lzy.okgo.request). The JSON string passed to upJson is the
// body (application/json); an empty string sends an empty body.
// Written from this app's callers (HttpUtils).
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private final OkHttpClient client;
    private final Request.Builder builder;
    private String json = "";
    /**
     * Starts at 0, so a request is not sent again unless retryCount is called; the library starts
     * from OkGo's global retry count, 3 by default.
     */
    private int retries;

    public PostRequest(OkHttpClient client, String url) {
        this.client = client;
        this.builder = new Request.Builder().url(url);
    }

    /** Retry count: a request failing with an IOException is sent again this many times. */
    public PostRequest retryCount(int retries) {
        this.retries = retries;
        return this;
    }

    /** Header. */
    public PostRequest headers(String name, String value) {
        builder.header(name, value);
        return this;
    }

    /** The JSON request body. */
    public PostRequest upJson(String json) {
        this.json = json == null ? "" : json;
        return this;
    }

    /**
     * Sends the request. Any HTTP answer goes to callback.onSuccess with its status code and body text, a
     * failed exchange to callback.onError; both on the main thread.
     */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(builder.post(RequestBody.create(JSON, json)).build()).enqueue(new Callback() {
            private int left = retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (left-- > 0) {
                    call.clone().enqueue(this);
                } else {
                    main.post(() -> callback.onError(new Response<String>(-1, null)));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final Response<String> result;
                try {
                    result = new Response<>(response.code(), response.body().string());
                } finally {
                    response.close();
                }
                // Every status code, 404 and 5xx included, reaches onSuccess here; the library
                // sends those to onError.
                main.post(() -> callback.onSuccess(result));
            }
        });
    }
}
