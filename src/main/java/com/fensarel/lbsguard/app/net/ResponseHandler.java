/*
 * Turns HTTP outcomes from the request library into exactly one of two Callback calls. Bodies
 * whose error is 0 reach onSuccess, while failures carry either a negative local code or the
 * server's own error value. HttpUtils attaches these handlers to its requests and calls
 * onError(null) itself when no network is connected. When the server answers with error 2, the
 * token in the body is stored before the failure is reported.
 */
package com.fensarel.lbsguard.app.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.net.bean.TokenBean;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * Adapts the HTTP library callbacks into Callback. onError handles failed requests, and onSuccess
 * parses bodies into BaseBean and routes on its error field.
 */
public class ResponseHandler extends StringCallback {

    /**
     * May be null, in which case every outcome is dropped.
     */
    private Callback callback;

    public ResponseHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Response<String> response) {
        if (callback != null) {
            // -2 is a request failure while some network is connected, and -5 means none is
            // connected when the error arrives. A null response comes from HttpUtils.checkNetwork
            // and carries a resource message, while a real response carries an empty one.
            int i = -2;
            if (response != null) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    i = -5;
                }

                callback.onFailure(i, "");
            } else {
                if (!NetworkUtils.isNetworkAvailable()) {
                    i = -5;
                }

                callback.onFailure(i, ResourceUtils.getString(R.string.dq));
            }
        }
    }


    @Override
    public void onSuccess(Response<String> response) {
        if (callback != null && response != null) {
            // HTTP 401 is reported as -1 before the body is read; UserInfoFetcher forwards only
            // this code.
            if (response.code() == 401) {
                callback.onFailure(-1, "登录信息过期");
            } else {
                if (!TextUtils.isEmpty(response.body())) {
                    try {
                        BaseBean baseBean = JSON.parseObject(response.body(), BaseBean.class);
                        if (ObjectUtils.isNotNull(baseBean)) {
                            int code = baseBean.getError();
                            if (code == 0) {
                                callback.onSuccess(baseBean);
                                return;
                            } else if (code == 4 || code == 5) {
                                callback.onFailure(baseBean.getError(), "");
                                return;
                            } else if (code == 2) {
                                // Error 2 carries token data in its data field, and it is saved
                                // before the failure is reported, so the next getWithAuth sends
                                // it.
                                TokenStore.saveToken(JSON.parseObject(baseBean.getData(), TokenBean.class));
                                callback.onFailure(baseBean.getError(), baseBean.getMessage());
                                return;
                            }
                        }

                        // Any other error value is passed through with the server message.
                        callback.onFailure(baseBean.getError(), baseBean.getMessage());
                        return;
                    } catch (Exception e) {
                    }
                }
                // Reached for an empty body or for any exception while parsing or dispatching, for
                // example a body that is not JSON.
                callback.onFailure(-10, "");
            }
        } else if (callback != null) {
            // A null response with a callback present is treated as having no network.
            callback.onFailure(-5, ResourceUtils.getString(R.string.dq));
        }

    }


    public interface Callback {
        void onSuccess(BaseBean response);

        void onFailure(int errorCode, String message);
    }

}
