/*
 * Recharge prompt built as a DialogLayer from a fixed layout. Each onShow fills a footer text from
 * the cached ConfigBean, chosen by channel, and wires two buttons throttled to 3 seconds. One
 * button opens RechargeV2Activity for a result, and the other just closes the layer.
 */
package com.fensarel.lbsguard.mvp.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.app.lib.utils.SpUtils;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.DeviceInfo;
import com.fensarel.lbsguard.app.net.ResourceUtils;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.mvp.ui.activity.RechargeV2Activity;
import com.jakewharton.rxbinding3.view.RxView;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import per.goweii.anylayer.DialogLayer;

public class RechargeTipDialog extends DialogLayer {

    public Context context;


    /**
     * Private, so callers go through create. The context must be an Activity because the recharge
     * button casts it.
     */
    private RechargeTipDialog(Context context) {
        super(context);
        this.context = context;
        contentView(R.layout.bw);
    }

    public static RechargeTipDialog create(Context context) {
        return new RechargeTipDialog(context);
    }

    /**
     * Starts the recharge screen with pay=true and request code 200, so the hosting activity's
     * onActivityResult gets the outcome, then dismisses the layer.
     */
    private void onRechargeClick(Unit unit) {
        Intent intent = new Intent(context, RechargeV2Activity.class);
        intent.putExtra("pay", true);
        ((Activity) context).startActivityForResult(intent, 200);
        dismiss(true);
    }

    private void onDismissClick(Unit unit) {
        dismiss(true);
    }

    @Override
    public void onShow() {
        super.onShow();
        ConfigBean configBean = (ConfigBean) SpUtils.readObject(LbsApp.getApplication(),"sp_key_config");
        TextView textView = getView(R.id.e5);
        // One channel shows the VIP footer tips at 11sp. Every other channel shows the call number
        // inserted into string e0 at 9sp. With no config or an empty value, the layout's default
        // text stays.
        if ("oppo".equals(DeviceInfo.getChannelId())){
            if (configBean != null && !TextUtils.isEmpty(configBean.getVipBottomTips())){
                textView.setText(configBean.getVipBottomTips());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
        }else {
            if (configBean != null && !TextUtils.isEmpty(configBean.getCallNumber())){
                textView.setText(ResourceUtils.getFormattedString(R.string.e0, configBean.getCallNumber()));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            }
        }
        // Click listeners throttled to one event per 3 seconds
        RxView.clicks(getView(R.id.rj)).throttleFirst(3, TimeUnit.SECONDS).subscribe(unit -> onRechargeClick(unit));
        RxView.clicks(getView(R.id.ri)).throttleFirst(3, TimeUnit.SECONDS).subscribe(unit -> onDismissClick(unit));
    }
}
