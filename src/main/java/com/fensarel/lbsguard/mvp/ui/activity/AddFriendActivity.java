/*
 * Screen where the user types a phone number to add a friend. Throttled taps on the add button
 * send the typed text and the from_flag value to AddFriendPresenter. The presenter answers through
 * handleMessage with a what code: 0 opens a recharge prompt, 1 returns the phone to the caller,
 * and 2 moves on to the main screen or the permission guide. The bottom label's text and style
 * come from a cached ConfigBean and the channel id. On one channel a privacy dialog can gate the
 * screen.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.SpUtils;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.app.lib.widget.LoadingDialog;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.DeviceInfo;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.mvp.presenter.AddFriendPresenter;
import com.fensarel.lbsguard.mvp.ui.dialog.CustomToast;
import com.fensarel.lbsguard.mvp.ui.dialog.PrivacyDialog;
import com.fensarel.lbsguard.mvp.ui.dialog.RechargeTipDialog;
import com.jakewharton.rxbinding3.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class AddFriendActivity extends BaseActivity implements IView {

    @BindView(R.id.b5)
    EditText phoneEditText;
    @BindView(R.id.b2)
    Button addButton;
    @BindView(R.id.gc)
    TextView freeExpText;
    @BindView(R.id.bc)
    TextView addFriendBttomText;
    /**
     * Created in createPresenter and passed into the presenter's constructor along with the app
     * component.
     */
    private RxPermissions rxPermissions;
    /**
     * Created on the first showLoading call and dropped in onDestroy.
     */
    private LoadingDialog loadingDialog;

    /**
     * Always passes from_flag true, which is also the value initData falls back to when the extra
     * is absent. A null context makes the call a no-op.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("from_flag", true);
        context.startActivity(intent);
    }

    /**
     * Lets the caller choose from_flag, which initData reads and onAddClick forwards to the
     * presenter's addFriend call.
     */
    public static void startWithFlag(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra("from_flag", flag);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.e;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // On one channel only, the privacy dialog is shown while the presenter's isAgreePrivacy
        // returns false.
        if ("oppo".equals(DeviceInfo.getChannelId())){
            if (!((AddFriendPresenter) presenter).isAgreePrivacy()){
                showPermissionDialog();
            }
        }
        // Defaults to true, so a launch without the extra behaves like start().
        boolean fromFlag = getIntent().getBooleanExtra("from_flag", true);
        // Cached config stored under sp_key_config. When it is missing or has no bottom text, the
        // bottom label is hidden.
        ConfigBean configBean = (ConfigBean) SpUtils.readObject(LbsApp.getApplication(),"sp_key_config");
        if (configBean != null && !TextUtils.isEmpty(configBean.getAddFriendBttomText())){
            addFriendBttomText.setVisibility(View.VISIBLE);
            addFriendBttomText.setText(configBean.getAddFriendBttomText());
            // Channel-specific styling: one channel gets #999999 at 11sp, and every other channel
            // gets #cccccc at 9sp.
            if ("vivo".equals(DeviceInfo.getChannelId())){
                addFriendBttomText.setTextColor(Color.parseColor("#999999"));
                addFriendBttomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }else {
                addFriendBttomText.setTextColor(Color.parseColor("#cccccc"));
                addFriendBttomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            }
        }else {
            addFriendBttomText.setVisibility(View.GONE);
        }
        // Click listeners throttled to one event per 2 seconds
        RxView.clicks(addButton).throttleFirst(2, TimeUnit.SECONDS).subscribe(unit -> onAddClick(fromFlag,unit));
        RxView.clicks(freeExpText).throttleFirst(2, TimeUnit.SECONDS).subscribe(unit -> onFreeExpClick(unit));
    }

    private void onFreeExpClick(Unit unit) {
        FreeExpActivity.open(this);
    }

    /**
     * Sends the raw EditText content, with no trimming or checks here, to the presenter together
     * with fromFlag and a Message obtained for this activity.
     */
    private void onAddClick(boolean fromFlag,Unit unit) {
        ((AddFriendPresenter) presenter).addFriend(Message.obtain(this), phoneEditText.getText().toString(), fromFlag);
    }

    @Nullable
    public AddFriendPresenter createPresenter() {
        rxPermissions = new RxPermissions(this);
        return new AddFriendPresenter(ToastUtils.obtainAppComponent(this), rxPermissions);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        Logger.checkNotNull(msg);
        // Read on every message because cases 1 and 2 show the optional end tip taken from it.
        ConfigBean configBean = (ConfigBean) SpUtils.readObject(LbsApp.getApplication(),"sp_key_config");
        switch (msg.what) {
            // what 0: shows the recharge prompt and leaves this screen open.
            case 0:
                RechargeTipDialog.create(this).show();
                break;
            // what 1: hands the phone from msg.str back to the caller as result code 101, shows
            // the end tip if one is configured, then closes. Codes other than 0, 1 and 2 are
            // ignored.
            case 1:
                Intent intent = new Intent();
                intent.putExtra("phone", msg.str);
                setResult(101, intent);
                if (configBean != null && !TextUtils.isEmpty(configBean.getAddFriendEndTips())){
                    CustomToast.showToast(this,configBean.getAddFriendEndTips(),1);
                }
                finish();
                break;
            // what 2: a VIP goes to the main screen and anyone else to the permission guide. In
            // both cases the end tip is shown if configured and this screen finishes.
            case 2:
                if (((AddFriendPresenter) presenter).isVip()) {
                    NewMainActivity.start(this);
                    finish();
                } else {
                    GuidePermissionActivity.start(this);
                }
                if (configBean != null && !TextUtils.isEmpty(configBean.getAddFriendEndTips())){
                    CustomToast.showToast(this,configBean.getAddFriendEndTips(),1);
                }
                finish();
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        Logger.checkNotNull(message);
        ToastUtils.show(message);
    }

    @Override
    public void showLoading() {
        // The first call only creates the dialog through LoadingDialog.create. Later calls re-show
        // the kept instance.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, false);
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading was never called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showPermissionDialog() {
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.show();
        // The listener is attached after show(). Refusing closes this screen, and agreeing calls
        // the presenter's agreePrivacy, the counterpart of the isAgreePrivacy check in initData.
        dialog.setListener(new PrivacyDialog.AgreementListener() {
            @Override
            public void onRefuse() {
                finish();
            }

            @Override
            public void onAgree() {
                ((AddFriendPresenter) presenter).agreePrivacy();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses and drops the dialog so it does not outlive the activity window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
