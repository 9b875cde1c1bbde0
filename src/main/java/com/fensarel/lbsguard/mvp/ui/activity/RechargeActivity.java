/*
 * Shows up to four recharge packages fetched from the server, lets the user pick one and accept an
 * agreement, then passes the chosen package and the server's payment methods to the pay-channel
 * screen. initData drives everything: it reads the intent flags, wires throttled click streams,
 * pre-checks the agreement and starts the package request, whose success callback fills
 * rechargeList and paymentMethods. selectItem keeps selectedIndex and the highlighted row in step,
 * and onBuyClick reads both lists plus selectedIndex, so buying depends on that request having
 * succeeded. When isFirst is set, skipping, handled messages and a successful payment can go to
 * LoginActivity before the screen closes.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.SpUtils;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IView;
import com.app.lib.widget.LoadingDialog;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.app.net.bean.RechargeBean;
import com.fensarel.lbsguard.app.net.bean.RechargeListBean;
import com.fensarel.lbsguard.mvp.model.entity.PayResult;
import com.fensarel.lbsguard.mvp.presenter.RechargePresenter;
import com.jakewharton.rxbinding3.view.RxView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import per.goweii.actionbarex.common.ActionBarCommon;

public class RechargeActivity extends BaseActivity implements IView {
    @BindView(R.id.cq)
    Button buttonAgreement;
    @BindView(R.id.cr)
    Button buyButton;
    @BindView(R.id.cs)
    ImageView imageAgree;
    @BindView(R.id.ct)
    RelativeLayout layout1;
    @BindView(R.id.cu)
    View layout1_bg;
    @BindView(R.id.cy)
    TextView layout1TopText;
    @BindView(R.id.cv)
    ImageView layout1_check_image;
    @BindView(R.id.cw)
    TextView layout1_info;
    @BindView(R.id.cx)
    TextView layout1_price;
    @BindView(R.id.cz)
    RelativeLayout layout2;
    @BindView(R.id.d4)
    TextView layout2TopText;
    @BindView(R.id.d0)
    View layout2_bg;
    @BindView(R.id.d1)
    ImageView layout2_check_image;
    @BindView(R.id.d2)
    TextView layout2_info;
    @BindView(R.id.d3)
    TextView layout2_price;
    @BindView(R.id.d5)
    RelativeLayout layout3;
    @BindView(R.id.d_)
    TextView layout3TopText;
    @BindView(R.id.d6)
    View layout3_bg;
    @BindView(R.id.d7)
    ImageView layout3_check_image;
    @BindView(R.id.d8)
    TextView layout3_info;
    @BindView(R.id.d9)
    TextView layout3_price;
    @BindView(R.id.da)
    RelativeLayout layout4;
    @BindView(R.id.df)
    TextView layout4TopText;
    @BindView(R.id.db)
    View layout4_bg;
    @BindView(R.id.dc)
    ImageView layout4_check_image;
    @BindView(R.id.dd)
    TextView layout4_info;
    @BindView(R.id.de)
    TextView layout4_price;
    @BindView(R.id.dg)
    RelativeLayout layoutAgree;
    private LoadingDialog loadingDialog;
    @BindView(R.id.ah)
    ActionBarCommon actionBar;
    /**
     * Zero-based index of the highlighted package row, 0 to 3. It starts at 0, so the first row
     * counts as chosen before any tap, and onBuyClick uses it to index rechargeList.
     */
    private int selectedIndex = 0;
    /**
     * Set only by a successful package request; onBuyClick passes both this and paymentMethods on.
     */
    private List<RechargeBean> rechargeList;
    private List<String> paymentMethods;
    @BindView(R.id.dh)
    Button skipButton;
    @BindView(R.id.di)
    RelativeLayout skipLayout;
    @BindView(R.id.mm)
    TextView rechargeTopText;

    /**
     * Gate checked by onBuyClick; initData sets it true and toggleAgree flips it.
     */
    public boolean agreeChecked = false;
    /**
     * Read from the "flag_is_first" intent extra. When true, the skip row is shown and a
     * successful payment opens LoginActivity before finishing.
     */
    private boolean isFirst;

    @Nullable
    public RechargePresenter createPresenter() {
        return new RechargePresenter(ToastUtils.obtainAppComponent(this));
    }


    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.u;
    }

    @Override
    public void handleMessage(@NonNull com.app.lib.mvp.Message message) {
        Logger.log(message);
        // Case 0 has no break, so after opening LoginActivity it falls through to case 1 and both
        // codes finish the screen; other codes are only logged.
        switch (message.what) {
            case 0:
                LoginActivity.start(this);
            case 1:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        Logger.log(message);
        ToastUtils.show(message);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        isFirst = getIntent().getBooleanExtra("flag_is_first",false);
        // The "flag_is_recharge" extra only switches the title and buy-button text between two
        // string pairs; the rest of the screen is identical.
        if(getIntent().getBooleanExtra("flag_is_recharge",false)){
            actionBar.getTitleTextView().setText(R.string.ek);
            buyButton.setText(R.string.ef);
        }else{
            actionBar.getTitleTextView().setText(R.string.b_);
            buyButton.setText(R.string.b4);
        }
        // throttleFirst passes the first click and drops the others for two seconds. For example,
        // taps at 0 s, 1 s and 2.5 s deliver only the 0 s and 2.5 s taps, so a quick double tap
        // acts once.
        RxView.clicks(layout1).throttleFirst(2L, TimeUnit.SECONDS).subscribe(v -> { this.onLayout1Click(v);});
        RxView.clicks(layout2).throttleFirst(2L, TimeUnit.SECONDS).subscribe(v -> { this.onLayout2Click(v); });
        RxView.clicks(layout3).throttleFirst(2L, TimeUnit.SECONDS).subscribe(v -> { this.onLayout3Click(v);});
        RxView.clicks(layout4).throttleFirst(2L, TimeUnit.SECONDS).subscribe(v -> { this.onLayout4Click(v); });
        RxView.clicks(buyButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(v -> { this.onBuyClick(v);});
        // The skip button is only made visible and given a click handler on a first-run launch;
        // otherwise it keeps the layout's visibility and gets no subscription.
        if(isFirst){
            skipLayout.setVisibility(View.VISIBLE);
            RxView.clicks(skipButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(v -> { this.onSkipClick(v);});
        }
        RxView.clicks(buttonAgreement).throttleFirst(2L, TimeUnit.SECONDS).subscribe(v -> { this.openAgreement(v);});
        RxView.clicks(layoutAgree).throttleFirst(2L, TimeUnit.SECONDS).subscribe(v -> { this.toggleAgree(v); });
        // Rows 1, 3 and 4 draw their info text struck through; row 2 does not.
        layout1_info.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        layout3_info.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        layout4_info.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The agreement starts accepted, so a user can buy without touching it. The icon set here
        // must match that state, because toggleAgree chooses its image from agreeChecked.
        agreeChecked = true;
        imageAgree.setImageResource(R.mipmap.a1);
        showLoading();
        // Both callbacks call hideLoading first, so the dialog from showLoading is dismissed on
        // every outcome. A failed request shows an error toast and closes the screen.
        HttpUtils.getWithAuth("https://api.guard-service.example/locating/user/RechargeItem", "", new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideLoading();
                showMessage(getString(R.string.bz));
                finish();
            }

            @Override
            public void onSuccess(BaseBean responseBean) {
                hideLoading();
                RechargeListBean bean = JSON.parseObject(responseBean.getData(), RechargeListBean.class);
                // A null bean, a null list or an empty list is treated like a failed request, so
                // rechargeList is never left empty after a success.
                if (bean != null && bean.getList() != null && !bean.getList().isEmpty()) {
                    rechargeList = bean.getList();
                    paymentMethods = bean.getPayment();
                    fillRechargeItems(bean.getList());
                } else {
                    showMessage(getString(R.string.bz));
                    finish();
                }
            }
        }));
        // Optional banner text comes from the config object cached under "sp_key_config"; a
        // missing config or empty text hides the banner.
        ConfigBean bean = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        if(bean == null || TextUtils.isEmpty(bean.getRechargeTopText())){
            rechargeTopText.setVisibility(View.GONE);
        }else{
            rechargeTopText.setVisibility(View.VISIBLE);
            rechargeTopText.setText(bean.getRechargeTopText());
        }
    }

    /**
     * Puts entry i of the list into row i+1 and makes that row visible. Only the first four
     * entries get a row and later entries are skipped, although onBuyClick still indexes the full
     * list.
     */
    private void fillRechargeItems(List<RechargeBean> list) {
        for (int i = 0; i < list.size(); i++) {
            RechargeBean bean = list.get(i);
            switch (i) {
                case 0:
                    layout1TopText.setText(bean.getDrk());
                    layout1_info.setText(bean.getRk());
                    // The price is the symbol string followed by the cost; for example, symbol "¥"
                    // and cost 30 give "¥30".
                    layout1_price.setText(bean.getSymb() + bean.getCost());
                    layout1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    layout2TopText.setText(bean.getDrk());
                    layout2_info.setText(bean.getRk());
                    layout2_price.setText(bean.getSymb() + bean.getCost());
                    layout2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    layout3TopText.setText(bean.getDrk());
                    layout3_info.setText(bean.getRk());
                    layout3_price.setText(bean.getSymb() + bean.getCost());
                    layout3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    layout4TopText.setText(bean.getDrk());
                    layout4_info.setText(bean.getRk());
                    layout4_price.setText(bean.getSymb() + bean.getCost());
                    layout4.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * The image is chosen from the state before the flip: turning off shows R.drawable.am and
     * turning on shows R.mipmap.a3. agreeChecked is inverted afterwards.
     */
    private void toggleAgree(Object v) {
        if (agreeChecked) {
            imageAgree.setImageResource(R.drawable.am);
        } else {
            imageAgree.setImageResource(R.mipmap.a3);
        }
        agreeChecked = !agreeChecked;
    }

    /**
     * Lights the new row by showing its background and check and darkening its text, then resets
     * the old row to white text with its background and check hidden. Example: with selectedIndex
     * 0, selectItem(2) lights row 3, dims row 1 and stores 2.
     */
    private void selectItem(int index) {
        // Choosing the row that is already selected does nothing. Without this check the highlight
        // would be applied and then immediately cleared on the same row.
        if (index != selectedIndex) {
            switch (index) {
                case 0:
                    this.layout1_bg.setVisibility(View.VISIBLE);
                    this.layout1_price.setTextColor(Color.parseColor("#1A1A1A"));
                    this.layout1_info.setTextColor(Color.parseColor("#1B1A1B"));
                    this.layout1_check_image.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    this.layout2_bg.setVisibility(View.VISIBLE);
                    this.layout2_price.setTextColor(Color.parseColor("#1A1A1A"));
                    this.layout2_info.setTextColor(Color.parseColor("#1B1A1B"));
                    this.layout2_check_image.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    this.layout3_bg.setVisibility(View.VISIBLE);
                    this.layout3_price.setTextColor(Color.parseColor("#1A1A1A"));
                    this.layout3_info.setTextColor(Color.parseColor("#1B1A1B"));
                    this.layout3_check_image.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    this.layout4_bg.setVisibility(View.VISIBLE);
                    this.layout4_price.setTextColor(Color.parseColor("#1A1A1A"));
                    this.layout4_info.setTextColor(Color.parseColor("#1B1A1B"));
                    this.layout4_check_image.setVisibility(View.VISIBLE);
                    break;
            }
            // The old row is reset after the new one is lit, and selectedIndex is updated last
            // because this switch still needs the previous value.
            switch (selectedIndex) {
                case 0:
                    this.layout1_bg.setVisibility(View.INVISIBLE);
                    this.layout1_price.setTextColor(Color.WHITE);
                    this.layout1_info.setTextColor(Color.WHITE);
                    this.layout1_check_image.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    this.layout2_bg.setVisibility(View.INVISIBLE);
                    this.layout2_price.setTextColor(Color.WHITE);
                    this.layout2_info.setTextColor(Color.WHITE);
                    this.layout2_check_image.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    this.layout3_bg.setVisibility(View.INVISIBLE);
                    this.layout3_price.setTextColor(Color.WHITE);
                    this.layout3_info.setTextColor(Color.WHITE);
                    this.layout3_check_image.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    this.layout4_bg.setVisibility(View.INVISIBLE);
                    this.layout4_price.setTextColor(Color.WHITE);
                    this.layout4_info.setTextColor(Color.WHITE);
                    this.layout4_check_image.setVisibility(View.INVISIBLE);
                    break;
            }
            selectedIndex = index;
        }
    }

    private void openAgreement(Object v) {
        WebActivity.start(this, "付费协议", "https://api.guard-service.example/fuwuxieyi.html");
    }

    /**
     * With a cached config whose registerFirst is 1, the screen just closes. With no config or any
     * other value, LoginActivity is started first.
     */
    private void onSkipClick(Object v) {
        ConfigBean bean = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        if (!(bean == null || bean.getRegisterFirst() != 1)) {
            finish();
        } else {
            LoginActivity.start(this);
            finish();
        }
    }

    /**
     * Without the agreement only a toast is shown. Otherwise the chosen package from rechargeList
     * and the payment methods go to the channel picker together with isFirst.
     */
    private void onBuyClick(Object v) {
        if (!agreeChecked) {
            showMessage(getString(R.string.e3));
        } else {
            PayChannelSelectActivity.startWithChannels(this, paymentMethods, rechargeList.get(selectedIndex), Boolean.valueOf(isFirst));
        }
    }

    private void onLayout4Click(Object v) {
        selectItem(3);
    }

    private void onLayout3Click(Object v) {
        selectItem(2);
    }

    private void onLayout2Click(Object v) {
        selectItem(1);
    }

    private void onLayout1Click(Object v) {
        selectItem(0);
    }

    /**
     * Does nothing if the dialog was never created.
     */
    @Override
    public void hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Dismisses and drops the dialog so it does not outlive the activity window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * The first call only creates the dialog through LoadingDialog.create; later calls reuse that
     * instance and call show on it.
     */
    @Override
    public void showLoading() {
        if (this.loadingDialog == null) {
            this.loadingDialog = LoadingDialog.create(this, false);
        } else {
            this.loadingDialog.show();
        }
    }

    /**
     * Bound to the looper of the thread that builds the activity. It handles payment results sent
     * as message 1, whose obj holds a result map; other message codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The map is wrapped in PayResult, and only its status string decides the outcome.
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                hideLoading();
                // "9000" means the payment succeeded
                if (TextUtils.equals(resultStatus, "9000")) {
                    // On success the presenter's VIP flag is set, a first-run launch goes on to
                    // LoginActivity, and the screen closes. The return skips the failure toast
                    // below.
                    showMessage(getString(R.string.b9));
                    ((RechargePresenter) presenter).setVip(true);
                    if (isFirst) {
                        LoginActivity.start(RechargeActivity.this);
                    }
                    finish();
                    return;
                }
                showMessage(getString(R.string.e1));
            }
        }
    };
}
