/*
 * Wires the views of FreeExpActivity's layout into its fields and releases them again. The
 * constructor looks up each view by resource ID inside the given source view and assigns it to the
 * matching field of the target. unbind nulls all of those fields and drops the target reference.
 * Binding is one-shot: once the target reference is cleared, a second unbind call throws.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.fensarel.lbsguard.R;

public class FreeExpActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind, then null; unbind relies on that null to detect a
     * repeated call.
     */
    private FreeExpActivity target;

    @UiThread
    public FreeExpActivity_ViewBinding(FreeExpActivity target, View source) {
        this.target = target;

        target.mMapView = Utils.findRequiredViewAsType(source, R.id.ki, "field 'mMapView'", MapView.class);
        target.mAddButton = Utils.findRequiredViewAsType(source, R.id.jo, "field 'mAddButton'", Button.class);
        target.mTopAddButton = Utils.findRequiredViewAsType(source, R.id.k0, "field 'mTopAddButton'", Button.class);
        // This is the only field here fetched with the untyped lookup, so it stays a plain View
        // instead of being cast to a widget class.
        target.mLocationButton = Utils.findRequiredView(source, R.id.jq, "field 'mLocationButton'");
        target.mMineButton = Utils.findRequiredViewAsType(source, R.id.jr, "field 'mMineButton'", Button.class);
        target.functionButton = Utils.findRequiredViewAsType(source, R.id.jp, "field 'functionButton'", Button.class);
        target.layoutNotice = Utils.findRequiredViewAsType(source, R.id.jx, "field 'layoutNotice'", RelativeLayout.class);
        target.mLongtimeTextView = Utils.findRequiredViewAsType(source, R.id.jy, "field 'mLongtimeTextView'", TextView.class);
        target.userRecyclerView = Utils.findRequiredViewAsType(source, R.id.k3, "field 'userRecyclerView'", RecyclerView.class);
        target.locationTextView = Utils.findRequiredViewAsType(source, R.id.k4, "field 'locationTextView'", TextView.class);
        target.layoutDistance = Utils.findRequiredViewAsType(source, R.id.k2, "field 'layoutDistance'", RelativeLayout.class);
        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.jz, "field 'timeTextView'", TextView.class);
        target.layoutWarning = Utils.findRequiredViewAsType(source, R.id.l0, "field 'layoutWarning'", RelativeLayout.class);
        target.layoutFunction = Utils.findRequiredViewAsType(source, R.id.jv, "field 'layoutFunction'", RelativeLayout.class);
        target.distanceTextView = Utils.findRequiredViewAsType(source, R.id.k6, "field 'distanceTextView'", TextView.class);
        target.layoutLongtime = Utils.findRequiredViewAsType(source, R.id.jw, "field 'layoutLongtime'", RelativeLayout.class);
        target.warningTextView = Utils.findRequiredViewAsType(source, R.id.kz, "field 'warningTextView'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading and clearing the target before anything else is what makes a second unbind throw
        // instead of nulling the fields again.
        FreeExpActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the activity no longer holds references to any of the layout's
        // bound views.
        target.mMapView = null;
        target.mAddButton = null;
        target.mTopAddButton = null;
        target.mLocationButton = null;
        target.mMineButton = null;
        target.functionButton = null;
        target.layoutNotice = null;
        target.mLongtimeTextView = null;
        target.userRecyclerView = null;
        target.locationTextView = null;
        target.layoutDistance = null;
        target.timeTextView = null;
        target.layoutWarning = null;
        target.layoutFunction = null;
        target.distanceTextView = null;
        target.layoutLongtime = null;
        target.warningTextView = null;
    }
}
