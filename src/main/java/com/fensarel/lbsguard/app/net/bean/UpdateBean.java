/*
 * Update prompt from the server: a title and message for the dialog, a download page and a type.
 */
package com.fensarel.lbsguard.app.net.bean;

/**
 * App update info. type 2 is a forced update; download is the page opened in the browser.
 */
public class UpdateBean {
    private String title;
    private String message;
    private String download;
    /**
     * Defaults to 0 when the server omits it, which is not the forced value 2.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
