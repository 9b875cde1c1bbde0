/*
 * Settings screen linking to the privacy policy, the paid agreement, account deletion and logout.
 * initData subscribes each row and the button through RxView with a two-second throttle, and hides
 * the agreement row when the cached config has auditMode 1. Logout goes through a confirmation
 * dialog that calls the presenter and jumps to login with a cleared task. handleMessage makes the
 * same jump when it receives what 1.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.SpUtils;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.jakewharton.rxbinding3.view.RxView;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.mvp.presenter.SettingPresenter;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class SettingActivity extends BaseActivity<SettingPresenter> implements IView {
    @BindView(R.id.o3)
    Button buttonLogout;
    @BindView(R.id.o2)
    RelativeLayout layoutAgreement;
    @BindView(R.id.o4)
    RelativeLayout layoutPrivacy;
    @BindView(R.id.o1)
    RelativeLayout layoutDelete;
    /**
     * Built on the first logout tap and reused on later taps.
     */
    private AlertDialog logoutDialog;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.x;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        RxView.clicks(layoutPrivacy).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit -> onPrivacyClicked(unit));
        ConfigBean configBean = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        // A missing config keeps the row visible; only auditMode 1 hides it.
        if (configBean != null && configBean.getAuditMode() == 1) {
            layoutAgreement.setVisibility(View.GONE);
        } else {
            layoutAgreement.setVisibility(View.VISIBLE);
        }
        // The click subscription is made even when the row is hidden.
        RxView.clicks(layoutAgreement).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit -> onAgreementClicked(unit));
        RxView.clicks(buttonLogout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit -> onLogoutClicked(unit));
        RxView.clicks(layoutDelete).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit -> onDeleteClicked(unit));
    }

    private void onDeleteClicked(Unit unit) {
        UserDeleteActivity.startForCode(SettingActivity.this);
    }

    private void onAgreementClicked(Unit unit) {
        WebActivity.start(this, "付费协议", "https://api.example/fuwuxieyi.html");
    }

    private void onPrivacyClicked(Unit unit) {
        WebActivity.start(this, "隐私政策", "https://api.example/yinsi.html");
    }

    private void onLogoutClicked(Unit unit) {
        if (logoutDialog == null) {
            logoutDialog = new AlertDialog.Builder(this)
                    .setMessage("确定要退出登录吗？")
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton("确定", (dialog, which) -> {
                        // Logs out through the presenter, then replaces the task with the login
                        // screen and closes settings, without waiting for a presenter message.
                        presenter.logout();
                        dialog.dismiss();
                        LoginActivity.startClearTask(this);
                        finish();
                    })
                    .create();
        }
        logoutDialog.show();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(@NonNull String message) {
        Logger.log(message);
        ToastUtils.show(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Logger.log(message);
        switch (message.what) {
            // what 1 leads to the same login jump as the dialog's confirm button.
            case 1:
                LoginActivity.startClearTask(this);
                finish();
                break;
        }
    }

    @Override
    @Nullable
    public SettingPresenter createPresenter() {
        return new SettingPresenter(ToastUtils.obtainAppComponent(this));
    }

}
