/*
 * Friend entry as the server returns it, used in all three lists of UserLocationBean.
 */
package com.fensarel.lbsguard.app.net.bean;

/**
 * A friend relation. status 0 is pending and 1 accepted; createTime is the epoch seconds of the
 * friend's latest position and location its LocationBean JSON text, "" when not visible.
 */
public class FriendBean {
    private String friendPhone;
    /**
     * Numeric here, whereas UserBean and UserEntity keep user ids as Strings, so callers convert
     * when matching.
     */
    private int friendUserId;
    private int status;
    /**
     * Multiply by 1000 before making a Date, as DateUtils.formatTimestamp does.
     */
    private long createTime;
    /**
     * Parse with LocationBean only when it is non-empty; an empty string has no JSON to read.
     */
    private String location;

    public String getFriendPhone() {
        return friendPhone;
    }

    public void setFriendPhone(String friendPhone) {
        this.friendPhone = friendPhone;
    }

    public int getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(int friendUserId) {
        this.friendUserId = friendUserId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
