/*
 * Shows recharge packages fetched from the server, lets the user pick one, and hands the choice to
 * the payment-channel screen. initData reads the two launch flags, fills a ViewFlipper with masked
 * numbers, then requests the package list. The success callback stores rechargeList and
 * paymentMethods and builds a horizontal adapter, whose selection callback updates selectedIndex
 * and the price label. The buy button reads rechargeList, selectedIndex, paymentMethods and
 * isFirst, so it relies on that request having succeeded first. A failed request or an empty list
 * shows a toast and closes the screen.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.SpUtils;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.app.lib.widget.LoadingDialog;
import com.jakewharton.rxbinding3.view.RxView;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.app.net.bean.RechargeBean;
import com.fensarel.lbsguard.app.net.bean.RechargeListBean;
import com.fensarel.lbsguard.mvp.presenter.RechargeV2Presenter;
import com.fensarel.lbsguard.mvp.ui.adapter.RechargeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class RechargeV2Activity extends BaseActivity<RechargeV2Presenter> implements IView {
    @BindView(R.id.rt)
    ViewFlipper viewFlipper;
    @BindView(R.id.n_)
    RecyclerView listView;
    @BindView(R.id.cr)
    Button buyButton;
    @BindView(R.id.mm)
    TextView rechargeTopText;
    @BindView(R.id.r8)
    TextView showPriceText;



    /**
     * Packages from the last successful request; null until the success callback sets it, then
     * indexed by selectedIndex when paying.
     */
    private List<RechargeBean> rechargeList;
    private List<String> phoneNumbers;
    /**
     * Payment options from the same response, passed on as they are to the channel screen.
     */
    private List<String> paymentMethods;
    private RechargeAdapter adapter;
    /**
     * Value of the flag_is_first extra, kept only to forward to PayChannelSelectActivity.
     */
    private boolean isFirst;
    // 当前选中的位置
    private int selectedIndex = 0;
    /**
     * Drawable ids from which each flipper page picks two avatars at random.
     */
    public int[] avatarIcons = {R.mipmap.bb, R.mipmap.bc, R.mipmap.bd, R.mipmap.be, R.mipmap.bf};
    /**
     * Created lazily by showLoading and kept here, so hideLoading dismisses the same instance.
     */
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.v;
    }

    /**
     * Opens the screen in recharge mode, with flag_is_recharge true and flag_is_first false; a
     * null context starts nothing.
     */
    public static void startRecharge(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RechargeV2Activity.class);
        intent.putExtra("flag_is_first", false);
        intent.putExtra("flag_is_recharge", true);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in purchase mode and forwards isFirst to the payment step.
     */
    public static void startWithFirstFlag(Context context, boolean isFirst) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RechargeV2Activity.class);
        intent.putExtra("flag_is_first", isFirst);
        intent.putExtra("flag_is_recharge", false);
        context.startActivity(intent);
    }

    /**
     * Purchase mode with both flags false.
     */
    public static void startWithoutFlags(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RechargeV2Activity.class);
        intent.putExtra("flag_is_first", false);
        intent.putExtra("flag_is_recharge", false);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both extras default to false when the Intent lacks them.
        isFirst = getIntent().getBooleanExtra("flag_is_first", false);
        boolean isRecharge = getIntent().getBooleanExtra("flag_is_recharge", false);
        // The recharge flag only chooses the button label; the rest of the flow is the same in
        // both modes.
        if (isRecharge) {
            buyButton.setText(R.string.ef);
        } else {
            buyButton.setText(R.string.b4);
        }
        // The flipper uses only local data, so it is built before the request and does not wait on
        // it.
        setupFlipper();
        showLoading();
        // 加载充值数据
        String url = "https://api.example/locating/user/RechargeItem";
        HttpUtils.getWithAuth(url, "", new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onFailure(int code, String message) {
                // Without the package list there is nothing to buy, so a failure closes the
                // screen.
                hideLoading();
                showMessage(getString(R.string.bz));
                finish();
            }

            @Override
            public void onSuccess(BaseBean baseBean) {
                hideLoading();
                // data is a JSON string parsed into the list bean; the list must be non-null and
                // non-empty before item 0 is read below.
                RechargeListBean rechargeListBean = JSON.parseObject(baseBean.getData(), RechargeListBean.class);
                if (rechargeListBean != null && rechargeListBean.getList() != null && !rechargeListBean.getList().isEmpty()) {
                    rechargeList = rechargeListBean.getList();
                    setupPriceList(rechargeListBean.getList());
                    // The label starts on item 0, matching the default selectedIndex of 0; for
                    // example a cost of "30.00" shows as 30元.
                    showPriceText.setText(formatPrice(rechargeListBean.getList().get(0).getCost()) + "元");
                    paymentMethods = rechargeListBean.getPayment();
                } else {
                    showMessage(getString(R.string.bz));
                    finish();
                }
            }
        }));
        // throttleFirst passes the first tap and drops further taps for 2 seconds, so a double tap
        // opens one payment screen.
        RxView.clicks(buyButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(unit -> onPayClicked(unit));
        // Config is the object cached under sp_key_config; the top banner is hidden when it is
        // missing or its text is empty.
        ConfigBean configBean = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
        if (configBean == null || TextUtils.isEmpty(configBean.getRechargeTopText())) {
            rechargeTopText.setVisibility(View.GONE);
        } else {
            rechargeTopText.setVisibility(View.VISIBLE);
            rechargeTopText.setText(configBean.getRechargeTopText());
        }
    }

    /**
     * Builds a new adapter over the fetched list with a horizontal layout; the adapter reports the
     * tapped index together with that item's cost string.
     */
    private void setupPriceList(List<RechargeBean> list) {
        adapter = new RechargeAdapter(this, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(adapter);
        adapter.setListener(new RechargeAdapter.OnRechargeSelectListener() {
            @Override
            public void onRechargeSelected(int index, String cost) {
                showPriceText.setText(formatPrice(cost) + "元");
                // selectedIndex is the adapter position, used later to pick the item from
                // rechargeList.
                selectedIndex = index;
            }
        });
    }

    /**
     * Runs on throttled buy-button taps and sends the payment options, the item at selectedIndex
     * and isFirst to the channel screen.
     */
    private void onPayClicked(Unit unit) {
        // 挑转选择支付方式的页面
        PayChannelSelectActivity.startWithChannels(this, paymentMethods, rechargeList.get(selectedIndex), isFirst);
    }

    /**
     * Drops trailing zeros and then a bare trailing point, only when a point appears after the
     * first character: "12.50" gives "12.5", "12.00" gives "12." then "12", while "100" and ".50"
     * stay unchanged. A null argument throws NullPointerException.
     */
    public static String formatPrice(String str) {
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");
            str = str.replaceAll("[.]$", "");
        }
        return str;
    }

    /**
     * Overwrites characters 3 to 6 with four asterisks, so "10000000001" becomes "100****0001";
     * the input needs at least three characters.
     */
    private String maskPhone(String phone) {
        StringBuilder stringBuilder = new StringBuilder(phone);
        stringBuilder.replace(3, 7, "****");
        return stringBuilder.toString();
    }

    /**
     * Each page shows two random avatars and two random masked numbers; with the 91 numbers
     * loaded, 91 / 2 gives 45 pages. The picks are independent, so one page can show the same
     * avatar or number twice.
     */
    private void setupFlipper() {
        loadPhoneNumbers();
        if (phoneNumbers.size() > 0) {
            for (int i = 0; i < phoneNumbers.size() / 2; i++) {
                View view = View.inflate(this, R.layout.bz, null);
                ImageView iconOne = view.findViewById(R.id.i7);
                ImageView iconTwo = view.findViewById(R.id.i8);

                TextView nameOne = view.findViewById(R.id.rc);
                TextView nameTwo = view.findViewById(R.id.rd);

                // Math.random() lies in [0,1), so the truncated product is always a valid index
                // from 0 to length - 1.
                double iconOnePos = Math.random() * avatarIcons.length;
                double iconTwoPos = Math.random() * avatarIcons.length;

                iconOne.setImageResource(avatarIcons[(int) iconOnePos]);
                iconTwo.setImageResource(avatarIcons[(int) iconTwoPos]);

                double namePosOne = Math.random() * phoneNumbers.size();
                double namePosTwo = Math.random() * phoneNumbers.size();

                nameOne.setText(maskPhone(phoneNumbers.get((int) namePosOne)));
                nameTwo.setText(maskPhone(phoneNumbers.get((int) namePosTwo)));

                viewFlipper.addView(view);
            }
            // Animations and auto flipping are set only when pages were added; pages change every
            // 3000 ms.
            viewFlipper.setInAnimation(this, R.anim.l);
            viewFlipper.setOutAnimation(this, R.anim.m);
            viewFlipper.setAutoStart(true);
            viewFlipper.setFlipInterval(3000);
        }
    }

    /**
     * Rebuilds the list on each call; these are the numbers the flipper masks and shows.
     */
    private void loadPhoneNumbers() {
        phoneNumbers = new ArrayList<>();
        phoneNumbers.add("10000000001");
        phoneNumbers.add("10000000002");
        phoneNumbers.add("10000000003");
        phoneNumbers.add("10000000004");
        phoneNumbers.add("10000000005");
        phoneNumbers.add("10000000006");
        phoneNumbers.add("10000000007");
        phoneNumbers.add("10000000008");
        phoneNumbers.add("10000000009");
        phoneNumbers.add("10000000010");
        phoneNumbers.add("10000000011");
        phoneNumbers.add("10000000012");
        phoneNumbers.add("10000000013");
        phoneNumbers.add("10000000014");
        phoneNumbers.add("10000000015");
        phoneNumbers.add("10000000016");
        phoneNumbers.add("10000000017");
        phoneNumbers.add("10000000018");
        phoneNumbers.add("10000000019");
        phoneNumbers.add("10000000020");
        phoneNumbers.add("10000000021");
        phoneNumbers.add("10000000022");
        phoneNumbers.add("10000000023");
        phoneNumbers.add("10000000024");
        phoneNumbers.add("10000000025");
        phoneNumbers.add("10000000026");
        phoneNumbers.add("10000000027");
        phoneNumbers.add("10000000028");
        phoneNumbers.add("10000000029");
        phoneNumbers.add("10000000030");
        phoneNumbers.add("10000000031");
        phoneNumbers.add("10000000032");
        phoneNumbers.add("10000000033");
        phoneNumbers.add("10000000034");
        phoneNumbers.add("10000000035");
        phoneNumbers.add("10000000036");
        phoneNumbers.add("10000000037");
        phoneNumbers.add("10000000038");
        phoneNumbers.add("10000000039");
        phoneNumbers.add("10000000040");
        phoneNumbers.add("10000000041");
        phoneNumbers.add("10000000042");
        phoneNumbers.add("10000000043");
        phoneNumbers.add("10000000044");
        phoneNumbers.add("10000000045");
        phoneNumbers.add("10000000046");
        phoneNumbers.add("10000000047");
        phoneNumbers.add("10000000048");
        phoneNumbers.add("10000000049");
        phoneNumbers.add("10000000050");
        phoneNumbers.add("10000000051");
        phoneNumbers.add("10000000052");
        phoneNumbers.add("10000000053");
        phoneNumbers.add("10000000054");
        phoneNumbers.add("10000000055");
        phoneNumbers.add("10000000056");
        phoneNumbers.add("10000000057");
        phoneNumbers.add("10000000058");
        phoneNumbers.add("10000000059");
        phoneNumbers.add("10000000060");
        phoneNumbers.add("10000000061");
        phoneNumbers.add("10000000062");
        phoneNumbers.add("10000000063");
        phoneNumbers.add("10000000064");
        phoneNumbers.add("10000000065");
        phoneNumbers.add("10000000066");
        phoneNumbers.add("10000000067");
        phoneNumbers.add("10000000068");
        phoneNumbers.add("10000000069");
        phoneNumbers.add("10000000070");
        phoneNumbers.add("10000000071");
        phoneNumbers.add("10000000072");
        phoneNumbers.add("10000000073");
        phoneNumbers.add("10000000074");
        phoneNumbers.add("10000000075");
        phoneNumbers.add("10000000076");
        phoneNumbers.add("10000000077");
        phoneNumbers.add("10000000078");
        phoneNumbers.add("10000000079");
        phoneNumbers.add("10000000080");
        phoneNumbers.add("10000000081");
        phoneNumbers.add("10000000082");
        phoneNumbers.add("10000000080");
        phoneNumbers.add("10000000083");
        phoneNumbers.add("10000000084");
        phoneNumbers.add("10000000085");
        phoneNumbers.add("10000000086");
        phoneNumbers.add("10000000087");
        phoneNumbers.add("10000000086");
        phoneNumbers.add("10000000088");
        phoneNumbers.add("10000000089");
    }

    /**
     * Creates the dialog on first use and keeps it in loadingDialog; later calls show that same
     * instance.
     */
    @Override
    public void showLoading() {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(this, false);
            } else {
                loadingDialog.show();
            }


    }


    @Override
    public void hideLoading() {
        // The null check covers hideLoading being called before any dialog was created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Logs the text and shows it as a toast; the request callbacks use this for the load-failure
     * message.
     */
    @Override
    public void showMessage(@NonNull String message) {
        Logger.log(message);
        ToastUtils.show(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // The message is only logged; the switch handles no what values.
        Logger.log(message);
        switch (message.what) {

        }

    }

    @Override
    @Nullable
    public RechargeV2Presenter createPresenter() {
        // The presenter is built from the component obtained for this activity.
        return new RechargeV2Presenter(ToastUtils.obtainAppComponent(this));
    }
}
