/*
 * Lets the user pick a payment channel for a recharge item and then drives the payment through
 * that channel. onCreate reads the RechargeBean, the first-open flag and an optional channel list
 * from the launching intent. setupChannels then shows only the offered channels and picks a
 * default payType. A pay click posts payType and the item id to the unified-order endpoint. The
 * reply either feeds an Alipay auth call on a worker thread, whose result returns through handler,
 * or is turned into a WeChat PayReq. WeChat outcomes are read back from shared preferences in
 * onResume, and a failure on either channel offers a retry dialog.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.app.lib.utils.SpUtils;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.util.ToastUtils;
import com.fensarel.lbsguard.app.net.bean.AliPayBean;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.app.net.bean.RechargeBean;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.ObjectUtils;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.mvp.model.entity.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelSelectActivity extends AppCompatActivity {

    private IWXAPI wxApi;
    protected Toolbar toolbar;
    protected TextView titleText;
    protected TextView productInfoText;
    private LinearLayout aliPayLayout;
    private LinearLayout wechatLayout;
    private ImageView aliPayCheckIcon;
    private ImageView wechatCheckIcon;
    private View loadingView;
    private View contentView;
    // 1 = Alipay, 0 = WeChat Pay
    private int payType = 1;
    /**
     * The item being paid for, taken from the DATA extra. onCreate finishes early when it is
     * missing, so later code can treat it as non-null.
     */
    private RechargeBean rechargeBean;
    /**
     * Copied from the FIRST extra. It decides where a successful Alipay payment goes, and it is
     * saved to preferences before every WeChat request.
     */
    private boolean isFirstOpen;
    private List<String> channelList;
    /**
     * Set only by setupChannels when no known channel row ends up visible. While it is true,
     * submitPayment does nothing.
     */
    private boolean noChannelAvailable = false;
    /**
     * The order string from the unified-order reply, handed to AuthTask.authV2 on the worker
     * thread.
     */
    protected String aliPayBody;
    /**
     * Raw WeChat order JSON, kept so the retry dialog can resend the same order without asking the
     * server again.
     */
    private String orderData;

    /**
     * No CHANNEL_LIST extra is set here. setupChannels therefore receives null, both channel rows
     * stay hidden and payment is disabled.
     */
    public static void start(Activity activity, RechargeBean rechargeBean, Boolean isFirstOpen) {
        Intent intent = new Intent(activity, PayChannelSelectActivity.class);
        intent.putExtra("DATA", rechargeBean);
        intent.putExtra("FIRST", isFirstOpen);
        activity.startActivity(intent);
    }

    /**
     * onCreate reads the list back with getStringArrayListExtra. A list passed here therefore has
     * to be an ArrayList; another List type reads back as null.
     */
    public static void startWithChannels(Activity activity, List<String> channels, RechargeBean rechargeBean, Boolean isFirstOpen) {
        Intent intent = new Intent(activity, PayChannelSelectActivity.class);
        intent.putExtra("CHANNEL_LIST", (Serializable) channels);
        intent.putExtra("DATA", rechargeBean);
        intent.putExtra("FIRST", isFirstOpen);
        activity.startActivity(intent);
    }

    /**
     * Builds a PayReq field by field from the server's JSON (partnerid, prepayid, noncestr,
     * timestamp, package, sign) and attaches the RechargeBean as JSON in extData. A missing key
     * throws JSONException, which is only printed, so no request goes out and the user sees
     * nothing.
     */
    private void launchWeChatPay(String orderInfo) {
        wxApi.registerApp(getWeChatAppId());
        try {
            // This runs before parsing, so the flag is stored even when the JSON then fails.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_first_open", isFirstOpen).apply();
            JSONObject json = new JSONObject(orderInfo);
            PayReq req = new PayReq();
            req.appId = getWeChatAppId();
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            req.extData = JSON.toJSONString(rechargeBean);
            wxApi.sendReq(req);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both rows start hidden, and only code "0" (WeChat) and code "1" (Alipay) reveal one; other
     * codes and duplicates change nothing. Alipay wins the default: for ["0","1"] both rows show
     * and payType ends at 1, and for ["0"] it becomes 0.
     */
    private void setupChannels(List<String> channels) {
        wechatLayout.setVisibility(View.GONE);
        aliPayLayout.setVisibility(View.GONE);
        if (channels == null || channels.size() == 0) {
            noChannelAvailable = true;
            return;
        }
        for (String channel : channels) {
            switch (channel) {
                case "0":
                    wechatLayout.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    aliPayLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        if (aliPayLayout.getVisibility() == View.VISIBLE) {
            payType = 1;
        } else if (wechatLayout.getVisibility() == View.VISIBLE) {
            payType = 0;
        }
        // Reached when the list held only unknown codes, for example ["2"]. The null or empty case
        // returned earlier, without refreshing the check icons.
        if (aliPayLayout.getVisibility() == View.GONE && wechatLayout.getVisibility() == View.GONE) {
            noChannelAvailable = true;
        }
        updateChannelIcons();
    }

    /**
     * Action 0 resubmits through submitPayment, which creates a new unified order. Action 1
     * resends the stored orderData through launchWeChatPay. The first view found only dismisses;
     * the second runs the action and then dismisses.
     */
    private void showPayResultDialog(final int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.b2, null);
        builder.setView(view);
        AlertDialog dialog = builder.show();
        view.findViewById(R.id.dk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.m1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == 0) {
                    submitPayment();
                } else if (action == 1) {
                    launchWeChatPay(orderData);
                }
                dialog.dismiss();
            }
        });
    }

    private void selectAliPay(View view) {
        payType = 1;
        updateChannelIcons();
    }

    private void selectWechat(View view) {
        payType = 0;
        updateChannelIcons();
    }

    /**
     * Only payType values 0 and 1 change the icons; any other value leaves them as they were.
     */
    private void updateChannelIcons() {
        if (payType == 1) {
            aliPayCheckIcon.setVisibility(View.VISIBLE);
            wechatCheckIcon.setVisibility(View.GONE);
        } else if (payType == 0) {
            aliPayCheckIcon.setVisibility(View.GONE);
            wechatCheckIcon.setVisibility(View.VISIBLE);
        }
    }

    private void onPayClick(View view) {
        submitPayment();
    }

    /**
     * Reads the cached ConfigBean under sp_key_config on every call and returns its WeChat app id
     * when that id is non-empty. Otherwise it returns the fixed literal.
     */
    private String getWeChatAppId() {
        ConfigBean cfg = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        if (cfg != null && !TextUtils.isEmpty(cfg.getWePayAppId()))
            return cfg.getWePayAppId();
        return "YOUR_WECHAT_APP_ID";
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.qf);
        titleText = findViewById(R.id.rb);
        productInfoText = findViewById(R.id.mk);
        aliPayLayout = findViewById(R.id.bh);
        wechatLayout = findViewById(R.id.s1);
        setSupportActionBar(toolbar);
        // The API object is created with the id known at this moment. launchWeChatPay fetches and
        // registers the id again before each request, so a config that arrives later is still
        // used.
        wxApi = WXAPIFactory.createWXAPI(this, getWeChatAppId());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(" ");
        }
        titleText.setText(getString(R.string.ej));
        toolbar.setNavigationOnClickListener(view -> onBackClick(view));

        // Without an item there is nothing to pay for. The activity shows an error toast and
        // closes before the remaining views are looked up.
        rechargeBean = (RechargeBean) getIntent().getSerializableExtra("DATA");
        if (rechargeBean == null) {
            ToastUtils.showToast(R.string.bz);
            finish();
            return;
        }
        isFirstOpen = getIntent().getBooleanExtra("FIRST", false);
        productInfoText.setText(getString(R.string.l, rechargeBean.getNm(), rechargeBean.getSymb(), rechargeBean.getCost()));
        ((TextView) findViewById(R.id.ml)).setText(getString(R.string.ei, rechargeBean.getSymb(), rechargeBean.getCost()));
        findViewById(R.id.ml).setOnClickListener(view -> onPayClick(view));
        loadingView = findViewById(R.id.j6);
        contentView = findViewById(R.id.mn);
        aliPayCheckIcon = findViewById(R.id.h_);
        wechatCheckIcon = findViewById(R.id.ha);
        aliPayLayout.setOnClickListener(view -> selectAliPay(view));
        wechatLayout.setOnClickListener(view -> selectWechat(view));
        // This has to stay after the check icons are found, because setupChannels ends by calling
        // updateChannelIcons on them.
        channelList = getIntent().getStringArrayListExtra("CHANNEL_LIST");
        setupChannels(channelList);
    }

    private void submitPayment() {
        // Stops a pay click from creating an order when no channel row is shown.
        if (noChannelAvailable) return;
        requestUnifiedOrder();
    }

    /**
     * authV2 blocks, so it runs on a new thread. The result map is posted as message 1, and
     * handler then reads it on the main thread, where toasts and navigation are allowed.
     */
    private void authAliPay() {
        Runnable authRun = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(PayChannelSelectActivity.this);
                Map<String, String> result = authTask.authV2(aliPayBody, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRun);
        authThread.start();
    }

    /**
     * Sends ty (the payType) and id to the order endpoint with auth. The content view is hidden
     * behind the loading view until either callback restores it.
     */
    private void requestUnifiedOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("ty", payType);
        params.put("id", rechargeBean.getId());
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        HttpUtils.getWithAuth("https://api.payserver.example/locating/user/UnifiedOrder", JSON.toJSONString(params), new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onFailure(int code, String message) {
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
                } else {
                    // Falls back to the generic error string when the server gives no message.
                    ToastUtils.showToast(R.string.bz);
                }
            }

            @Override
            public void onSuccess(BaseBean result) {
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                // Empty data ends the flow without feedback. payType is read again when the reply
                // arrives, but the content is hidden meanwhile, so the user cannot switch channels
                // in between.
                if (ObjectUtils.isNotEmpty(result.getData())) {
                    if (payType == 1) {
                        AliPayBean aliPayBean = JSON.parseObject(result.getData(), AliPayBean.class);
                        aliPayBody = aliPayBean.getBody();
                        authAliPay();
                    } else {
                        orderData = result.getData();
                        launchWeChatPay(orderData);
                    }
                }
            }
        }));
    }

    /**
     * Any stored value other than -1, including the default 0, shows nothing. -1 is reset to 0
     * right after the dialog opens, so a later resume does not show it again.
     */
    private void checkWePayResult() {
        int resultCode = PreferenceManager.getDefaultSharedPreferences(this).getInt("wepay_result_code", 0);
        // a stored WeChat Pay result of -1 offers to retry the payment
        if (resultCode == -1) {
            showPayResultDialog(1);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // "9000" is the only status treated as success. Any other status, including a
                    // missing one, opens the retry dialog with action 0.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(R.string.b9);
                        SpUtils.put(PayChannelSelectActivity.this, "sp_key_user_is_vip", true);
                        Intent intent = null;
                        // A first open goes to NewMainActivity when the cached config has
                        // registerFirst == 1. A first open with no config or any other value goes
                        // to LoginActivity. A later open always goes to NewMainActivity.
                        if (isFirstOpen) {
                            ConfigBean config = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
                            if (config != null && config.getRegisterFirst() == 1) {
                                intent = new Intent(PayChannelSelectActivity.this, NewMainActivity.class);
                            } else {
                                intent = new Intent(PayChannelSelectActivity.this, LoginActivity.class);
                            }
                        } else {
                            intent = new Intent(PayChannelSelectActivity.this, NewMainActivity.class);
                        }
                        // Clearing the task removes this screen and the screens before it, so Back
                        // cannot return into the payment flow.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        showPayResultDialog(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    protected int getLayoutId() {
        return R.layout.q;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the WeChat app, which is when a stored
        // result gets checked.
        checkWePayResult();
    }
}
