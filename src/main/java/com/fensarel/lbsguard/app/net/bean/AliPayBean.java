/*
 * Carries the one order string returned for an Alipay payment, through a plain getter and setter.
 */
package com.fensarel.lbsguard.app.net.bean;

/**
 * Alipay order: body is the order string handed to the Alipay SDK.
 */
public class AliPayBean {
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
