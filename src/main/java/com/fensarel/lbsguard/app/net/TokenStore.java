/*
 * Persists the auth token as one object under the "TOKEN_DATA" preference key; ResponseHandler
 * writes it and HttpUtils.getWithAuth reads it.
 */
package com.fensarel.lbsguard.app.net;

import android.content.Context;

import com.app.lib.utils.SpUtils;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.bean.TokenBean;

public class TokenStore {

    public static void saveToken(TokenBean token) {
        Context context = LbsApp.getAppContext();
        SpUtils.put(context, "TOKEN_DATA", token);
    }

    public static TokenBean getToken() {
        Context context = LbsApp.getAppContext();
        TokenBean tokenBean = (TokenBean) SpUtils.getObject(context, "TOKEN_DATA");
        // Never returns null: with nothing stored, a fresh TokenBean with am set to 2 is returned,
        // so callers need no null check.
        if (tokenBean == null) {
            tokenBean = new TokenBean();
            tokenBean.setAm(2);
        }
        return tokenBean;
    }

}
