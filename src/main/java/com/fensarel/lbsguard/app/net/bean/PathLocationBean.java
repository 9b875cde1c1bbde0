/*
 * One entry of a day's track, pairing a position with the time span spent there.
 */
package com.fensarel.lbsguard.app.net.bean;

/**
 * One stay on a day's track: location is LocationBean JSON text, the times are epoch seconds.
 */
public class PathLocationBean {
    /**
     * Needs a second parse into LocationBean.
     */
    private String location;
    /**
     * In seconds, not milliseconds: multiply by 1000 before making a Date.
     */
    private long startTime;
    private long endTime;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
