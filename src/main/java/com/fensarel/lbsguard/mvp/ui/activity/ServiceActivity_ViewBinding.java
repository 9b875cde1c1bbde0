/*
 * Binds ServiceActivity's four view fields to views in its layout and clears them again. The
 * constructor looks up each id in source through Butter Knife, which fails if a view is missing or
 * of the wrong type. unbind nulls the fields and is meant to be called once.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

public class ServiceActivity_ViewBinding implements Unbinder {
    private ServiceActivity target;

    @UiThread
    public ServiceActivity_ViewBinding(ServiceActivity target, View source) {
        this.target = target;

        target.qq_number = Utils.findRequiredViewAsType(source,R.id.mh, "field 'qq_number'", TextView.class);
        target.customer_call_number = Utils.findRequiredViewAsType(source,R.id.ei, "field 'customer_call_number'", TextView.class);
        target.serviceLayout = Utils.findRequiredViewAsType(source, R.id.nz, "field 'serviceLayout'", LinearLayout.class);
        target.serviceName = Utils.findRequiredViewAsType(source, R.id.o0, "field 'serviceName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ServiceActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.qq_number = null;
        target.customer_call_number = null;
        target.serviceLayout = null;
        target.serviceName = null;
    }
}
