/*
 * Binds RechargeV2Activity's five view fields to views in its layout and clears them again. The
 * constructor looks up each id in source through Butter Knife, which fails if a view is missing or
 * of the wrong type. unbind nulls the fields so the activity no longer holds its views, and is
 * meant to be called once.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

public class RechargeV2Activity_ViewBinding implements Unbinder {
    private RechargeV2Activity target;

    @UiThread
    public RechargeV2Activity_ViewBinding(RechargeV2Activity target, View source) {
        this.target = target;

        target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.rt, "field 'viewFlipper'", ViewFlipper.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.n_, "field 'listView'", RecyclerView.class);
        target.showPriceText = Utils.findRequiredViewAsType(source, R.id.r8, "field 'showPriceText'", TextView.class);
        target.buyButton = Utils.findRequiredViewAsType(source, R.id.cr, "field 'buyButton'", Button.class);
        target.rechargeTopText = Utils.findRequiredViewAsType(source, R.id.mm, "field 'rechargeTopText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeV2Activity target = this.target;
        // Clearing target first makes a second unbind throw instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewFlipper = null;
        target.listView = null;
        target.showPriceText = null;
        target.buyButton = null;
        target.rechargeTopText = null;
    }
}
