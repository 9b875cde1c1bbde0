/*
 * Binds SettingActivity's four view fields to views in its layout and clears them again. The
 * constructor looks up each id in source through Butter Knife, which fails if a view is missing or
 * of the wrong type. unbind nulls the fields and is meant to be called once.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        target.buttonLogout = Utils.findRequiredViewAsType(source, R.id.o3, "field 'buttonLogout'", Button.class);
        target.layoutAgreement = Utils.findRequiredViewAsType(source, R.id.o2, "field 'layoutAgreement'", RelativeLayout.class);
        target.layoutPrivacy = Utils.findRequiredViewAsType(source, R.id.o4, "field 'layoutPrivacy'", RelativeLayout.class);
        target.layoutDelete = Utils.findRequiredViewAsType(source,R.id.o1,"field 'layoutDelete'",RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.buttonLogout = null;
        target.layoutAgreement = null;
        target.layoutPrivacy = null;
        target.layoutDelete = null;
    }
}
