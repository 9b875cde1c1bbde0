/*
 * Reads app package metadata and device identifiers from the application held by LbsApp, mostly
 * through static getters that swallow failures and return "" or null instead of throwing. In this
 * document UrlBuilder appends most of these values to each request URL. getOaid and getMacAddress
 * keep their results in static fields on LocationPermissions, so later calls skip the lookup once
 * a non-empty value is stored, while the other getters query the system on every call.
 * getWlanMacAddress is the helper getMacAddress relies on from API 23 on.
 */
package com.fensarel.lbsguard.app.net;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.app.lib.utils.SpUtils;
import com.device.identity.sdk.IdSupplier;
import com.device.identity.sdk.OaidHelper;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.util.LocationPermissions;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {

    /**
     * A null or empty versionName and any lookup exception all come back as "", so callers can
     * append the result without a null check.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            // 获取包管理
            PackageInfo pi = LbsApp.getApplication().getPackageManager()
                    .getPackageInfo(LbsApp.getApplication().getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName != null && versionName.length() > 0) {
                return versionName;
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Matches by substring, so a classname of "Svc" matches any running service whose class name
     * contains it; only the first 30 services the system reports are checked, and any exception
     * yields false.
     */
    public static boolean isServiceRunning(Context context, String classname) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(30);
            if (info == null || info.size() <= 0) {
                return false;
            }
            for (int i = 0; i < info.size(); i++) {
                String sname = info.get(i).service.getClassName();
                if (sname.contains(classname)) {
                    return true;
                }
            }
        } catch (Throwable t) {
        }

        return false;
    }

    public static String getAppLabel() {
        try {
            PackageInfo packageInfo = LbsApp
                    .getApplication()
                    .getPackageManager()
                    .getPackageInfo(LbsApp.getApplication().getPackageName(),
                            0);
            // labelRes is the resource id of the manifest label; if the label was given as a
            // literal string this id is 0 and getString throws, which lands in the catch and
            // returns null, unlike the "" fallbacks of the other getters.
            int labelRid = packageInfo.applicationInfo.labelRes;
            return LbsApp.getApplication().getResources().getString(labelRid);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same fallback as getVersionName: null, empty or a failed lookup gives "".
     */
    public static String getAppPackageName() {
        String packageName = "";
        try {
            // 获取包管理
            PackageInfo pi = LbsApp.getApplication().getPackageManager()
                    .getPackageInfo(LbsApp.getApplication().getPackageName(), 0);
            packageName = pi.packageName;
            if (packageName != null && packageName.length() > 0) {
                return packageName;
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        return Settings.System.getString(LbsApp.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns "" when OaidHelper has no supplier, otherwise whatever the supplier's getId gives,
     * passed through unchanged.
     */
    public static String getChannelId() {
        String channelID="";
        IdSupplier idSupplier = OaidHelper.getSupplier(LbsApp.getApplication());
        if (idSupplier != null) {
             channelID=idSupplier.getId();
        }
        return channelID;

    }

    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) LbsApp.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission, or on newer Android releases, getDeviceId throws a
            // SecurityException, which the Throwable catch turns into "".
            String imei = tm.getDeviceId();
            if (imei == null) {
                return "";
            }
            return imei;
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * After the first non-empty read, the value is served from LocationPermissions.oaid. An
     * empty stored value is read from preferences again on every call.
     */
    public static String getOaid() {
        if (!TextUtils.isEmpty(LocationPermissions.oaid)) {
            return LocationPermissions.oaid;
        }
        // "" is the default when nothing is stored under "sp_key_oaid".
        LocationPermissions.oaid = SpUtils.getString(LbsApp.getApplication(), "sp_key_oaid", "");
        return LocationPermissions.oaid;
    }


    /**
     * Caches in LocationPermissions.macAddress. An empty result is looked up again on the next
     * call. From API 23 the address comes from the wlan0 interface, and earlier versions ask
     * WifiManager.
     */
    public static String getMacAddress() {
        if (!TextUtils.isEmpty(LocationPermissions.macAddress)) {
            return LocationPermissions.macAddress;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getWlanMacAddress may return null or "", and both count as empty on the next call,
            // so the interface scan repeats.
            LocationPermissions.macAddress = getWlanMacAddress();
            return LocationPermissions.macAddress;
        } else {
            try {
                WifiManager wm = (WifiManager) LbsApp.getApplication().getSystemService(Context.WIFI_SERVICE);
                if (wm == null) {
                    // A missing WifiManager returns "" without touching the cache.
                    return "";
                }
                WifiInfo wi = wm.getConnectionInfo();
                LocationPermissions.macAddress = wi != null ? wi.getMacAddress() : "";
                return LocationPermissions.macAddress;
            } catch (Throwable t) {

            }
            return "";
        }

    }

    private static String getWlanMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the first interface named wlan0, in any letter case, is used; if none
                // exists the loop ends and "" is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // An interface without a hardware address gives null here rather than "".
                    return null;
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // 每个字节转为两位十六进制，以冒号分隔
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    // Drops the colon left after the last byte: two bytes 0x02 and 0xAB build
                    // "02:AB:" and end as "02:AB". Formatting a negative byte with %02X yields its
                    // unsigned two-digit form.
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }

        } catch (Throwable t) {
        }
        return "";
    }


}
