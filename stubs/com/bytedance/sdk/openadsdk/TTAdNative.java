// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), plain: it serves no ads.
// Written from this app's callers.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    /** Pangle's "no ad to serve" error code. */
    public static final int NO_AD = 20001;

    /** Answers "no ad" through listener.onError on the main thread. */
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        // Slot and timeout are ignored, unlike Pangle, which uses both.
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, "no ad"));
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
