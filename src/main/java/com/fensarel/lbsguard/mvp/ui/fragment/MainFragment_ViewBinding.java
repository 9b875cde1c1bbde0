/*
 * Assigns MainFragment's twelve view fields from the inflated layout and clears them again in
 * unbind. Each lookup is by resource id and is required, so the layout must contain all twelve
 * ids. The quoted strings name the field in the failure message. No listeners are set, so unbind
 * only nulls fields.
 */
package com.fensarel.lbsguard.mvp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.fensarel.lbsguard.R;

public class MainFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled on unbind; null means the bindings were already released.
     */
    private MainFragment target;

    @UiThread
    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType also casts to the given class, so the view under each id must be
        // of that type or the lookup fails.
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.ki, "field 'mMapView'", MapView.class);
        // mLocationButton is looked up as a plain View, with no type cast.
        target.mLocationButton = Utils.findRequiredView(source, R.id.jq, "field 'mLocationButton'");
        target.mLongtimeTextView = Utils.findRequiredViewAsType(source, R.id.jy, "field 'mLongtimeTextView'", TextView.class);
        target.userRecyclerView = Utils.findRequiredViewAsType(source, R.id.k3, "field 'userRecyclerView'", RecyclerView.class);
        target.locationTextView = Utils.findRequiredViewAsType(source, R.id.k4, "field 'locationTextView'", TextView.class);
        target.layoutLongtime = Utils.findRequiredViewAsType(source, R.id.jw, "field 'layoutLongtime'", RelativeLayout.class);
        target.numberLayout = Utils.findRequiredViewAsType(source, R.id.f4, "field 'numberLayout'", LinearLayout.class);
        target.distanceNumberText = Utils.findRequiredViewAsType(source, R.id.of, "field 'distanceNumberText'", TextView.class);
        target.locationTimeText = Utils.findRequiredViewAsType(source, R.id.om, "field 'locationTimeText'", TextView.class);
        target.distanceNumberLayout = Utils.findRequiredViewAsType(source, R.id.js, "field 'distanceNumberLayout'", LinearLayout.class);
        target.oneLineButton = Utils.findRequiredViewAsType(source, R.id.ju, "field 'oneLineButton'", TextView.class);
        target.noteToMeButton = Utils.findRequiredViewAsType(source, R.id.jt, "field 'noteToMeButton'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target to a local, then nulls the field before clearing the views, so a repeated
        // call throws IllegalStateException instead of clearing twice.
        MainFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMapView = null;
        target.mLocationButton = null;
        target.mLongtimeTextView = null;
        target.userRecyclerView = null;
        target.locationTextView = null;
        target.layoutLongtime = null;
        target.numberLayout = null;
        target.distanceNumberText = null;
        target.locationTimeText = null;
        target.distanceNumberLayout = null;
        target.oneLineButton = null;
        target.noteToMeButton = null;
    }
}
