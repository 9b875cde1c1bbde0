/*
 * Starts screens directly by intent, activity or service controller after seeding the server and
 * local storage, and checks what each screen shows and what it starts next. Other accounts act
 * only through direct server calls with their own bearer tokens, so the app's stored session stays
 * the tested user's. Helpers save the server's config as the splash would, post location fixes and
 * find a showing dialog by a view id inside it. After each test the static own-location fields in
 * GlobalUserInfo are reset so one test's fix cannot leak into the next.
 */
package com.fensarel.lbsguard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.app.lib.utils.SpUtils;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.app.net.bean.RechargeBean;
import com.fensarel.lbsguard.app.util.LocationPermissions;
import com.fensarel.lbsguard.mvp.model.entity.GlobalUserInfo;
import com.fensarel.lbsguard.mvp.ui.activity.BaseService;
import com.fensarel.lbsguard.mvp.ui.activity.CommonProblemActivity;
import com.fensarel.lbsguard.mvp.ui.activity.LockScreenAdActivity;
import com.fensarel.lbsguard.mvp.ui.activity.MainActivity;
import com.fensarel.lbsguard.mvp.ui.activity.MineActivity;
import com.fensarel.lbsguard.mvp.ui.activity.PayChannelSelectActivity;
import com.fensarel.lbsguard.mvp.ui.activity.PermissionAskActivity;
import com.fensarel.lbsguard.mvp.ui.activity.PermissionSettingActivity;
import com.fensarel.lbsguard.mvp.ui.activity.PermissionSettingTutorialActivity;
import com.fensarel.lbsguard.mvp.ui.activity.RechargeActivity;
import com.fensarel.lbsguard.mvp.ui.activity.ServiceActivity;
import com.fensarel.lbsguard.mvp.ui.activity.UseHelpActivity;
import com.fensarel.lbsguard.mvp.ui.activity.WebActivity;
import com.fensarel.lbsguard.mvp.ui.activity.WelcomeActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that nothing in the app starts, each started by its Intent as the system would. */
public class EntryScreensTest extends AppTestBase {

    /** Another phone's session, kept out of the app's own store. */
    private String other(String phone) throws Exception {
        post("/locating/user/GetSMSCode", "{\"phone\":\"" + phone + "\"}", null);
        // Only the access token is read, and the Bearer prefix is added here rather than taken
        // from the response's token type as login() does.
        return "Bearer " + post("/locating/user/Login", "{\"phone\":\"" + phone + "\",\"vc\":\"" + server.smsCode(phone) + "\"}", null)
                .getJSONObject("data").getString("accessToken");
    }

    private void fix(String auth, double lat, String address) throws Exception {
        // The Location field is itself a JSON string nested inside the body, hence the escaped
        // quotes; longitude 116.4 and battery 60 are fixed, only latitude and address vary.
        post("/locating/user/GetLocations", "{\"IsSendData\":true,\"Location\":\"{\\\"latitude\\\":" + lat
                + ",\\\"longitude\\\":116.4,\\\"address\\\":\\\"" + address + "\\\",\\\"battery\\\":60}\"}", auth);
    }

    /** The config as the splash screen saves it. */
    private void configSaved() {
        // Round-tripping the server's config through JSON gives a ConfigBean under the same key
        // WXPayEntryActivity reads.
        SpUtils.putObject(app, "sp_key_config", JSON.parseObject(server.config.toJSONString(), ConfigBean.class));
    }

    private Dialog shownWith(int id) {
        // Searches every dialog shown so far, not just the latest, since home can have several
        // open; null means no showing dialog holds the view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    @After
    public void forgetOwnFix() {
        GlobalUserInfo.MyLocation = null;
        GlobalUserInfo.MyLatitude = GlobalUserInfo.MyLongtitude = 0;
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void legacyHomeShowsFriendsAuditsRemindsAndOpensMine() throws Exception {
        // The friend logs in through direct calls only, so login() afterwards leaves the app's
        // store holding the tested user.
        String friend = other("13900000002");
        String me = login("13900000001");
        // Orders plan 1 and marks the order paid on the server, which later leads the app to store
        // the user as VIP.
        post("/locating/user/UnifiedOrder", "{\"ty\":1,\"id\":\"1\"}", me);
        server.payOrder(server.lastOrderId());
        // The friend adds the tested phone and posts a fix at latitude 39.9 named 好友家.
        post("/locating/user/AddFriend", "{\"FriendPhone\":\"13900000001\"}", friend);
        fix(friend, 39.9, "好友家");
        configSaved();

        // Kept as a controller so the test can later pause, resume and destroy home.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity home = c.get();
        AMapLocation loc = new AMapLocation("gps");
        loc.setLatitude(39.91);
        loc.setLongitude(116.41);
        loc.setAddress("我的位置");
        // Feeds a fix straight to the listener instead of waiting for the location SDK.
        home.onLocationChanged(loc);
        assertTrue(screen(home).contains("我的位置"));
        // The dialog holding je leads to the app details settings page.
        waitUntil(() -> shownWith(R.id.je) != null);
        shownWith(R.id.je).findViewById(R.id.je).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());

        // The friend request dialog b6 is awaited together with the VIP flag, so it is accepted in
        // the VIP state.
        waitUntil(() -> shownWith(R.id.b6) != null && SpUtils.getBoolean(app, "sp_key_user_is_vip"));
        assertTrue(texts(shownWith(R.id.b6).getWindow().getDecorView()).contains("13900000002"));
        shownWith(R.id.b6).findViewById(R.id.b6).performClick();
        // Accepting adds the friend as the second entry after the user's own, named from the
        // friend's fix.
        waitUntil(() -> home.users.size() == 2 && "好友家".equals(home.users.get(1).getLocation_name()));
        assertEquals("已同意", toast());
        // The user's own fix reached the server as its first stored location.
        assertEquals("我的位置", server.locations.get(server.userId("13900000001")).get(0).getString("address"));

        RecyclerView strip = home.findViewById(R.id.k3);
        // Measuring and laying out the strip by hand makes the RecyclerView create its item views
        // for getChildAt; 1000 by 200 px leaves room for both.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        assertTrue(texts(strip).contains("13900000002"));
        // Item 1 is the friend; selecting it puts the friend's place on screen.
        strip.getChildAt(1).performClick();
        assertTrue(screen(home).contains("好友家"));
        home.findViewById(R.id.jx).performClick();
        waitUntil(() -> app.getString(R.string.dc).equals(toast()));

        // The new fix at 40.0 is 0.09 degrees of latitude, about 10 km, from the user's 39.91;
        // pausing and resuming home makes it check again and show a message naming the friend in
        // brackets.
        fix(friend, 40.0, "远处");
        c.pause().resume();
        waitUntil(() -> shownWith(android.R.id.message) != null);
        assertTrue(texts(shownWith(android.R.id.message).getWindow().getDecorView()).contains("【13900000002】"));

        // Drops earlier implicit intents, such as the settings one, so follow finds the Mine
        // screen at the head of the queue.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.jr).performClick();
        Activity mine = follow(home, MineActivity.class);
        // Mine shows the user id and, for a VIP, the expiry panel l2.
        assertTrue(screen(mine).contains(server.userId("13900000001")));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.l2).getVisibility());
        mine.findViewById(R.id.ku).performClick();
        TextView faq = follow(mine, CommonProblemActivity.class).findViewById(R.id.e3);
        ((Spanned) faq.getText()).getSpans(0, faq.length(), ClickableSpan.class)[0].onClick(faq);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
        mine.findViewById(R.id.kr).performClick();
        String service = screen(follow(mine, ServiceActivity.class));
        assertTrue(service.contains("10000") && service.contains("400-000-0000"));
        // Ends home's lifecycle inside the test.
        c.pause().stop().destroy();
    }

    @Test
    public void legacyRechargeListsPlansChecksAgreementSkipsAndBuys() throws Exception {
        login("13900000003");
        configSaved();
        // flag_is_first marks this as a first visit, the case in which the skip button dh is used
        // below.
        Intent intent = new Intent(app, RechargeActivity.class).putExtra("flag_is_first", true);
        RechargeActivity recharge = start(RechargeActivity.class, intent);
        // cz appears only once the plans have loaded.
        waitUntil(() -> recharge.findViewById(R.id.cz).getVisibility() == View.VISIBLE);
        assertTrue(screen(recharge).contains("¥98.00"));
        assertEquals(View.GONE, recharge.findViewById(R.id.d5).getVisibility());

        // With the agreement cz not yet ticked, paying for plan dg is refused with R.string.e3 and
        // starts nothing.
        recharge.findViewById(R.id.dg).performClick();
        recharge.findViewById(R.id.cr).performClick();
        assertEquals(app.getString(R.string.e3), toast());
        assertNull(started());

        recharge.findViewById(R.id.cz).performClick();
        // Waits out the 2 s double-tap guard before touching dg again.
        Thread.sleep(2100);
        recharge.findViewById(R.id.dg).performClick();
        recharge.findViewById(R.id.cr).performClick();
        Intent pay = started();
        assertEquals(PayChannelSelectActivity.class.getName(), pay.getComponent().getClassName());
        // The chosen plan reaches the pay screen as a serialized RechargeBean; dg is the plan with
        // id 2.
        assertEquals(2, ((RechargeBean) pay.getSerializableExtra("DATA")).getId());
        // The channel list arrives unchanged from the server's payment list.
        assertEquals(server.payment, pay.getStringArrayListExtra("CHANNEL_LIST"));
        // Tapping channel ml must create exactly one order on the server and bring up a dialog
        // holding m1.
        Robolectric.buildActivity(PayChannelSelectActivity.class, pay).setup().get().findViewById(R.id.ml).performClick();
        waitUntil(() -> server.orders.size() == 1 && dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.m1) != null);

        // The skip button dh closes the first-visit screen without starting another.
        recharge.findViewById(R.id.dh).performClick();
        assertTrue(recharge.isFinishing());
        assertNull(started());
    }

    @Test
    public void permissionAskRowsAndEnter() throws Exception {
        PermissionAskActivity ask = start(PermissionAskActivity.class, new Intent(app, PermissionAskActivity.class));
        // Robolectric records a permission request as a started intent whose extra lists the
        // permission names.
        ask.findViewById(R.id.jb).performClick();
        // the system's permission dialog, asked for foreground location alone: with background location beside it, the system ignores the request
        assertEquals(Arrays.asList(LocationPermissions.LOCATION_PERMISSIONS),
                Arrays.asList(started().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        ask.findViewById(R.id.c8).performClick();
        assertEquals(app.getString(R.string.e5), toast());
        // ho opens the app details settings page, and fl then enters the app at the welcome
        // screen.
        ask.findViewById(R.id.ho).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
        ask.findViewById(R.id.fl).performClick();
        follow(ask, WelcomeActivity.class);
    }

    @Test
    public void useHelpOpensPermissionSettingsAndFaq() throws Exception {
        // The help screen's FAQ URL comes from the saved config, so it is saved first.
        configSaved();
        UseHelpActivity help = start(UseHelpActivity.class, new Intent(app, UseHelpActivity.class));
        help.findViewById(R.id.rn).performClick();
        follow(help, PermissionSettingActivity.class);
        help.findViewById(R.id.ro).performClick();
        Intent web = started();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Searching the extras' text for commentProblemUrl checks the URL without depending on the
        // extra's key.
        assertTrue(web.getExtras().toString().contains(server.config.getString("commentProblemUrl")));
    }

    @Test
    public void lockScreenAdTabsPopupRowAndRightSwipe() throws Exception {
        LockScreenAdActivity ad = start(LockScreenAdActivity.class, new Intent(app, LockScreenAdActivity.class));
        assertEquals(14, ((TabLayout) ad.findViewById(R.id.pq)).getTabCount());
        ad.findViewById(R.id.dm).performClick();
        // The application shadow tracks the latest shown PopupWindow.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Row n4 in the popup closes the screen.
        popup.getContentView().findViewById(R.id.n4).performClick();
        assertTrue(ad.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("", true));

        // A fresh screen, since the first one is finishing.
        LockScreenAdActivity ad2 = start(LockScreenAdActivity.class, new Intent(app, LockScreenAdActivity.class));
        View scroll = ad2.findViewById(R.id.ni);
        // A drag of 200 px to the right from the touch-down at x 100 must not close the screen,
        // while one of 500 px must; the finish threshold lies between those.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 300, 0));
        assertFalse(ad2.isFinishing());
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 600, 300, 0));
        assertTrue(ad2.isFinishing());
    }

    @Test
    public void tutorialScreenAndBaseServiceStart() {
        // Only checks that the tutorial stays open after setup and that the service returns no
        // binder from onBind.
        PermissionSettingTutorialActivity tutorial = start(PermissionSettingTutorialActivity.class, new Intent(app, PermissionSettingTutorialActivity.class));
        assertFalse(tutorial.isFinishing());
        BaseService service = Robolectric.buildService(BaseService.class, new Intent(app, BaseService.class)).create().get();
        assertNull(service.onBind(new Intent(app, BaseService.class)));
    }
}
