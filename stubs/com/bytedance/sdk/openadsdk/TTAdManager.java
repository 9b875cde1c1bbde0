// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), plain: it serves no ads.
// Written from this app's callers.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** Asks for nothing: this stand-in needs no permission. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
