/*
 * Connects RechargeActivity's view fields to the inflated layout and later releases them. The
 * constructor looks up every view by resource id in source and assigns it to the matching field,
 * and unbind clears the same fields. The two lists must name the same fields so nothing stays
 * referenced after unbinding. Butter Knife's findRequiredView throws when an id is absent and uses
 * the description string in its message, so a layout lacking any of these ids fails at binding
 * time rather than at first use.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

import per.goweii.actionbarex.common.ActionBarCommon;

public class RechargeActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind knows which activity to clear; it is null after unbinding.
     */
    private RechargeActivity target;

    @UiThread
    public RechargeActivity_ViewBinding(RechargeActivity target, View source) {
        this.target = target;
        target.buttonAgreement = Utils.findRequiredViewAsType(source, R.id.cq, "field 'buttonAgreement'", Button.class);
        target.buyButton = Utils.findRequiredViewAsType(source, R.id.cr, "field 'buyButton'", Button.class);
        target.imageAgree = Utils.findRequiredViewAsType(source, R.id.cs, "field 'imageAgree'", ImageView.class);
        target.layout1 = Utils.findRequiredViewAsType(source, R.id.ct, "field 'layout1'", RelativeLayout.class);
        // The background views are bound as plain View with no cast, which matches their View
        // field type in the activity.
        target.layout1_bg = Utils.findRequiredView(source, R.id.cu, "field 'layout1_bg'");
        target.layout1TopText = Utils.findRequiredViewAsType(source, R.id.cy, "field 'layout1TopText'", TextView.class);
        target.layout1_check_image = Utils.findRequiredViewAsType(source, R.id.cv, "field 'layout1_check_image'", ImageView.class);
        target.layout1_info = Utils.findRequiredViewAsType(source, R.id.cw, "field 'layout1_info'", TextView.class);
        target.layout1_price = Utils.findRequiredViewAsType(source, R.id.cx, "field 'layout1_price'", TextView.class);
        target.layout2 = Utils.findRequiredViewAsType(source, R.id.cz, "field 'layout2'", RelativeLayout.class);
        target.layout2TopText = Utils.findRequiredViewAsType(source, R.id.d4, "field 'layout2TopText'", TextView.class);
        target.layout2_bg = Utils.findRequiredView(source, R.id.d0, "field 'layout2_bg'");
        target.layout2_check_image = Utils.findRequiredViewAsType(source, R.id.d1, "field 'layout2_check_image'", ImageView.class);
        target.layout2_info = Utils.findRequiredViewAsType(source, R.id.d2, "field 'layout2_info'", TextView.class);
        target.layout2_price = Utils.findRequiredViewAsType(source, R.id.d3, "field 'layout2_price'", TextView.class);
        target.layout3 = Utils.findRequiredViewAsType(source, R.id.d5, "field 'layout3'", RelativeLayout.class);
        target.layout3TopText = Utils.findRequiredViewAsType(source, R.id.d_, "field 'layout3TopText'", TextView.class);
        target.layout3_bg = Utils.findRequiredView(source, R.id.d6, "field 'layout3_bg'");
        target.layout3_check_image = Utils.findRequiredViewAsType(source, R.id.d7, "field 'layout3_check_image'", ImageView.class);
        target.layout3_info = Utils.findRequiredViewAsType(source, R.id.d8, "field 'layout3_info'", TextView.class);
        target.layout3_price = Utils.findRequiredViewAsType(source, R.id.d9, "field 'layout3_price'", TextView.class);
        target.layout4 = Utils.findRequiredViewAsType(source, R.id.da, "field 'layout4'", RelativeLayout.class);
        target.layout4TopText = Utils.findRequiredViewAsType(source, R.id.df, "field 'layout4TopText'", TextView.class);
        target.layout4_bg = Utils.findRequiredView(source, R.id.db, "field 'layout4_bg'");
        target.layout4_check_image = Utils.findRequiredViewAsType(source, R.id.dc, "field 'layout4_check_image'", ImageView.class);
        target.layout4_info = Utils.findRequiredViewAsType(source, R.id.dd, "field 'layout4_info'", TextView.class);
        target.layout4_price = Utils.findRequiredViewAsType(source, R.id.de, "field 'layout4_price'", TextView.class);
        target.layoutAgree = Utils.findRequiredViewAsType(source, R.id.dg, "field 'layoutAgree'", RelativeLayout.class);
        target.skipButton = Utils.findRequiredViewAsType(source, R.id.dh, "field 'skipButton'", Button.class);
        target.skipLayout = Utils.findRequiredViewAsType(source, R.id.di, "field 'skipLayout'", RelativeLayout.class);
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.ah, "field 'actionBar'", ActionBarCommon.class);
        target.rechargeTopText = Utils.findRequiredViewAsType(source, R.id.mm, "field 'rechargeTopText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is cleared before the views so this binding stops referencing the activity,
        // while the local copy is still used for the nulling below.
        this.target = null;
        target.buttonAgreement = null;
        target.buyButton = null;
        target.imageAgree = null;
        target.layout1 = null;
        target.layout1_bg = null;
        target.layout1TopText = null;
        target.layout1_check_image = null;
        target.layout1_info = null;
        target.layout1_price = null;
        target.layout2 = null;
        target.layout2TopText = null;
        target.layout2_bg = null;
        target.layout2_check_image = null;
        target.layout2_info = null;
        target.layout2_price = null;
        target.layout3 = null;
        target.layout3TopText = null;
        target.layout3_bg = null;
        target.layout3_check_image = null;
        target.layout3_info = null;
        target.layout3_price = null;
        target.layout4 = null;
        target.layout4TopText = null;
        target.layout4_bg = null;
        target.layout4_check_image = null;
        target.layout4_info = null;
        target.layout4_price = null;
        target.layoutAgree = null;
        target.skipButton = null;
        target.skipLayout = null;
        target.actionBar = null;
        target.rechargeTopText = null;
    }
}
