/*
 * Constant permission arrays for location requests, plus two static strings shared as a cache.
 */
package com.fensarel.lbsguard.app.util;

import android.Manifest;

public class LocationPermissions {
    /**
     * Coarse and fine together, so one request covers both precision levels the user can grant.
     */
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Checked from API 29 on, where background location is a permission of its own.
     */
    public static final String[] BACKGROUND_LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    /**
     * DeviceInfo's cache of the OAID.
     */
    public static String oaid;

    /**
     * DeviceInfo's cache of the MAC address.
     */
    public static String macAddress;
}
