/*
 * Binds MineActivity's twelve layouts, buttons and text views from its inflated view and releases
 * them again. The constructor copies each view found by id in source into a package-private field
 * of the activity, throwing if one is missing or of the wrong type. unbind clears the stored
 * activity and nulls every field, and a second call throws.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

public class MineActivity_ViewBinding implements Unbinder {

  /**
   * Non-null from construction until unbind; null marks the binding as used up.
   */
  private MineActivity target;

  @UiThread
  public MineActivity_ViewBinding(MineActivity target, View source) {
    this.target = target;

    // The quoted field name appears only in the exception message, raised when the id is missing
    // or the view type does not match.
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
    MineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any repeat call fails the null check above.
    this.target = null;

    // Dropping the view references lets the view tree be collected even while the activity object
    // is still referenced.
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
