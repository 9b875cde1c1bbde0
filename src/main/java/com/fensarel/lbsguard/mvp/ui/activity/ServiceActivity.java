/*
 * Shows customer-service contact details taken from the cached ConfigBean. initData reads the
 * config stored under sp_key_config and hides the contact block when there is no service contact;
 * otherwise the contact fills both a formatted line and the name view. The call-number line is
 * filled only when a number exists, and otherwise keeps the layout's text. The IView loading and
 * message methods do nothing here.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.lib.base.BaseActivity;
import com.app.lib.utils.SpUtils;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.mvp.presenter.ServicePresenter;

public class ServiceActivity extends BaseActivity<ServicePresenter> implements IView {


    @BindView(R.id.mh)
    TextView qq_number;

    @BindView(R.id.ei)
    TextView customer_call_number;
    @BindView(R.id.nz)
    LinearLayout serviceLayout;
    @BindView(R.id.o0)
    TextView serviceName;



    public static void start(Context context) {
        context.startActivity(new Intent(context, ServiceActivity.class));
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {

        return R.layout.w;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ConfigBean configBean = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        // A null config is treated the same as an empty contact.
        if (configBean == null || TextUtils.isEmpty(configBean.getServiceContact())) {
            serviceLayout.setVisibility(View.GONE);
        } else {
            // R.string.ee takes the contact as its format argument, while serviceName shows the
            // raw value.
            qq_number.setText(getString(R.string.ee,configBean.getServiceContact()));
            serviceName.setText(configBean.getServiceContact());
            serviceLayout.setVisibility(View.VISIBLE);
        }
        // Checked separately from the contact, so a call number can still show when the contact
        // block is hidden.
        if (configBean != null && !TextUtils.isEmpty(configBean.getCallNumber())) {
            customer_call_number.setText(getString(R.string.bi,configBean.getCallNumber()));
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {

    }

    @Override
    @Nullable
    public ServicePresenter createPresenter() {
        return new ServicePresenter(ToastUtils.obtainAppComponent(this));
    }

}
