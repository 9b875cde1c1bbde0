/*
 * Initializes TTAdSdk once, guarded by a static flag, using a fixed configuration, and hands out
 * its ad manager afterwards. init must run before getAdManager, which otherwise throws a
 * RuntimeException.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkHelper {
    /**
     * Set only after TTAdSdk.init returns and never reset, so every later init call does nothing
     * and getAdManager stops throwing.
     */
    private static boolean mInit = false;

    public static TTAdManager getAdManager() {
        if (!mInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initOnce(context);
    }

    private static void initOnce(Context context) {
        if (!mInit) {
            TTAdSdk.init(context, buildConfig(context));
            mInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_TT_APP_ID")
                .useTextureView(true)
                .appName("趣位")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }
}
