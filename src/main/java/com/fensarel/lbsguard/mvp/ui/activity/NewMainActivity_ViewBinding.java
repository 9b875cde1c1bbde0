/*
 * Binds NewMainActivity's three bottom-bar views by id into its package-private fields, throwing
 * if any is missing or has the wrong type, and nulls them again on unbind. The main button is
 * bound as an ImageView and the other two as TextViews, and a second unbind throws.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

public class NewMainActivity_ViewBinding implements Unbinder {

  private NewMainActivity target;

  @UiThread
  public NewMainActivity_ViewBinding(NewMainActivity target, View source) {
    this.target = target;

    target.main_button = Utils.findRequiredViewAsType(source, R.id.jn, "field 'main_button'", ImageView.class);
    target.friend_button = Utils.findRequiredViewAsType(source, R.id.gd, "field 'friend_button'", TextView.class);
    target.mine_button = Utils.findRequiredViewAsType(source, R.id.ko, "field 'mine_button'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind fails the null check above.
    this.target = null;

    target.main_button = null;
    target.friend_button = null;
    target.mine_button = null;
  }
}
