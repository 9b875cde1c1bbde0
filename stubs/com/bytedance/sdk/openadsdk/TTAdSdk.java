// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), plain: it serves no ads.
// Written from this app's callers.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;

    public static void init(Context context, TTAdConfig config) {
        // Ignores config, unlike Pangle, which applies it.
        manager = new TTAdManager();
    }

    /** The manager made by init; null before it. */
    public static TTAdManager getAdManager() {
        return manager;
    }
}
