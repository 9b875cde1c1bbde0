// Stand-in for OkGo's string-response callback (com.lzy.okgo.callback): onError gets failed exchanges,
// onSuccess every HTTP answer. Written from this app's callers (ResponseHandler).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onError(Response<String> response);

    public abstract void onSuccess(Response<String> response);
}
