/*
 * Static holder for the latest own position, plus a distance helper built on AMap's line distance.
 */
package com.fensarel.lbsguard.mvp.model.entity;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;

/**
 * The user's own last fix, shared by the screens and the location service. A latitude or longitude
 * of 0 means no fix yet.
 */
public class GlobalUserInfo {
    public static double MyLatitude;
    /**
     * The name is spelled Longtitude, and LocationService writes it under that name.
     */
    public static double MyLongtitude;
    public static String MyLocation;

    /**
     * Straight-line distance in metres. Note the order: longitude before latitude for each point.
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        // LatLng takes latitude first, so the arguments are swapped here; call it as
        // getDistance(lonA, latA, lonB, latB).
        return AMapUtils.calculateLineDistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2));
    }
}
