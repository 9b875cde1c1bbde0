/*
 * Robolectric tests of the VIP purchase: onboarding into GuidePermissionActivity and
 * RechargeV2Activity, plan choice, and PayChannelSelectActivity with Alipay and WeChat Pay,
 * checking the server and preference state each path leaves. Orders land on the base class's
 * ApiServer. Each Alipay attempt here ends in the unpaid retry dialog, so VIP is granted only by
 * server.payOrder followed by the app's user/Info refresh. A WeChat answer is delivered by sending
 * a PayResp bundle through MMessageActV2 to WXPayEntryActivity. openPayScreen and followController
 * walk the screens and return a controller, so tests can pause, restart and resume the pay screen.
 */
package com.fensarel.lbsguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.lib.utils.SpUtils;
import com.fensarel.lbsguard.mvp.ui.activity.AddFriendActivity;
import com.fensarel.lbsguard.mvp.ui.activity.GuidePermissionActivity;
import com.fensarel.lbsguard.mvp.ui.activity.LoginActivity;
import com.fensarel.lbsguard.mvp.ui.activity.NewMainActivity;
import com.fensarel.lbsguard.mvp.ui.activity.PayChannelSelectActivity;
import com.fensarel.lbsguard.mvp.ui.activity.RechargeV2Activity;
import com.fensarel.lbsguard.mvp.ui.activity.SplashActivity;
import com.fensarel.lbsguard.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The onboarding purchase, VIP by Alipay and by WeChat Pay, and the retry of a failed payment. */
public class PayJobsTest extends AppTestBase {

    @Test
    public void onboardingPurchaseAgreementPlansAndUnpaidAlipay() throws Exception {
        // Same SMS login as MapJobsTest.onboard, with an unregistered number.
        pastFirstLaunch();
        Activity login = follow(start(SplashActivity.class), LoginActivity.class);
        ((EditText) login.findViewById(R.id.hq)).setText("13800000001");
        login.findViewById(R.id.jh).performClick();
        waitUntil(() -> server.smsCode("13800000001") != null);
        ((EditText) login.findViewById(R.id.jj)).setText(server.smsCode("13800000001"));
        login.findViewById(R.id.jg).performClick();
        Activity add = follow(login, AddFriendActivity.class);
        ((EditText) add.findViewById(R.id.b5)).setText("13900000002");
        add.findViewById(R.id.b2).performClick();
        Activity guide = follow(add, GuidePermissionActivity.class);

        guide.findViewById(R.id.gt).performClick();
        guide.findViewById(R.id.gr).performClick();
        // The first gt then gr taps give toast e3 and leave the guide open.
        assertEquals(guide.getString(R.string.e3), toast());
        assertFalse(guide.isFinishing());
        // After more than 2 s, the same two taps finish the guide.
        Thread.sleep(2100);
        guide.findViewById(R.id.gt).performClick();
        guide.findViewById(R.id.gr).performClick();
        assertTrue(guide.isFinishing());

        Activity recharge = follow(guide, RechargeV2Activity.class);
        RecyclerView list = recharge.findViewById(R.id.n_);
        // Waits for both plan rows to be laid out, so getChildAt(1) finds the second.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        String s = screen(recharge);
        assertTrue(s, s.contains("开通会员，查看好友位置") && s.contains("月度") && s.contains("年度") && s.contains("立即开通"));
        // The first plan is preselected at 30元; tapping row 1 changes the price to 98元.
        assertEquals("30元", ((TextView) recharge.findViewById(R.id.r8)).getText().toString());
        list.getChildAt(1).findViewById(R.id.iq).performClick();
        assertEquals("98元", ((TextView) recharge.findViewById(R.id.r8)).getText().toString());
        recharge.findViewById(R.id.cr).performClick();

        // followController builds the pay screen from the started intent, since Robolectric does
        // not launch it by itself.
        ActivityController<PayChannelSelectActivity> pay = followController(recharge);
        assertTrue(screen(pay.get()).contains("年度会员 ¥98.00"));
        pay.get().findViewById(R.id.ml).performClick();
        // The first Alipay order, answered unpaid.
        payAndExpectRetryDialog(pay.get(), 1);
        // retry: a new order, the same unpaid answer
        dialog().findViewById(R.id.m1).performClick();
        // Orders only grow: the retry is order 2.
        payAndExpectRetryDialog(pay.get(), 2);
        // Neither unpaid order set the VIP flag.
        assertFalse(SpUtils.getBoolean(app, "sp_key_user_is_vip", false));
    }

    @Test
    public void buyVipWithAlipayThenRenew() throws Exception {
        login("13800000003");
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        ActivityController<PayChannelSelectActivity> pay = openPayScreen(main.get(), R.id.l1, "立即开通");
        pay.get().findViewById(R.id.ml).performClick();
        payAndExpectRetryDialog(pay.get(), 1);
        // dk dismisses the retry dialog without a new order.
        dialog().findViewById(R.id.dk).performClick();
        assertFalse(dialog().isShowing());

        // the test's own payment of the order; the app learns of it from user/Info
        assertTrue(server.payOrder(server.lastOrderId()));
        // Destroying the pay screen, then pausing and resuming main, is what brings the user/Info
        // refresh.
        pay.pause().stop().destroy();
        main.pause().resume();
        waitUntil(() -> main.get().findViewById(R.id.l3).isShown());
        assertTrue(SpUtils.getBoolean(app, "sp_key_user_is_vip", false));
        // The server's etm is in seconds, so it is multiplied by 1000 for Date and formatted in
        // the default time zone, matching the expiry text on screen.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(server.users.get(server.userId("13800000003")).etm * 1000));
        assertTrue(screen(main.get()).contains(day + " 到期"));
        // Once VIP, the mine tab shows the l3 link, and the buy button reads "立即续费".
        openPayScreen(main.get(), R.id.l3, "立即续费");
    }

    @Test
    public void weChatPayFailedThenRetry() throws Exception {
        login("13800000004");
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        ActivityController<PayChannelSelectActivity> pay = openPayScreen(main.get(), R.id.l1, "立即开通");
        // s1 picks WeChat Pay and shows ha.
        pay.get().findViewById(R.id.s1).performClick();
        assertEquals(View.VISIBLE, pay.get().findViewById(R.id.ha).getVisibility());
        pay.get().findViewById(R.id.ml).performClick();
        // Waits until the order exists and the is_first_open key has been written.
        waitUntil(() -> server.orders.size() == 1 && PreferenceManager.getDefaultSharedPreferences(app).contains("is_first_open"));
        // ty is 0 for this WeChat order; the Alipay orders in payAndExpectRetryDialog have ty 1.
        assertEquals(0, server.orders.get(server.lastOrderId()).getIntValue("ty"));
        pay.pause().stop();

        // WeChat answers the pay request with -1 to the app's result entry
        PayResp resp = new PayResp();
        resp.errCode = -1;
        // prepayId ties the answer to the order just created.
        resp.prepayId = server.lastOrderId();
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = b;
        assertTrue(MMessageActV2.send(app, args));
        // The entry activity stores −1 under wepay_result_code and finishes at once.
        Activity entry = follow(pay.get(), WXPayEntryActivity.class);
        assertTrue(entry.isFinishing());
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("wepay_result_code", 0));

        // Restarting the pay screen reads the stored code, resets it to 0 and shows the unpaid
        // dialog.
        pay.restart().resume();
        waitUntil(() -> dialog() != null && dialog().isShowing());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("支付未完成"));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("wepay_result_code", 0));
        // retry relaunches WeChat with the same order
        dialog().findViewById(R.id.m1).performClick();
        assertFalse(dialog().isShowing());
        // Retry makes no new order; the count stays 1.
        assertEquals(1, server.orders.size());
        assertFalse(SpUtils.getBoolean(app, "sp_key_user_is_vip", false));
    }

    @Test
    public void purchaseErrorPaths() throws Exception {
        login("13800000005");
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // no plans: the recharge screen says so and closes
        java.util.List<Object> plans = new java.util.ArrayList<>(server.plans);
        server.plans.clear();
        main.findViewById(R.id.ko).performClick();
        waitUntil(() -> main.findViewById(R.id.l1).isShown());
        main.findViewById(R.id.l1).performClick();
        Activity recharge = follow(main, RechargeV2Activity.class);
        // With no plans, RechargeV2Activity finishes itself and shows toast bz.
        waitUntil(recharge::isFinishing);
        assertEquals(recharge.getString(R.string.bz), toast());

        // no pay channel: the pay button does nothing
        server.plans.addAll(plans);
        // With no payment channel, the pay tap creates no order.
        server.payment.clear();
        Thread.sleep(2100); // the link takes one tap in 2 s
        PayChannelSelectActivity pay = openPayScreen(main, R.id.l1, "立即开通").get();
        pay.findViewById(R.id.ml).performClick();
        Thread.sleep(500);
        // No order is awaited, so the test waits a fixed 500 ms and idles instead.
        ShadowLooper.idleMainLooper();
        assertTrue(server.orders.isEmpty());

        // the order is refused: the server's message, the screen stays
        server.payment.add("1");
        Thread.sleep(2100);
        pay = openPayScreen(main, R.id.l1, "立即开通").get();
        // Plans are cleared after the screen has loaded them, so the order request is refused with
        // the server's message.
        server.plans.clear();
        pay.findViewById(R.id.ml).performClick();
        waitUntil(() -> "套餐不存在".equals(toast()));
        assertTrue(pay.findViewById(R.id.ml).isShown());
        assertTrue(server.orders.isEmpty());
    }

    /** Mine tab -> the VIP link -> RechargeV2 (buy button text) -> buy -> PayChannelSelect. */
    private ActivityController<PayChannelSelectActivity> openPayScreen(Activity main, int link, String buyText) throws Exception {
        main.findViewById(R.id.ko).performClick();
        waitUntil(() -> main.findViewById(link) != null && main.findViewById(link).isShown());
        main.findViewById(link).performClick();
        Activity recharge = follow(main, RechargeV2Activity.class);
        waitUntil(() -> ((RecyclerView) recharge.findViewById(R.id.n_)).getAdapter() != null);
        assertEquals(buyText, ((TextView) recharge.findViewById(R.id.cr)).getText().toString());
        recharge.findViewById(R.id.cr).performClick();
        return followController(recharge);
    }

    /** Alipay was chosen and paid or retried: a new order on the server, the SDK answers unpaid, the retry dialog shows. */
    private void payAndExpectRetryDialog(PayChannelSelectActivity pay, int orders) throws Exception {
        // orders is cumulative: 1 for the first attempt, 2 after one retry.
        waitUntil(() -> server.orders.size() == orders);
        assertEquals(1, server.orders.get(server.lastOrderId()).getIntValue("ty"));
        // Waits for the dialog that has the m1 retry button, not just any dialog.
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.m1) != null);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("支付未完成"));
    }

    private ActivityController<PayChannelSelectActivity> followController(Activity from) throws Exception {
        // peek leaves the intent queued, so the get on the next line still returns it.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PayChannelSelectActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayChannelSelectActivity.class, intent).setup();
    }
}
