/*
 * Binds WelcomeActivity's viewPager from the root view by id, failing through
 * findRequiredViewAsType if it is missing or not a CustomViewPager; unbind clears it once, and a
 * second call throws IllegalStateException because target is already null.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.lib.widget.CustomViewPager;
import com.fensarel.lbsguard.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.s8, "field 'viewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
