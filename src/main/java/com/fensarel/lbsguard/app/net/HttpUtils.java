package com.fensarel.lbsguard.app.net;

import android.text.TextUtils;

import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.bean.TokenBean;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpUtils {

    /**
     * Sets up the client that get and getWithAuth send through: 35-second read, write and connect
     * timeouts plus a persistent cookie jar.
     */
    public static void initHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(35000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(35000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(35000L, TimeUnit.MILLISECONDS);
        com.c.a.e.a_2 persistentCookieJar = new com.c.a.e.a_2(new com.c.a.e.a.b_2());
        builder.cookieJar(persistentCookieJar);
        com.c.a.a_2.a().a(LbsApp.getApplication()).a(builder.build());
    }

    public static void get(String url, String tag, ResponseHandler callback) {
        if (checkNetwork(callback)) {
            ((com.c.a.k.a_2) ((com.c.a.k.a_2) com.c.a.a_2.a(UrlBuilder.buildUrl(url)).a(2)).a(tag)).a(callback);
        }
    }

    /**
     * Without a connected network the request is skipped and the callback gets a(null).
     * ResponseHandler reports that as -5, or -2 if a network connected in between.
     */
    public static boolean checkNetwork(ResponseHandler callback) {
        if (NetworkUtils.isNetworkAvailable()) {
            return true;
        } else {
            if (ObjectUtils.isNotNull(callback)) {
                callback.a((com.c.a.j.d) null);
            }
            return false;
        }
    }


    public static void getWithAuth(String url, String tag, ResponseHandler callback) {
        if (checkNetwork(callback)) {
            String realUrl = UrlBuilder.buildUrl(url);
            String key = "Authorization";
            TokenBean tokenBean = TokenStore.getToken();
            // The header is the token type, a space and the access token, e.g. "Bearer abc". If
            // either part is empty, the header is still sent with an empty value.
            String value = (!ObjectUtils.isNotNull(tokenBean) || TextUtils.isEmpty(tokenBean.getTokenType()) || TextUtils.isEmpty(tokenBean.getAccessToken())) ? "" :
                    tokenBean.getTokenType() + " " +
                            tokenBean.getAccessToken();
            ((com.c.a.k.a_2) ((com.c.a.k.a_2) ((com.c.a.k.a_2) com.c.a.a_2.a(realUrl).a(
                    2)).a(key, value)).a(tag)).a(callback);
        }
    }


}
