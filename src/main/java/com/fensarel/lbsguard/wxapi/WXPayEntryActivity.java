/*
 * Receives the result of a WeChat payment. onCreate builds the API handle from the WePay app id in
 * the saved config, or a fixed id when none is saved, and passes the launching intent to it. The
 * SDK then calls onResp, which stores the error code in the default shared preferences and closes
 * the screen. Intents that arrive while the screen is still open go through onNewIntent to the
 * same handler.
 */
package com.fensarel.lbsguard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.app.lib.utils.SpUtils;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers the pay result here. The result code (0 paid, -1 failed, -2 cancelled) is left in
 * "wepay_result_code" for PayChannelSelectActivity, and this screen closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved config may be missing, and its id may be empty; either case picks the fixed
        // id.
        ConfigBean cfg = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        String appId = cfg != null && !TextUtils.isEmpty(cfg.getWePayAppId()) ? cfg.getWePayAppId() : "YOUR_WECHAT_APP_ID";
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        // Anything that is not a WeChat callback has nothing to wait for.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest callback.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // apply() writes to disk later, but the in-memory preferences hold the new code before
        // finish() runs, so a reader in the same process sees it at once.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", resp.errCode).apply();
        finish();
    }
}
