/*
 * Binds the seven view fields of UserDeleteActivity from a root view by id and clears them again.
 * The constructor casts each found view to its field's type through findRequiredViewAsType, which
 * fails with the quoted field name when the view is missing or of another type. unbind nulls every
 * field and may run only once; a second call throws IllegalStateException.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

import per.goweii.actionbarex.common.ActionBarCommon;

public class UserDeleteActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private UserDeleteActivity target;

  @UiThread
  public UserDeleteActivity_ViewBinding(UserDeleteActivity target, View source) {
    this.target = target;

    target.actionButton = Utils.findRequiredViewAsType(source, R.id.ao, "field 'actionButton'", Button.class);
    target.deleteTitle = Utils.findRequiredViewAsType(source, R.id.ep, "field 'deleteTitle'", TextView.class);
    target.deleteContent = Utils.findRequiredViewAsType(source, R.id.eo, "field 'deleteContent'", TextView.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.ah, "field 'actionbar'", ActionBarCommon.class);
    target.codeLayout = Utils.findRequiredViewAsType(source, R.id.gh, "field 'codeLayout'", LinearLayout.class);
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.fo, "field 'codeEditText'", EditText.class);
    target.getDeleteCodeButton = Utils.findRequiredViewAsType(source, R.id.gg, "field 'getDeleteCodeButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDeleteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionButton = null;
    target.deleteTitle = null;
    target.deleteContent = null;
    target.actionbar = null;
    target.codeLayout = null;
    target.codeEditText = null;
    target.getDeleteCodeButton = null;
  }
}
