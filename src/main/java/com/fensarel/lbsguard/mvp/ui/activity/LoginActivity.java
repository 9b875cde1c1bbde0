/*
 * Runs a phone-number login with an SMS code and an agreement checkbox, passing each user action
 * to LoginPresenter together with a Message aimed at this view. The presenter answers through
 * handleMessage, where the what code either routes to another screen or drives the resend
 * countdown. Every presenter call casts presenter to LoginPresenter, which relies on
 * createPresenter returning that type. Clicks are throttled through RxBinding, and the agreement
 * text carries two clickable spans that open web pages.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.lib.base.BaseActivity;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.app.lib.utils.Logger;
import com.app.lib.utils.ToastUtils;
import com.app.lib.widget.LoadingDialog;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.DeviceInfo;
import com.fensarel.lbsguard.mvp.presenter.LoginPresenter;
import com.fensarel.lbsguard.mvp.ui.dialog.PrivacyDialog;
import com.jakewharton.rxbinding3.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class LoginActivity extends BaseActivity implements IView {
    @BindView(R.id.hq)
    EditText mPhoneEditText;
    @BindView(R.id.jj)
    EditText mCodeEditText;
    @BindView(R.id.jh)
    Button mCodeButton;
    @BindView(R.id.jm)
    TextView mTimeTextView;
    @BindView(R.id.jg)
    Button mLoginButton;

    @BindView(R.id.jk)
    RelativeLayout mAgreeLayout;
    @BindView(R.id.ji)
    ImageView mAgreeImageView;
    @BindView(R.id.jl)
    TextView mAgreeTextView;

    private RxPermissions rxPermissions;

    private LoadingDialog loadingDialog;
    /**
     * Starts checked and is sent with every login submit. toggleAgreement picks the icon from the
     * value before flipping it, so R.drawable.am shows once it becomes false and R.mipmap.a3 once
     * it becomes true.
     */
    private boolean agreeChecked = true;

    public static void start(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK plus CLEAR_TASK removes the existing task, so back cannot return to screens opened
     * before login.
     */
    public static void startClearTask(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.m;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The privacy dialog appears only for one specific channel id, and only while the
        // presenter reports the privacy terms as not yet agreed.
        if ("oppo".equals(DeviceInfo.getChannelId()) && !((LoginPresenter) presenter).isPrivacyAgreed()) {
            showPrivacyDialog();
        }
        // throttleFirst passes only the first click in each 3-second window (1 second for the
        // checkbox), so quick repeated taps do not send duplicate code or login requests.
        RxView.clicks(mCodeButton).throttleFirst(3L, TimeUnit.SECONDS).subscribe(this::onCodeClick);
        RxView.clicks(mLoginButton).throttleFirst(3L, TimeUnit.SECONDS).subscribe(this::onLoginClick);
        RxView.clicks(mAgreeLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(this::toggleAgreement);
        setupAgreementText();
        mCodeEditText.setOnEditorActionListener(this::onCodeEditorAction);
    }

    private void toggleAgreement(Unit unit) {
        mAgreeImageView.setImageResource(agreeChecked ? R.drawable.am : R.mipmap.a3);
        agreeChecked = !agreeChecked;
    }

    private boolean onCodeEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes only the Go action, which submits exactly like the login button. Other editor
        // actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            ((LoginPresenter) presenter).submitLogin(Message.obtain(this), mPhoneEditText.getText().toString(), mCodeEditText.getText().toString(), agreeChecked);
            return true;
        } else return false;
    }

    private void onLoginClick(Unit unit) {
        ((LoginPresenter) presenter).submitLogin(Message.obtain(this), mPhoneEditText.getText().toString(), mCodeEditText.getText().toString(), agreeChecked);
    }

    private void onCodeClick(Unit unit) {
        ((LoginPresenter) presenter).requestCode(Message.obtain(this), mPhoneEditText.getText().toString());
    }

    private void showPrivacyDialog() {
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        privacyDialog.show();
        // Refusing closes the login screen, while agreeing records consent through the presenter.
        privacyDialog.setListener(new PrivacyDialog.AgreementListener() {
            @Override
            public void onRefuse() {
               finish();
            }

            @Override
            public void onAgree() {
                ((LoginPresenter) presenter).agreePrivacy();
            }
        });
    }

    @Nullable
    public LoginPresenter createPresenter() {
        // The RxPermissions instance is built from this activity and passed to the presenter with
        // the app component.
        rxPermissions = new RxPermissions(this);
        return new LoginPresenter(ToastUtils.obtainAppComponent(this), rxPermissions);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        Logger.log(msg);
        // Codes 4, 2 and 3 open another screen and finish this one, so login is not left on the
        // back stack. Code 0 means the SMS code was sent, and code 1 is a countdown tick. Any
        // other code is only logged.
        switch (msg.what) {
            case 4: {
                AddFriendActivity.startWithFlag(this, false);
                finish();
                break;
            }
            case 2: {
                NewMainActivity.start(this);
                finish();
                break;
            }
            case 3: {
                UserDeleteActivity.startWithoutCode(this);
                finish();
                break;
            }
            case 0: {
                onCodeSent();
                break;
            }
            case 1: {
                // An empty string ends the countdown and brings back the code button. Any other
                // value is formatted into R.string.d5 and shown as the remaining time.
                if (TextUtils.isEmpty(msg.str)) {
                    mCodeButton.setVisibility(View.VISIBLE);
                    mTimeTextView.setVisibility(View.GONE);
                } else {
                    mTimeTextView.setText(getString(R.string.d5, msg.str));
                }
            }
        }
    }

    private void onCodeSent() {
        mCodeButton.setVisibility(View.GONE);
        mTimeTextView.setVisibility(View.VISIBLE);
        mLoginButton.setEnabled(true);
        ((LoginPresenter) presenter).startCountdown(Message.obtain(this));
    }

    private void setupAgreementText() {
        // The span offsets are tied to this literal and have exclusive ends, so 7–11 covers
        // characters 7 to 10 (the user-agreement phrase) and 12–16 covers 12 to 15 (the
        // privacy-policy phrase). Changing the text means recomputing all four ranges.
        SpannableString ss = new SpannableString("我已阅读并同意用户协议和隐私政策");
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0176E5")), 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0176E5")), 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(LoginActivity.this, "", "https://legal.example/UserProtocol.html");
            }

            @Override
            public void updateDrawState( TextPaint ds) {
                // Link colour with no underline, so the clickable words look like the coloured
                // ranges rather than standard links.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(LoginActivity.this, "", "https://legal.example/yinsi.html");
            }

            @Override
            public void updateDrawState( TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreeTextView.setText(ss);
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        mAgreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mLoginButton.setEnabled(true);
    }

    @Override
    public void showMessage(@NonNull String s) {
        Logger.log(s);
        ToastUtils.showText(s);
    }

    @Override
    public void showLoading() {
        // The first call only creates the dialog, and later calls show that same instance again.
        if (null == loadingDialog) {
            loadingDialog =  LoadingDialog.create(this, false);
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and dropped on destroy so it does not outlive the activity.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
