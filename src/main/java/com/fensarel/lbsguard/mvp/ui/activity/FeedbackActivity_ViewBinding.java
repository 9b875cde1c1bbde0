/*
 * Binds FeedbackActivity's seven annotated view fields to views found under a given root, and sets
 * them back to null on unbind. The constructor needs the layout already inflated. unbind works
 * once, and afterwards the activity's fields are null.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type fails here rather than
        // leaving a null field, and the quoted field name goes into that error.
        target.problemTypeRv = Utils.findRequiredViewAsType(source, R.id.fx, "field 'problemTypeRv'", RecyclerView.class);
        target.problemContentEt = Utils.findRequiredViewAsType(source, R.id.fu, "field 'problemContentEt'", EditText.class);
        target.inputCountText = Utils.findRequiredViewAsType(source, R.id.fz, "field 'inputCountText'", TextView.class);
        target.contactLayout = Utils.findRequiredViewAsType(source, R.id.fv, "field 'contactLayout'", LinearLayout.class);
        target.refundLayout = Utils.findRequiredViewAsType(source, R.id.fw, "field 'refundLayout'", RelativeLayout.class);
        target.contactEt = Utils.findRequiredViewAsType(source, R.id.ft, "field 'contactEt'", EditText.class);
        target.submitButton = Utils.findRequiredViewAsType(source, R.id.fy, "field 'submitButton'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        // target also serves as the bound flag; it is set to null before the fields are cleared,
        // so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.problemTypeRv = null;
        target.problemContentEt = null;
        target.inputCountText = null;
        target.contactLayout = null;
        target.refundLayout = null;
        target.contactEt = null;
        target.submitButton = null;
    }
}
