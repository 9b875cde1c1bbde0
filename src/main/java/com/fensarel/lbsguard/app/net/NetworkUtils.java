/*
 * Answers two connectivity questions from the system ConnectivityManager. One is whether any
 * network is connected, which HttpUtils.checkNetwork and ResponseHandler use to choose between
 * sending a request and reporting an error code. The other is a small integer for the kind of
 * active network, which UrlBuilder folds further into 0, 1 or 2.
 */
package com.fensarel.lbsguard.app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fensarel.lbsguard.app.LbsApp;

public class NetworkUtils {
    private static final String TAG = "f";

    /**
     * 判断网络可用性
     */
    public static boolean isNetworkAvailable() {
        // Counts as available when any network listed by getAllNetworkInfo is connected, not only
        // the active one; a missing service or list gives false.
        ConnectivityManager connectivity = (ConnectivityManager) LbsApp.getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (ObjectUtils.isNull(connectivity)) {
            return false;
        }
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (ObjectUtils.isNull(info)) {
            return false;
        }
        for (NetworkInfo anInfo : info) {
            if (anInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Codes: 0 for no active network or a type that is neither Wi-Fi nor mobile, 1 Wi-Fi, 4 LTE, 3
     * UMTS, HSDPA or EVDO_0, 2 GPRS, EDGE or CDMA, and 5 for any other mobile subtype.
     */
    public static int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) LbsApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (null == activeNetInfo) {
            return 0;
        }

        int netType = 0;//未知
        int subtype = activeNetInfo.getSubtype();
        int type = activeNetInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            netType = 1;//wifi
        } else if (type == ConnectivityManager.TYPE_MOBILE) {

            TelephonyManager telephonyManager = (TelephonyManager) LbsApp.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // Each generation check requires not roaming, so a roaming LTE connection skips every
            // branch and is reported as 5.
            if ((subtype == TelephonyManager.NETWORK_TYPE_LTE) && !telephonyManager.isNetworkRoaming()) {
                netType = 4;//4G
            } else if ((subtype == TelephonyManager.NETWORK_TYPE_UMTS
                    || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0)
                    && !telephonyManager.isNetworkRoaming()) {
                netType = 3;//3G
            } else if ((subtype == TelephonyManager.NETWORK_TYPE_GPRS
                    || subtype == TelephonyManager.NETWORK_TYPE_EDGE || subtype == TelephonyManager.NETWORK_TYPE_CDMA)
                    && !telephonyManager.isNetworkRoaming()) {
                netType = 2;//2G
            } else {
                netType = 5;
            }
        }
        return netType;
    }
}
