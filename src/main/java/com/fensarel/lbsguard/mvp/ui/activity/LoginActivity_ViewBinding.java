/*
 * Binds LoginActivity's annotated view fields by looking up each id in the source view and casting
 * it to the field's type. unbind clears every field and the activity reference. The constructor
 * must run before the activity touches those fields, and unbind may be called only once per
 * binding. ButterKnife's findRequiredViewAsType throws if an id is missing or has the wrong view
 * type, so the layout must contain all eight ids.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fensarel.lbsguard.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity activity;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity activity, View source) {
    this.activity = activity;
    activity.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.hq, "field 'mPhoneEditText'", EditText.class);
    activity.mCodeEditText = Utils.findRequiredViewAsType(source, R.id.jj, "field 'mCodeEditText'", EditText.class);
    activity.mCodeButton = Utils.findRequiredViewAsType(source, R.id.jh, "field 'mCodeButton'", Button.class);
    activity.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.jm, "field 'mTimeTextView'", TextView.class);
    activity.mLoginButton = Utils.findRequiredViewAsType(source, R.id.jg, "field 'mLoginButton'", Button.class);
    activity.mAgreeLayout = Utils.findRequiredViewAsType(source, R.id.jk, "field 'mAgreeLayout'", RelativeLayout.class);
    activity.mAgreeImageView = Utils.findRequiredViewAsType(source, R.id.ji, "field 'mAgreeImageView'", ImageView.class);
    activity.mAgreeTextView = Utils.findRequiredViewAsType(source, R.id.jl, "field 'mAgreeTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The reference is copied and then cleared, so the fields can still be nulled below while a
    // second call finds null and throws instead of repeating the work.
    LoginActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.mPhoneEditText = null;
    activity.mCodeEditText = null;
    activity.mCodeButton = null;
    activity.mTimeTextView = null;
    activity.mLoginButton = null;
    activity.mAgreeLayout = null;
    activity.mAgreeImageView = null;
    activity.mAgreeTextView = null;
  }
}
