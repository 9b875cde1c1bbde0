/*
 * Connects PermissionSettingActivity's view fields to the views of its inflated layout and later
 * clears them. The constructor fills every field once from the given root view, and unbind nulls
 * the same fields and the stored target, so unbind works only once for each binding.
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

public class PermissionSettingActivity_ViewBinding implements Unbinder {
  private PermissionSettingActivity target;

  @UiThread
  public PermissionSettingActivity_ViewBinding(PermissionSettingActivity target, View source) {
    // Keeping the target lets unbind find the same activity later and detect a second call.
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // message names the field, so layout and fields must stay in step.
    target.batteryLayout = Utils.findRequiredViewAsType(source, R.id.mx, "field 'batteryLayout'", LinearLayout.class);
    target.whiteLayout = Utils.findRequiredViewAsType(source, R.id.mw, "field 'whiteLayout'", LinearLayout.class);
    target.tutorialButton1 = Utils.findRequiredViewAsType(source, R.id.my, "field 'tutorialButton1'", LinearLayout.class);
    target.tutorialButton2 = Utils.findRequiredViewAsType(source, R.id.mz, "field 'tutorialButton2'", LinearLayout.class);
    target.toTutorialButton = Utils.findRequiredViewAsType(source, R.id.n0, "field 'toTutorialButton'", TextView.class);
    target.videoButton = Utils.findRequiredViewAsType(source, R.id.n1, "field 'videoButton'", LinearLayout.class);
    target.oppoLayout = Utils.findRequiredViewAsType(source, R.id.lr, "field 'oppoLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionSettingActivity target = this.target;
    // A second unbind fails fast here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.batteryLayout = null;
    target.whiteLayout = null;
    target.tutorialButton1 = null;
    target.tutorialButton2 = null;
    target.toTutorialButton = null;
    target.videoButton = null;
    target.oppoLayout = null;
  }
}
