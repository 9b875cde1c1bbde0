/*
 * Binding helper for CommonProblemActivity. The constructor looks up the one required text view by
 * id and stores it in permissionText. unbind clears that field and the target.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

public class CommonProblemActivity_ViewBinding implements Unbinder {
  private CommonProblemActivity target;

  @UiThread
  public CommonProblemActivity_ViewBinding(CommonProblemActivity target, View source) {
    this.target = target;

    target.permissionText = Utils.findRequiredViewAsType(source, R.id.e3, "field 'permissionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonProblemActivity target = this.target;
    // Calling unbind a second time finds the target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.permissionText = null;
  }
}
