/*
 * Binds HistoricalTrackActivity's five view fields from the source view: the day chooser row and
 * its label, the map view, and the two tip texts. unbind nulls the same fields again. The lookups
 * are required and typed, so a missing or wrongly typed ID fails in the constructor. Because the
 * target reference is cleared first, only the first unbind call succeeds.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.fensarel.lbsguard.R;

public class HistoricalTrackActivity_ViewBinding implements Unbinder {

    private HistoricalTrackActivity target;

    @UiThread
    public HistoricalTrackActivity_ViewBinding(HistoricalTrackActivity target, View source) {
        this.target = target;

        target.chooseDayLayout = Utils.findRequiredViewAsType(source, R.id.h4, "field 'chooseDayLayout'", LinearLayout.class);
        target.chooseDayText = Utils.findRequiredViewAsType(source, R.id.h5, "field 'chooseDayText'", TextView.class);

        target.mMapView = Utils.findRequiredViewAsType(source, R.id.ki, "field 'mMapView'", MapView.class);
        target.centerTipsText = Utils.findRequiredViewAsType(source, R.id.o_, "field 'centerTipsText'", TextView.class);
        target.belowCenterTipsText = Utils.findRequiredViewAsType(source, R.id.o9, "field 'belowCenterTipsText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws because the target reference is cleared first; every field set in
        // the constructor is nulled below.
        HistoricalTrackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chooseDayLayout = null;
        target.chooseDayText = null;

        target.mMapView = null;
        target.centerTipsText = null;
        target.belowCenterTipsText = null;
    }
}
