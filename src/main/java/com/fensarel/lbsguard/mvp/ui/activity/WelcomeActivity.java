/*
 * Shows a full-screen onboarding pager whose pages depend on the uiType of the ConfigBean saved
 * under "sp_key_config": uiType 1 gives four pages, any other value or no saved config gives
 * three. Each page's button, throttled to one click per three seconds, moves the pager forward,
 * and the last page's button opens LoginActivity when registerFirst is 1 or AddFriendActivity
 * otherwise, then finishes. Outside the "oppo" channel the presenter is asked to request
 * permissions with the RxPermissions instance made in createPresenter.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.app.lib.base.BaseActivity;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.app.lib.utils.SpUtils;
import com.app.lib.utils.ToastUtils;
import com.app.lib.widget.CustomViewPager;
import com.jakewharton.rxbinding3.view.RxView;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.DeviceInfo;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.mvp.presenter.WelcomePresenter;
import com.fensarel.lbsguard.mvp.ui.adapter.ViewPagerAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class WelcomeActivity extends BaseActivity implements IView {
    @BindView(R.id.s8)
    CustomViewPager viewPager;

    private List<View> pages;
    private ViewPagerAdapter pagerAdapter;
    private RxPermissions rxPermissions;
    /**
     * Page layouts in pager order; -1 marks a page that does not exist and ends the loop in
     * initData.
     */
    private int[] layoutIds = new int[4];

    public static void start(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.a3;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ConfigBean configBean = (ConfigBean)
                SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        boolean isVersionTwo = false;
        // A missing config counts as the three-page version.
        if (configBean != null && configBean.getUiType() == 1) {
            isVersionTwo = true;
        }
        if (isVersionTwo) {
            layoutIds[0] = R.layout.a7;
            layoutIds[1] = R.layout.a8;
            layoutIds[2] = R.layout.a9;
            layoutIds[3] = R.layout.a_;
        } else {
            layoutIds[0] = R.layout.a4;
            layoutIds[1] = R.layout.a5;
            layoutIds[2] = R.layout.a6;
            // Ends the page list after three pages.
            layoutIds[3] = -1;
        }
        if (!"oppo".equals(DeviceInfo.getChannelId())) {
            ((WelcomePresenter) presenter).requestPermissions();
        }
        pages = new ArrayList<>();
        //-1 表示没有该页
        for (int i = 0; i < layoutIds.length && layoutIds[i] != -1; i++) {
            View pageView = LayoutInflater.from(this).
                    inflate(layoutIds[i], null);
            pages.add(pageView);
            // Each case wires the button that only page i's layout holds, using the id of that
            // page's button.
            switch (i) {
                case 0:
                    RxView.clicks(pageView.findViewById(R.id.s2))
                            .throttleFirst(3L, TimeUnit.SECONDS)
                            .subscribe(this::showSecondPage);
                    break;
                case 1:
                    RxView.clicks(pageView.findViewById(R.id.s4))
                            .throttleFirst(3L, TimeUnit.SECONDS)
                            .subscribe(this::showThirdPage);
                    break;
                case 2:
                    RxView.clicks(pageView.findViewById(R.id.s6))
                            .throttleFirst(3L, TimeUnit.SECONDS)
                            .subscribe(unit -> handleFinalPageClick(configBean, unit));
                    break;
                case 3:
                    RxView.clicks(pageView.findViewById(R.id.s7))
                            .throttleFirst(3L, TimeUnit.SECONDS)
                            .subscribe(unit -> enterApp(configBean, unit));
                    break;
            }
        }
        pagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
    }

    private void showSecondPage(Unit unit) {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }

    private void showThirdPage(Unit unit) {
        if (viewPager != null) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * In the four-page version page 2's button just moves to page 3; in the three-page version
     * page 2 is the last page and leaves the screen the same way enterApp does.
     */
    private void handleFinalPageClick(ConfigBean configBean, Unit unit) {
        if (configBean != null && configBean.getUiType() == 1) {
            if (viewPager != null) viewPager.setCurrentItem(3);
        } else {
            if (configBean != null && configBean.getRegisterFirst() == 1) {
                LoginActivity.start(this);
            } else {
                AddFriendActivity.startWithFlag(this, false);
            }
            finish();
        }
    }

    /**
     * Bound only on page 3, so reached only in the four-page version; registerFirst 1 goes to
     * login, any other value or no config to AddFriendActivity, then this screen finishes.
     */
    private void enterApp(ConfigBean configBean, Unit unit) {
        if (configBean != null && configBean.getRegisterFirst() == 1) {
            LoginActivity.start(this);
        } else {
            AddFriendActivity.startWithFlag(this, false);
        }
        finish();
    }

    @Override
    public void handleMessage(@NonNull Message message) {
    }

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtils.showText(message);
    }

    @Override
    public void hideLoading() {
    }

    @Nullable
    public WelcomePresenter createPresenter() {
        // rxPermissions is created here and given to the presenter; onDestroy drops the activity's
        // reference.
        this.rxPermissions = new RxPermissions(this);
        return new WelcomePresenter(ToastUtils.obtainAppComponent(this), rxPermissions);
    }

    @Override
    public void showLoading() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.rxPermissions = null;
        this.pages = null;
        this.pagerAdapter = null;
    }
}
