// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), plain: it serves no ads.
// Written from this app's callers.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
