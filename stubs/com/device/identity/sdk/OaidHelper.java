// Stand-in for the distribution-channel reader (com.device.identity.sdk), plain: the channel is the
// manifest <meta-data android:name="LBS_CHANNEL"> of the application; none when it is not set.
// Written from this app's callers.
package com.device.identity.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class OaidHelper {
    public static final String CHANNEL_META_DATA = "LBS_CHANNEL";

    /** The channel supplier, or null when no channel is set. */
    public static IdSupplier getSupplier(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object channel = metaData == null ? null : metaData.get(CHANNEL_META_DATA);
            if (channel == null) return null;
            final String id = String.valueOf(channel);
            return () -> id;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
