/*
 * Binds GuidePermissionActivity's four annotated fields to views found by ID in the source view,
 * and clears them again on unbind. The lookups are required, so a missing ID fails while the
 * constructor runs. unbind succeeds only once, because it clears the target reference first and a
 * later call finds it null and throws.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

public class GuidePermissionActivity_ViewBinding implements Unbinder {

    private GuidePermissionActivity target;

    @UiThread
    public GuidePermissionActivity_ViewBinding(GuidePermissionActivity target, View source) {
        this.target = target;

        target.buttonAgreement = Utils.findRequiredViewAsType(source, R.id.gq, "field 'buttonAgreement'", Button.class);
        target.buttonContinue = Utils.findRequiredViewAsType(source, R.id.gr, "field 'buttonContinue'", Button.class);
        target.imageAgree = Utils.findRequiredViewAsType(source, R.id.gs, "field 'imageAgree'", ImageView.class);
        target.layoutAgree = Utils.findRequiredViewAsType(source, R.id.gt, "field 'layoutAgree'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing this.target before touching any field makes unbinding one-shot.
        GuidePermissionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonAgreement = null;
        target.buttonContinue = null;
        target.imageAgree = null;
        target.layoutAgree = null;

    }
}
