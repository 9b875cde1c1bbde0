/*
 * Connects the friend location screen's fields to views in its inflated layout. The constructor
 * looks up 24 views by id and assigns each one to the activity, and unbind sets the same 24 fields
 * back to null. The binding keeps the activity in target between the two calls, so unbind must
 * come after construction and may run only once.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.fensarel.lbsguard.R;
import com.makeramen.roundedimageview.RoundedImageView;

import per.goweii.actionbarex.common.ActionBarCommon;

public class ShowFriendLocationActivity_ViewBinding implements Unbinder {
  private ShowFriendLocationActivity target;

  /**
   * Every lookup is required. If an id is missing from the layout or a view has the wrong type,
   * the ButterKnife helper throws and quotes the field name in the message. The layout ids and the
   * field types must therefore stay in step.
   */
  @UiThread
  public ShowFriendLocationActivity_ViewBinding(ShowFriendLocationActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.oh, "field 'ivBack'", ImageView.class);
    target.actionBarCommon = Utils.findRequiredViewAsType(source, R.id.ah, "field 'actionBarCommon'", ActionBarCommon.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.ki, "field 'mMapView'", MapView.class);
    target.userImg = Utils.findRequiredViewAsType(source, R.id.op, "field 'userImg'", RoundedImageView.class);
    // batteryBorderView and batteryValueView are fetched without a type check, so each accepts any
    // View subclass.
    target.batteryBorderView = Utils.findRequiredView(source, R.id.k7, "field 'batteryBorderView'");
    target.batteryValueView = Utils.findRequiredView(source, R.id.kb, "field 'batteryValueView'");
    target.batteryCountTextView = Utils.findRequiredViewAsType(source, R.id.k8, "field 'batteryCountTextView'", TextView.class);
    target.unknownLayout = Utils.findRequiredViewAsType(source, R.id.k_, "field 'unknownLayout'", RelativeLayout.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.oi, "field 'nameText'", TextView.class);
    target.addFriendButton = Utils.findRequiredViewAsType(source, R.id.oa, "field 'addFriendButton'", ImageView.class);
    target.toVipButton = Utils.findRequiredViewAsType(source, R.id.on, "field 'toVipButton'", RelativeLayout.class);
    target.noteTargetButton = Utils.findRequiredViewAsType(source, R.id.oj, "field 'noteTargetButton'", RelativeLayout.class);
    target.noteWhenLeaveButton = Utils.findRequiredViewAsType(source, R.id.ok, "field 'noteWhenLeaveButton'", LinearLayout.class);
    target.locatingText = Utils.findRequiredViewAsType(source, R.id.og, "field 'locatingText'", TextView.class);
    target.distanceNumberLayout = Utils.findRequiredViewAsType(source, R.id.oe, "field 'distanceNumberLayout'", LinearLayout.class);
    target.distanceNumberText = Utils.findRequiredViewAsType(source, R.id.of, "field 'distanceNumberText'", TextView.class);
    target.locationTimeText = Utils.findRequiredViewAsType(source, R.id.om, "field 'locationTimeText'", TextView.class);
    target.warningIcon = Utils.findRequiredViewAsType(source, R.id.oq, "field 'warningIcon'", ImageView.class);
    target.locationPositionText = Utils.findRequiredViewAsType(source, R.id.ol, "field 'locationPositionText'", TextView.class);
    target.deleteOrCancelButton = Utils.findRequiredViewAsType(source, R.id.ob, "field 'deleteOrCancelButton'", LinearLayout.class);
    target.deleteOrCancelImg = Utils.findRequiredViewAsType(source, R.id.oc, "field 'deleteOrCancelImg'", ImageView.class);
    target.deleteOrCancelText = Utils.findRequiredViewAsType(source, R.id.od, "field 'deleteOrCancelText'", TextView.class);
    target.lookTrackButton = Utils.findRequiredViewAsType(source, R.id.oo, "field 'lookTrackButton'", LinearLayout.class);
    target.warningLayout = Utils.findRequiredViewAsType(source, R.id.or, "field 'warningLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowFriendLocationActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so this binding is marked as used and no longer holds the
    // activity.
    this.target = null;

    // Each field is nulled to release its view, including the MapView, from the activity. The list
    // mirrors the constructor's assignments one for one, so no bound view is left behind.
    target.ivBack = null;
    target.actionBarCommon = null;
    target.mMapView = null;
    target.userImg = null;
    target.batteryBorderView = null;
    target.batteryValueView = null;
    target.batteryCountTextView = null;
    target.unknownLayout = null;
    target.nameText = null;
    target.addFriendButton = null;
    target.toVipButton = null;
    target.noteTargetButton = null;
    target.noteWhenLeaveButton = null;
    target.locatingText = null;
    target.distanceNumberLayout = null;
    target.distanceNumberText = null;
    target.locationTimeText = null;
    target.warningIcon = null;
    target.locationPositionText = null;
    target.deleteOrCancelButton = null;
    target.deleteOrCancelImg = null;
    target.deleteOrCancelText = null;
    target.lookTrackButton = null;
    target.warningLayout = null;
  }
}
