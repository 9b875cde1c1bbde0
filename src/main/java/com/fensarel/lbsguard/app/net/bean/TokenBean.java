/*
 * Login token returned by the server and saved so that later requests can authenticate.
 */
package com.fensarel.lbsguard.app.net.bean;

/**
 * Login token. Sent as the Authorization header "tokenType accessToken" and kept in preferences,
 * hence Serializable through the entity BaseBean.
 */
public class TokenBean extends com.fensarel.lbsguard.mvp.model.entity.BaseBean {
    private String accessToken;
    /**
     * Goes in front of accessToken, separated by one space, to form the Authorization value; for
     * example, type Bearer and token abc give "Bearer abc".
     */
    private String tokenType;
    private int am;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public int getAm() {
        return am;
    }

    public void setAm(int am) {
        this.am = am;
    }
}
