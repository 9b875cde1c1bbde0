/*
 * Shows the account screen: user id, VIP state and entries that open contact, FAQ, share,
 * location-permission, settings, recharge and feedback screens. initData wires throttled click
 * streams to small handlers that each start one screen, fills the user id from the presenter and
 * draws the VIP block. onResume asks the presenter to check login with a Message for this view,
 * and handleMessage redraws the VIP block when a message with what == 1 arrives. The VIP block and
 * the share action both read the ConfigBean cached under "sp_key_config".
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.SpUtils;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IPresenter;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.jakewharton.rxbinding3.view.RxView;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.mvp.presenter.MinePresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MineActivity extends BaseActivity<MinePresenter> implements IView {
    @BindView(R.id.kr)
    RelativeLayout layoutContactUs;
    @BindView(R.id.ks)
    RelativeLayout layoutFeedback;
    @BindView(R.id.kt)
    RelativeLayout layoutLocation;
    @BindView(R.id.kx)
    RelativeLayout layoutNoVip;
    @BindView(R.id.ku)
    RelativeLayout layoutProblem;
    @BindView(R.id.kw)
    RelativeLayout layoutShare;
    @BindView(R.id.l2)
    RelativeLayout layoutVip;
    @BindView(R.id.ky)
    TextView phoneTextView;
    @BindView(R.id.kp)
    Button settingButton;
    @BindView(R.id.l1)
    Button unlockButton;
    @BindView(R.id.l3)
    TextView vipRechargeTextView;
    @BindView(R.id.l4)
    TextView vipTimeTextView;

    /**
     * The request code is passed through unchanged for the caller's onActivityResult.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MineActivity.class), requestCode);
    }

    /**
     * Every click handler receives the kotlin.Unit value emitted by RxBinding and ignores it; each
     * one only starts its target screen.
     */
    private void onFeedbackClick(kotlin.Unit unit) {
        FeedbackActivity.open(this);
    }

    private void onVipRechargeClick(kotlin.Unit unit) {
        RechargeV2Activity.startRecharge(this);
    }

    private void onUnlockClick(kotlin.Unit unit) {
        RechargeV2Activity.startWithoutFlags(this);
    }

    private void onSettingClick(kotlin.Unit unit) {
        SettingActivity.start(this);
    }

    private void onLocationClick(kotlin.Unit unit) {
        PermissionSettingActivity.start(this);
    }

    private void onShareClick(kotlin.Unit unit) {
        shareApp();
    }

    /**
     * Chooses among three states: audit mode on hides both VIP layouts, a VIP user sees layoutVip
     * with either a plain label or an expiry date, and anyone else sees layoutNoVip.
     */
    private void updateVipView() {
        ConfigBean configBean = (ConfigBean) SpUtils.get(LbsApp.getApplication(), "sp_key_config");
        // A missing cached config counts as audit mode off; only getAuditMode() == 1 hides both
        // layouts.
        if (configBean == null || configBean.getAuditMode() != 1) {
            if (presenter.isVip()) {
                layoutVip.setVisibility(View.VISIBLE);
                layoutNoVip.setVisibility(View.GONE);
                // Zero or negative times, and times at or above 2524579200000 ms, show the
                // R.string.dl text with no recharge link; for example getVipTime() == 0 lands
                // here.
                if (presenter.getVipTime() <= 0 || presenter.getVipTime() >= 2524579200000L) {
                    vipTimeTextView.setText(getString(R.string.dl));
                    vipRechargeTextView.setVisibility(View.GONE);
                    return;
                }
                // Any other time is formatted with the device's default locale and time zone, so
                // near midnight the shown day can differ from the UTC day.
                String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date(presenter.getVipTime()));
                if (!TextUtils.isEmpty(format)) {
                    // The formatted date fills the first format argument of R.string.f1.
                    vipTimeTextView.setText(getString(R.string.f1, format));
                } else {
                    vipTimeTextView.setText(getString(R.string.dl));
                }
                // Only a VIP with a dated expiry gets the recharge link.
                vipRechargeTextView.setVisibility(View.VISIBLE);
                return;
            }
            layoutVip.setVisibility(View.GONE);
            layoutNoVip.setVisibility(View.VISIBLE);
            return;
        }
        layoutVip.setVisibility(View.GONE);
        layoutNoVip.setVisibility(View.GONE);
    }

    private void onProblemClick(kotlin.Unit unit) {
        CommonProblemActivity.start(this);
    }

    private void onContactUsClick(kotlin.Unit unit) {
        ServiceActivity.start(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle bundle) {
        return R.layout.o;
    }

    @Override
    @Nullable
    public IPresenter createPresenter() {
        // Delegates to buildPresenter so the concrete MinePresenter is created in one place.
        return buildPresenter();
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Logger.log(message);
        // Any other message code is only logged.
        if (message.what == 1) {
            updateVipView();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // throttleFirst passes the first click and drops further clicks on the same view for 2
        // seconds, so a double tap opens its screen once.
        RxView.clicks(layoutContactUs).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit -> onContactUsClick(unit));
        RxView.clicks(layoutProblem).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit -> onProblemClick(unit));
        RxView.clicks(layoutShare).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit -> onShareClick(unit));
        RxView.clicks(layoutLocation).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit -> onLocationClick(unit));
        RxView.clicks(settingButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit -> onSettingClick(unit));
        RxView.clicks(unlockButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit -> onUnlockClick(unit));
        RxView.clicks(vipRechargeTextView).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit -> onVipRechargeClick(unit));
        RxView.clicks(layoutFeedback).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit -> onFeedbackClick(unit));
        // Drawn here once from the current presenter state; later redraws come through
        // handleMessage.
        updateVipView();
        phoneTextView.setText(presenter.getUserId());
    }

    @Override
    public void showMessage(@NonNull String str) {
        Logger.log(str);
        ToastUtils.show(str);
    }

    @Override
    public void killMyself() {
    }

    @Nullable
    public MinePresenter buildPresenter() {
        // The presenter is given the component that ToastUtils.obtainAppComponent returns for this
        // activity.
        return new MinePresenter(ToastUtils.obtainAppComponent(this));
    }

    /**
     * Without a cached config, or with an empty share URL, it only toasts R.string.bz; otherwise
     * it sends an ACTION_SEND text made of the share text, one space, then the URL.
     */
    public void shareApp() {
        ConfigBean configBean = (ConfigBean) SpUtils.get(LbsApp.getApplication(), "sp_key_config");
        if (configBean == null || TextUtils.isEmpty(configBean.getShareUrl())) {
            showMessage(getString(R.string.bz));
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", configBean.getShareText() + " " + configBean.getShareUrl());
        intent.setType("text/plain");
        // If no installed app accepts a text/plain SEND, startActivity throws
        // ActivityNotFoundException.
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from screens opened here, so each return
        // re-checks login; any reply with what == 1 redraws the VIP block.
        presenter.checkLogin(Message.obtain(this));
    }
}
