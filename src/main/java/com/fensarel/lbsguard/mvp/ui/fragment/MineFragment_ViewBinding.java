/*
 * Fills MineFragment's thirteen view fields by resource id and nulls them in unbind. Every lookup
 * is required and typed, so each id must exist and hold the named widget class. No click listeners
 * are set here, because MineFragment attaches its clicks with RxView in initData, which needs
 * these fields filled first.
 */
package com.fensarel.lbsguard.mvp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

import per.goweii.actionbarex.common.ActionBarCommon;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled on unbind; null means the bindings were already released.
     */
    private MineFragment target;

    @UiThread
    public MineFragment_ViewBinding(MineFragment target, View source) {
        this.target = target;

        // ActionBarCommon comes from the actionbarex library; the view under this id must be that
        // class.
        target.actionBarCommon = Utils.findRequiredViewAsType(source, R.id.ah, "field 'actionBarCommon'", ActionBarCommon.class);
        target.layoutLocation = Utils.findRequiredViewAsType(source, R.id.kt, "field 'layoutLocation'", RelativeLayout.class);
        target.layoutNoVip = Utils.findRequiredViewAsType(source, R.id.kx, "field 'layoutNoVip'", RelativeLayout.class);
        target.layoutShare = Utils.findRequiredViewAsType(source, R.id.kw, "field 'layoutShare'", RelativeLayout.class);
        target.layoutVip = Utils.findRequiredViewAsType(source, R.id.l2, "field 'layoutVip'", RelativeLayout.class);
        target.layoutProblem = Utils.findRequiredViewAsType(source, R.id.ku, "field 'layoutProblem'", RelativeLayout.class);
        target.layoutFeedback = Utils.findRequiredViewAsType(source, R.id.ks, "field 'layoutFeedback'", RelativeLayout.class);
        target.layoutContactUs = Utils.findRequiredViewAsType(source, R.id.kr, "field 'layoutContactUs'", RelativeLayout.class);
        target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.ky, "field 'phoneTextView'", TextView.class);
        target.settingButton = Utils.findRequiredViewAsType(source, R.id.kp, "field 'settingButton'", Button.class);
        target.unlockButton = Utils.findRequiredViewAsType(source, R.id.l1, "field 'unlockButton'", Button.class);
        target.vipTimeTextView = Utils.findRequiredViewAsType(source, R.id.l4, "field 'vipTimeTextView'", TextView.class);
        target.vipRechargeTextView = Utils.findRequiredViewAsType(source, R.id.l3, "field 'vipRechargeTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled before the views are cleared, so a repeated unbind throws
        // IllegalStateException.
        MineFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.actionBarCommon = null;
        target.layoutLocation = null;
        target.layoutNoVip = null;
        target.layoutShare = null;
        target.layoutVip = null;
        target.layoutProblem = null;
        target.layoutFeedback = null;
        target.layoutContactUs = null;
        target.phoneTextView = null;
        target.settingButton = null;
        target.unlockButton = null;
        target.vipTimeTextView = null;
        target.vipRechargeTextView = null;
    }
}
