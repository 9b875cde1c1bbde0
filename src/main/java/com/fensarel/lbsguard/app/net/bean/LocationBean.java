/*
 * Position sample holding coordinates, address and battery level, parsed from the location text
 * carried by FriendBean and PathLocationBean.
 */
package com.fensarel.lbsguard.app.net.bean;

/**
 * One position sample. time is only a local display label such as "08:05--09:40".
 */
public class LocationBean {
    /**
     * Longitude and latitude are separate doubles; GlobalUserInfo.getDistance takes longitude
     * first for each point.
     */
    private double longitude;
    private double latitude;
    private String address;
    /**
     * Battery percentage, as LocationService reads it from BATTERY_PROPERTY_CAPACITY when
     * uploading.
     */
    private int battery;
    private String time;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
