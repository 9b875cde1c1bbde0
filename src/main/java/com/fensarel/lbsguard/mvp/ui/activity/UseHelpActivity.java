/*
 * Shows the help screen's two entries and wires up their clicks. One opens permission settings;
 * the other opens the FAQ page named in the stored remote config in a web view. Clicks arrive
 * through throttled RxView streams set up in initData, and presenter messages are only logged.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.app.lib.base.BaseActivity;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.app.lib.utils.Logger;
import com.app.lib.utils.SpUtils;
import com.app.lib.utils.ToastUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.mvp.presenter.UseHelpPresenter;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * 使用帮助页：展示权限设置和常见问题入口
 *
 * <p>包含两个功能入口：
 * <ul>
 *   <li>权限设置按钮 —— 跳转到 {@link PermissionSettingActivity}</li>
 *   <li>常见问题按钮 —— 跳转到 {@link WebActivity} 展示帮助文档</li>
 * </ul>
 */
public class UseHelpActivity extends BaseActivity<UseHelpPresenter> implements IView {

    @BindView(R.id.rn)
    TextView permissionSettingButton;
    @BindView(R.id.ro)
    TextView commonProblemsButton;

    /**
     * 跳转到常见问题帮助页面。
     * 从本地配置中读取常见问题 URL，通过 {@link WebActivity} 加载展示。
     */
    private void openCommonProblems(Unit click) {
        // The URL comes from the config that the splash screen saves under sp_key_config. With no
        // stored config or an empty URL, the click does nothing and shows no message.
        ConfigBean configBean = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        if (configBean != null && !TextUtils.isEmpty(configBean.getCommentProblemUrl())) {
            WebActivity.start(this, "常见问题查询", configBean.getCommentProblemUrl());
        }
    }

    /**
     * 跳转到权限设置页面。
     */
    private void openPermissionSettings(Unit click) {
        PermissionSettingActivity.start(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.a0;
    }

    @Nullable
    @Override
    public UseHelpPresenter createPresenter() {
        return new UseHelpPresenter(ToastUtils.obtainAppComponent(this));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // 点击防抖：2 秒内只响应第一次点击
        RxView.clicks(permissionSettingButton)
                .throttleFirst(2, TimeUnit.SECONDS).subscribe(click -> openPermissionSettings(click));
        // Each button has its own throttle window, so tapping one does not block the other. For
        // example, taps on this button at 0 s and 1 s open the page once, and a tap at 2.5 s opens
        // it again.
        RxView.clicks(commonProblemsButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(click -> openCommonProblems(click));

    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Logger.log(message);
        // No codes are handled, so every message is only logged.
        switch (message.what) {
            default:
                break;
        }
    }

    @Override
    public void killMyself() {

    }

    @Override
    public void showMessage(@NonNull String message) {
        // Logs the text and also shows it as a toast.
        Logger.log(message);
        ToastUtils.show(message);
    }

    @Override
    public void hideLoading() {

    }

}
