/*
 * Checks the device maker by matching fixed names, ignoring case, against Build.MANUFACTURER or
 * Build.BRAND, and opens the system app-details screen for this package.
 */
package com.fensarel.lbsguard.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Phone-maker checks, from the device's manufacturer and brand, and the jump to the app's
 * permission settings.
 */
public class PermissionSettings {

    public static boolean isHuawei() {
        // Either name matches, so a device whose manufacturer is HUAWEI and whose brand is HONOR
        // counts.
        return isMaker("huawei") || isMaker("honor");
    }

    public static boolean isMiui() {
        return isMaker("xiaomi") || isMaker("redmi");
    }

    public static boolean isOppo() {
        return isMaker("oppo");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    public static boolean isMeizu() {
        return isMaker("meizu");
    }

    public static boolean isSamsung() {
        return isMaker("samsung");
    }

    /**
     * Opens the app's details page, where every maker lists the app's permissions.
     */
    public static void start(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed because the context may not be an Activity; starting an activity from a
        // non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean isMaker(String name) {
        // Called as name.equalsIgnoreCase, so a null Build field gives false rather than an
        // exception.
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
