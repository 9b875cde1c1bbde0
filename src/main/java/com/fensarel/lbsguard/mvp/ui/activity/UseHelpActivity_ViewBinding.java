/*
 * Connects UseHelpActivity's two button fields to views in the inflated layout, and releases them
 * again on unbind.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

/**
 * Binds the two entry buttons to required TextViews. unbind clears them and throws if it is called a
 * second time.
 */
public class UseHelpActivity_ViewBinding implements Unbinder {
  private UseHelpActivity target;

  @UiThread
  public UseHelpActivity_ViewBinding(UseHelpActivity target, View source) {
    this.target = target;

    target.permissionSettingButton = Utils.findRequiredViewAsType(source, R.id.rn, "field 'permissionSettingButton'", TextView.class);
    target.commonProblemsButton = Utils.findRequiredViewAsType(source, R.id.ro, "field 'commonProblemsButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UseHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeat unbind reaches the null check and
    // throws.
    this.target = null;

    target.permissionSettingButton = null;
    target.commonProblemsButton = null;
  }
}
