/*
 * Binding helper for AddFriendActivity. The constructor looks up the four views by id in the
 * source view and writes them into the activity's fields through findRequiredViewAsType, which
 * rejects a missing view or one of the wrong type. unbind nulls those fields and the stored
 * target.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

public class AddFriendActivity_ViewBinding implements Unbinder {
  private AddFriendActivity target;

  @UiThread
  public AddFriendActivity_ViewBinding(AddFriendActivity target, View source) {
    this.target = target;

    target.addButton = Utils.findRequiredViewAsType(source, R.id.b2, "field 'addButton'", Button.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.b5, "field 'phoneEditText'", EditText.class);
    target.freeExpText = Utils.findRequiredViewAsType(source, R.id.gc, "field 'freeExpText'", TextView.class);
    target.addFriendBttomText = Utils.findRequiredViewAsType(source, R.id.bc, "field 'addFriendBttomText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addButton = null;
    target.phoneEditText = null;
    target.freeExpText = null;
    target.addFriendBttomText = null;
  }
}
