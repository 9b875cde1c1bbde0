/*
 * Shows the account page: phone number, VIP status and expiry, plus rows and buttons that open
 * recharge, settings, permission, feedback, question, contact and share screens. initData attaches
 * throttled click streams to the bound views and draws the VIP section through refreshVipState,
 * which reruns when handleMessage gets what 1. loadPhoneIfVisible asks MinePresenter to check the
 * login and fills the phone text. onResume and setUserVisibleHint call it, and resumeCount holds
 * hint calls back until the first resume. A message with what -1 logs out and returns to the login
 * screen.
 */
package com.fensarel.lbsguard.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.lib.base.BaseFragment;
import com.app.lib.utils.AppUtils;
import com.app.lib.utils.Logger;
import com.app.lib.utils.SpUtils;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.jakewharton.rxbinding3.view.RxView;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.util.DateUtils;
import com.fensarel.lbsguard.app.util.ToastUtils;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.mvp.presenter.MinePresenter;
import com.fensarel.lbsguard.mvp.ui.activity.FeedbackActivity;
import com.fensarel.lbsguard.mvp.ui.activity.LoginActivity;
import com.fensarel.lbsguard.mvp.ui.activity.PermissionSettingActivity;
import com.fensarel.lbsguard.mvp.ui.activity.RechargeV2Activity;
import com.fensarel.lbsguard.mvp.ui.activity.SettingActivity;
import com.fensarel.lbsguard.mvp.ui.activity.WebActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import per.goweii.actionbarex.common.ActionBarCommon;

public class MineFragment extends BaseFragment implements IView {

    @BindView(R.id.ah)
    ActionBarCommon actionBarCommon;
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
    private boolean userVisible = false;
    /**
     * Counts resumes; setUserVisibleHint loads only once this is above 0.
     */
    private int resumeCount = 0;

    public MineFragment() {
    }

    private void onFeedbackClick(Unit event) {
        FeedbackActivity.open(getContext());
    }

    private void onRechargeClick(Unit event) {
        RechargeV2Activity.startRecharge(getContext());
    }

    private void onUnlockClick(Unit event) {
        // Unlike onRechargeClick, opens the recharge screen through startWithoutFlags.
        RechargeV2Activity.startWithoutFlags(getContext());
    }

    private void onSettingClick(Unit event) {
        SettingActivity.start(getContext());
    }

    private void onPermissionClick(Unit event) {
        PermissionSettingActivity.start(getContext());
    }

    private void onShareClick(Unit event) {
        shareApp();
    }

    /**
     * While visible, asks the presenter to check the login with a Message addressed to this view,
     * then shows getUserPhone if it is non-empty. An empty phone leaves the previous text in
     * place.
     */
    private void loadPhoneIfVisible() {
        if (this.userVisible) {
            ((MinePresenter) presenter).checkLogin(Message.obtain(this));
            if (!TextUtils.isEmpty(((MinePresenter) presenter).getUserPhone())) {
                phoneTextView.setText(((MinePresenter) presenter).getUserPhone());
            }
        }
    }

    private void onProblemClick(Unit event) {
        // Returns quietly when no ConfigBean is stored; otherwise opens commentProblemUrl with the
        // ver parameter from DateUtils.getDateDaysAgo(0).
        ConfigBean configBean = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        if (configBean == null) {
            return;
        }
        String url = configBean.getCommentProblemUrl() + "?ver=" + DateUtils.getDateDaysAgo(0);
        WebActivity.start(getActivity(), "常见问题", url);
    }

    /**
     * Picks one of three states. Audit mode 1 hides both the VIP and non-VIP sections. A VIP sees
     * layoutVip with an expiry line. Everyone else sees layoutNoVip.
     */
    private void refreshVipState() {
        ConfigBean configBean = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        if (configBean != null && configBean.getAuditMode() == 1) {
            layoutVip.setVisibility(View.GONE);
            layoutNoVip.setVisibility(View.GONE);
            return;
        }
        if (((MinePresenter) presenter).isVip()) {
            layoutVip.setVisibility(View.VISIBLE);
            layoutNoVip.setVisibility(View.GONE);
            // only an expiry time before 2050 is shown as a date
            if (((MinePresenter) presenter).getVipTime() > 0 && ((MinePresenter) presenter).getVipTime() < 2524579200000L) {
                // Date reads getVipTime as milliseconds since the epoch. Inside the range the
                // formatted day fills R.string.f1 and the recharge link is shown; the early return
                // skips the hide below.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String vip_time_txt = format.format(new Date(((MinePresenter) presenter).getVipTime()));
                if (!TextUtils.isEmpty(vip_time_txt)) {
                    vipTimeTextView.setText(getString(R.string.f1, vip_time_txt));
                } else {
                    vipTimeTextView.setText(getString(R.string.dl));
                }
                vipRechargeTextView.setVisibility(View.VISIBLE);
                return;
            } else {
                // A zero, negative or out-of-range time shows R.string.dl and falls through to
                // hide the recharge link.
                vipTimeTextView.setText(getString(R.string.dl));
            }

            vipRechargeTextView.setVisibility(View.GONE);
        } else {
            layoutVip.setVisibility(View.GONE);
            layoutNoVip.setVisibility(View.VISIBLE);
        }
    }

    private void onContactClick(Unit event) {
        // A fixed contact page, not taken from ConfigBean, with the same ver parameter.
        String url = "http://static.lbs-service.example/app/contact.htm?ver=" + DateUtils.getDateDaysAgo(0);
        WebActivity.start(getActivity(), "我要投诉", url);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.o, container, false);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Uses the bound fields directly, so the layout binding must already have filled them.
        this.actionBarCommon.getLeftIconView().setVisibility(View.GONE);
        // each click source is throttled to one event per two seconds
        RxView.clicks(layoutContactUs).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onContactClick);
        RxView.clicks(layoutProblem).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onProblemClick);
        RxView.clicks(layoutShare).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onShareClick);
        RxView.clicks(layoutLocation).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onPermissionClick);
        RxView.clicks(settingButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onSettingClick);
        RxView.clicks(unlockButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onUnlockClick);
        RxView.clicks(vipRechargeTextView).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onRechargeClick);
        RxView.clicks(layoutFeedback).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onFeedbackClick);

        refreshVipState();
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Logger.log(message);
        // what -1 logs out, opens the login screen with a cleared task and finishes the activity;
        // what 1 redraws the VIP section; other codes are only logged.
        switch (message.what) {
            case -1:
                ((MinePresenter) presenter).logout();
                LoginActivity.startClearTask(getContext());
                ToastUtils.showToast("登录信息过期，请重新登录");
                getActivity().finish();
                break;
            case 1:
                refreshVipState();
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        Logger.log(message);
        AppUtils.showText(message);
    }

    @Override
    public void showLoading() {
    }

    @Nullable
    public MinePresenter createPresenter() {
        // Built from the app component obtained through getContext().
        return new MinePresenter(com.app.lib.utils.ToastUtils.obtainAppComponent(this.getContext()));
    }

    /**
     * Same share flow as in FriendListFragment: an ACTION_SEND of shareText, a space and shareUrl,
     * or the R.string.bz message when no URL is stored.
     */
    public void shareApp() {
        ConfigBean config = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        if (config != null && !TextUtils.isEmpty(config.getShareUrl())) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, config.getShareText() + " " + config.getShareUrl());
            intent.setType("text/plain");
            startActivity(intent);
            return;
        }
        showMessage(getString(R.string.bz));
    }

    public void onEmpty() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume calls loadPhoneIfVisible and raises resumeCount, which opens the loading
        // path in setUserVisibleHint.
        if (resumeCount >= 0) {
            loadPhoneIfVisible();
            resumeCount += 1;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        this.userVisible = visible;
        // Hint changes before the first resume are only recorded; later ones reload when the page
        // becomes visible.
        if (resumeCount > 0) {
            loadPhoneIfVisible();
        }
    }
}
