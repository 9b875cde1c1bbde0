/*
 * Mutable holder of one person for the list and map screens, combining identity, display choices,
 * position, battery and a selection flag. The fields keep their underscore names because fastjson
 * maps JSON keys to these property names when the object is passed as text between screens.
 */
package com.fensarel.lbsguard.mvp.model.entity;

/**
 * A user or friend as the screens show it. It travels between screens as fastjson text and on
 * EventBus. status 0 is pending and 1 accepted; location_update_time is in epoch seconds;
 * distance is in metres, -1 while locating and -2 when unknown.
 */
public class UserEntity {
    /**
     * A String id, matching UserBean, whereas FriendBean carries friendUserId as an int.
     */
    private String user_id;
    private String nick_name;
    private String phone;
    /**
     * imageId and imageIndex are set independently; nothing in this class ties one to the other.
     */
    private int imageId;
    private int imageIndex;
    private int battery;
    private int status;
    /**
     * Selection state travels with the object, so clear it before reusing an entity elsewhere.
     */
    private boolean choosed;
    private double latitude;
    private double longitude;
    private String location_name;
    /**
     * In seconds, like FriendBean.createTime; multiply by 1000 before formatting.
     */
    private long location_update_time;
    /**
     * Negative values are status codes, not lengths, so test for distance < 0 before showing
     * metres; for example, 1532.0 means 1532 metres.
     */
    private double distance;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public long getLocation_update_time() {
        return location_update_time;
    }

    public void setLocation_update_time(long location_update_time) {
        this.location_update_time = location_update_time;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
