/*
 * The signed-in user: id, phone number and VIP expiry.
 */
package com.fensarel.lbsguard.app.net.bean;

/**
 * The user record. id stays a String because it is stored and read back with getString; etm is the
 * VIP expiry in epoch seconds, 0 for none.
 */
public class UserBean {
    private String id;
    private String ph;
    /**
     * Compare against the current epoch seconds, not milliseconds; for example,
     * System.currentTimeMillis() / 1000 below etm means the expiry has not passed.
     */
    private long etm;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public long getEtm() {
        return etm;
    }

    public void setEtm(long etm) {
        this.etm = etm;
    }
}
