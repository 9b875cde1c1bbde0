package com.fensarel.lbsguard.app.net;

import com.fensarel.lbsguard.R;

public class UrlBuilder {

    /**
     * Collapses NetworkUtils codes for ns: 0 stays 0, Wi-Fi stays 1, and mobile codes 2 to 5 all
     * become 2.
     */
    private static int getNetworkTypeCode() {
        int netType = NetworkUtils.getNetworkType();

        if (netType == 0) {
            return 0;
        } else if (netType == 1) {
            return 1;
        }
        return 2;
    }

    public static String buildUrl(String url) {
        return buildUrl(url, false);
    }

    /**
     * Uses & when url already has a query, otherwise ?. Values are appended as they are, without
     * encoding. When the system property lbsguard.api is set, it replaces the scheme and host.
     */
    public static String buildUrl(String url, boolean needToken) {
        String api = System.getProperty("lbsguard.api");
        if (api != null && !api.isEmpty()) url = url.replaceFirst("^[a-zA-Z]+://[^/?#]+", api);
        StringBuilder sb = new StringBuilder(url);

        String subStr = (url.contains("?")) ? "&av=" : "?av=";
        sb.append(subStr).append(DeviceInfo.getVersionName())
                .append("&bundleid=").append(DeviceInfo.getAppPackageName())
                .append("&oaid=").append(DeviceInfo.getOaid())
                .append("&imei=").append(DeviceInfo.getImei())
                .append("&mac=").append(DeviceInfo.getMacAddress())
                .append("&ai=").append(DeviceInfo.getAndroidId()) //安卓id
                .append("&sv=").append(DeviceInfo.getOsVersion())// 系统版本
                .append("&mt=").append(DeviceInfo.getDeviceModel()) //get 机型
                .append("&pid=" + ResourceUtils.getString(R.string.e_))
                .append("&ns=").append(getNetworkTypeCode())
                //ns网络类型：无网络=0 WIFI=1 其他=2
                .append("&c=").append(DeviceInfo.getChannelId())
                .append("&ts=").append(System.currentTimeMillis() / 1000)
                .append("&n=").append(DeviceInfo.getAppLabel());

        return sb.toString();
    }

}
