package com.fensarel.lbsguard.app.net;

import android.text.TextUtils;

import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.bean.TokenBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpUtils {

    /**
     * Sets up the client that get and getWithAuth send through: 35-second read, write and connect
     * timeouts plus an in-memory cookie jar.
     */
    public static void initHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(35000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(35000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(35000L, TimeUnit.MILLISECONDS);
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        OkGo.getInstance().init(LbsApp.getApplication()).setOkHttpClient(builder.build());
    }

    public static void get(String url, String json, ResponseHandler callback) {
        if (checkNetwork(callback)) {
            OkGo.post(UrlBuilder.buildUrl(url)).retryCount(2).upJson(json).execute(callback);
        }
    }

    /**
     * Without a connected network the request is skipped and the callback gets onError(null).
     * ResponseHandler reports that as -5, or -2 if a network connected in between.
     */
    public static boolean checkNetwork(ResponseHandler callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            return true;
        } else {
            if (ObjectUtils.isNotNull(callback)) {
                callback.onError(null);
            }
            return false;
        }
    }


    public static void getWithAuth(String url, String json, ResponseHandler callback) {
        if (checkNetwork(callback)) {
            String realUrl = UrlBuilder.buildUrl(url);
            String key = "Authorization";
            TokenBean tokenBean = TokenStore.getToken();
            // The header is the token type, a space and the access token, e.g. "Bearer abc". If
            // either part is empty, the header is still sent with an empty value.
            String value = (!ObjectUtils.isNotNull(tokenBean) || TextUtils.isEmpty(tokenBean.getTokenType()) || TextUtils.isEmpty(tokenBean.getAccessToken())) ? "" :
                    tokenBean.getTokenType() + " " +
                            tokenBean.getAccessToken();
            OkGo.post(realUrl).retryCount(2).headers(key, value).upJson(json).execute(callback);
        }
    }


}
