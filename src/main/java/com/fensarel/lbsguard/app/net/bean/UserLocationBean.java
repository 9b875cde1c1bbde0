/*
 * Container for the three friend lists returned by the location upload; every list holds
 * FriendBean entries.
 */
package com.fensarel.lbsguard.app.net.bean;

import java.util.List;

/**
 * Answer of GetLocations, also posted on EventBus: friends with their positions, pending friend
 * requests (checkList) and friends that left a reminder area (leaveList).
 */
public class UserLocationBean {
    /**
     * Any of the three lists may be null when the server omits it, so subscribers should check
     * before iterating.
     */
    private List<FriendBean> friendList;
    private List<FriendBean> checkList;
    /**
     * Friends reported as having left a reminder area, so screens can alert the user.
     */
    private List<FriendBean> leaveList;

    public List<FriendBean> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<FriendBean> friendList) {
        this.friendList = friendList;
    }

    public List<FriendBean> getCheckList() {
        return checkList;
    }

    public void setCheckList(List<FriendBean> checkList) {
        this.checkList = checkList;
    }

    public List<FriendBean> getLeaveList() {
        return leaveList;
    }

    public void setLeaveList(List<FriendBean> leaveList) {
        this.leaveList = leaveList;
    }
}
