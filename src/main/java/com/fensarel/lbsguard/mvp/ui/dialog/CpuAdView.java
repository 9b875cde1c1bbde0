/*
 * A bare FrameLayout whose bindData accepts the item and the loader but draws nothing and keeps
 * neither.
 */
package com.fensarel.lbsguard.mvp.ui.dialog;

import android.content.Context;
import android.widget.FrameLayout;

import com.ad.AdLoader;
import com.baidu.mobads.nativecpu.IBasicCPUData;

/**
 * Holder view for one native content item. The ad stand-ins carry no content, so nothing is drawn.
 */
public class CpuAdView extends FrameLayout {

    public CpuAdView(Context context) {
        super(context);
    }

    /**
     * Calling this leaves the view empty.
     */
    public void bindData(IBasicCPUData data, AdLoader adLoader) {
    }
}
