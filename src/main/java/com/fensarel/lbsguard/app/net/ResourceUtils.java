/*
 * Resolves string resources through the application context, so it works without an Activity; the
 * formatted variant hands its arguments to getString for formatting.
 */
package com.fensarel.lbsguard.app.net;

import com.fensarel.lbsguard.app.LbsApp;

public class ResourceUtils {

    public static String getString(int resId) {
        return LbsApp.getApplication().getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        return LbsApp.getApplication().getString(resId, args);
    }
}
