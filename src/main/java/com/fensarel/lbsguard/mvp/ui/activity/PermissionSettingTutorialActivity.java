/*
 * Shows a fixed tutorial layout with no interaction of its own. BaseActivity inflates the layout
 * from getLayoutId, and createPresenter supplies a presenter built from the app component; the
 * IView callbacks only log or toast, or do nothing.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.mvp.presenter.PermissionSettingTutorialPresenter;

/**
 * Shows only its layout. No views are bound and nothing is set up in initData.
 */
public class PermissionSettingTutorialActivity extends BaseActivity implements IView {

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.t;
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Each message is logged; the switch below has no cases, so nothing else happens.
        Logger.log(message);

        switch (message.what) {

        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        // Text is both logged and shown as a toast.
        Logger.log(message);
        ToastUtils.show(message);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void hideLoading() {

    }

    @Nullable
    public PermissionSettingTutorialPresenter createPresenter() {
        // The presenter is built from the same app-wide component that the other activities obtain
        // through ToastUtils.
        return new PermissionSettingTutorialPresenter(ToastUtils.obtainAppComponent(this));
    }

    @Override
    public void killMyself() {

    }

}
