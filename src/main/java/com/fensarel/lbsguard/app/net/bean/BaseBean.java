/*
 * Generic reply wrapper: callers check error before reading data. Because data is raw JSON text,
 * each caller parses it with its own target class, as LocationService does with UserLocationBean.
 */
package com.fensarel.lbsguard.app.net.bean;

/**
 * The server's reply envelope {error, message, data}. error 0 is success. data stays the JSON text
 * of whatever the server sent, so callers parse it into their own bean.
 */
public class BaseBean {
    private int error;
    private String message;
    private String data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
