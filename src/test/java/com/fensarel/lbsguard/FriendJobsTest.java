/*
 * Drives the home screen of the phone ME through friend jobs under Robolectric, while FRIEND and
 * OTHER act only by posting straight to the test server. Every test first clears EventBus
 * subscribers, sticky events and the static location fields that earlier tests leave behind. It
 * then logs FRIEND in on the server and ME in the app, and stores the server config the way the
 * app reads it. Tests follow one order: prepare the server with vip, friend and fix, open the list
 * with friendTab, tap rows, detail screens and dialogs, then check toasts, started intents,
 * server.links or the track's polyline.
 */
package com.fensarel.lbsguard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Polyline;
import com.app.lib.utils.SpUtils;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.app.service.LocationService;
import com.fensarel.lbsguard.app.util.DateUtils;
import com.fensarel.lbsguard.mvp.model.entity.GlobalUserInfo;
import com.fensarel.lbsguard.mvp.presenter.ShowFriendLocationPresenter;
import com.fensarel.lbsguard.mvp.ui.activity.AddFriendActivity;
import com.fensarel.lbsguard.mvp.ui.activity.HistoricalTrackActivity;
import com.fensarel.lbsguard.mvp.ui.activity.NewMainActivity;
import com.fensarel.lbsguard.mvp.ui.activity.PermissionSettingActivity;
import com.fensarel.lbsguard.mvp.ui.activity.RechargeV2Activity;
import com.fensarel.lbsguard.mvp.ui.activity.ShowFriendLocationActivity;
import com.fensarel.lbsguard.mvp.ui.activity.WebActivity;
import com.fensarel.lbsguard.mvp.ui.fragment.FriendListFragment;
import com.fensarel.lbsguard.mvp.ui.fragment.MainFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubserver.ApiServer;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friend jobs from the home screen: the logged-in phone ME, and other phones acting straight on the server. */
@Config(qualifiers = "h1400dp")
public class FriendJobsTest extends AppTestBase {
    /**
     * Only ME is logged in inside the app; FRIEND and OTHER only ever hold server tokens.
     */
    static final String ME = "13800000001", FRIEND = "13900000002", OTHER = "13700000003";
    /**
     * Header values of the form "tokenType accessToken" as built by phone(), passed as the auth
     * argument of post.
     */
    String myAuth, friendAuth;
    /**
     * Set by friendTab; page(), row lookups and detail() all read it, so they need friendTab to
     * have run first.
     */
    NewMainActivity home;

    @Before
    public void twoUsers() throws Exception {
        // Screens of earlier tests stay subscribed to the process-wide EventBus; drop them.
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        // Iterates over a copy of the keys, because unregister removes entries from the same map
        // the loop would otherwise walk. The map comes from the bus's private field through
        // reflection.
        for (Object s : new ArrayList<>(subscribers.keySet())) EventBus.getDefault().unregister(s);
        // Sticky events from an earlier test would otherwise reach the new screens as soon as they
        // subscribe.
        EventBus.getDefault().removeAllStickyEvents();
        // These are static, so they outlive a test; clearing them makes the fix injected in
        // friendTab the first one the app sees.
        GlobalUserInfo.MyLatitude = GlobalUserInfo.MyLongtitude = 0;
        GlobalUserInfo.MyLocation = null;
        // A capacity of 64 is what friendListShowsFriends expects as "64%" in the own row.
        shadowOf((BatteryManager) app.getSystemService(android.content.Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64);
        // FRIEND gets only a server token. ME goes through login(), whose answer is also kept so
        // the helpers can post as ME.
        friendAuth = phone(FRIEND);
        myAuth = login(ME);
        // The config as the splash screen stores it.
        SpUtils.putObject(app, "sp_key_config", JSON.parseObject(server.config.toJSONString(), ConfigBean.class));
    }

    /** Another phone's login straight against the server. */
    String phone(String phone) throws Exception {
        // Requesting a code first gives server.smsCode(phone) a value to put into the Login body.
        post("/locating/user/GetSMSCode", "{\"phone\":\"" + phone + "\"}", null);
        JSONObject t = post("/locating/user/Login", "{\"phone\":\"" + phone + "\",\"vc\":\"" + server.smsCode(phone) + "\"}", null).getJSONObject("data");
        // The token type and the access token are joined by one space to form the value passed as
        // auth.
        return t.getString("tokenType") + " " + t.getString("accessToken");
    }

    void vip() {
        // etm is in epoch seconds: now plus 30 × 86400 = 2,592,000 s, which is 30 days. friendTab
        // treats any etm above 0 as VIP.
        server.users.get(server.userId(ME)).etm = System.currentTimeMillis() / 1000 + 30 * 86400;
    }

    /** ME asks the phone; it accepts if asked to. */
    void friend(String phone, String auth, boolean accepted) throws Exception {
        // ME sends the request; when accepted is false the link stays pending, which the
        // pending-row texts in the tests rely on.
        post("/locating/user/AddFriend", "{\"FriendPhone\":\"" + phone + "\"}", myAuth);
        // The other phone confirms with its own token by naming ME.
        if (accepted) post("/locating/user/AuditFriend", "{\"FriendPhone\":\"" + ME + "\"}", auth);
    }

    /** A fix reported by another phone through v1 GetLocations; answers its UserLocationBean. */
    JSONObject fix(String auth, double lat, double lon, String address, int battery) throws Exception {
        // fastjson's ordered constructor keeps the fields in insertion order.
        JSONObject loc = new JSONObject(true);
        loc.put("latitude", lat); loc.put("longitude", lon); loc.put("address", address); loc.put("battery", battery);
        JSONObject req = new JSONObject(true);
        // The location travels as a JSON string inside the request, not as a nested object.
        req.put("IsSendData", true); req.put("Location", loc.toJSONString());
        // Answers the "data" object; addFriendFromListAsVip reads its checkList.
        return post("/locating/user/GetLocations", req.toJSONString(), auth).getJSONObject("data");
    }

    AMapLocation at(double lat, double lon, String address) {
        // A fix with provider "gps", built by hand so it can be passed straight to
        // onLocationChanged.
        AMapLocation l = new AMapLocation("gps");
        l.setLatitude(lat); l.setLongitude(lon); l.setAddress(address);
        return l;
    }

    <T extends Fragment> T page(Class<T> type) {
        // Returns the first added fragment of the type, or null. The wait in friendTab polls
        // through that null until the fragment exists.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Home opened (VIP state fetched by the app) and given a first fix; then the friend tab until it shows that fix and the text. */
    RecyclerView friendTab(String shows) throws Exception {
        // Read before start so the wait below can compare it with the VIP flag the app stores.
        boolean vip = server.users.get(server.userId(ME)).etm > 0;
        home = start(NewMainActivity.class);
        // The map asks the fragment to start locating; the fix comes from the client made then.
        waitUntil(() -> SpUtils.getBoolean(app, "sp_key_user_is_vip") == vip && page(MainFragment.class) != null
                && ReflectionHelpers.getField(page(MainFragment.class), "locationClient") != null);
        // Every test gets the same own fix, and the wait below looks for its address in the list.
        page(MainFragment.class).onLocationChanged(at(39.90, 116.40, "北京市东城区天安门"));
        // After the tap on R.id.gd, FriendListFragment's R.id.ge is read as the list of rows.
        home.findViewById(R.id.gd).performClick();
        RecyclerView rows = page(FriendListFragment.class).getView().findViewById(R.id.ge);
        // shows is the row text a test waits for, for example FRIEND, "我", or the R.string.c4 text
        // of a non-VIP list.
        waitUntil(() -> texts(rows).contains(shows) && texts(rows).contains("北京市东城区天安门"));
        return rows;
    }

    static View row(RecyclerView rows, String text) {
        // Looks only at attached children, so a row the RecyclerView has not laid out is not
        // found. The class's h1400dp qualifier gives a tall screen.
        for (int i = 0; i < rows.getChildCount(); i++) if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
        // Fails with the missing text instead of returning null.
        throw new AssertionError("no row " + text);
    }

    /** Opens the friend's detail screen by tapping the row. */
    ShowFriendLocationActivity detail(RecyclerView rows, String phone) throws Exception {
        row(rows, phone).performClick();
        // Taps the row, then casts the activity that follows from home to the detail screen.
        return (ShowFriendLocationActivity) follow(home, ShowFriendLocationActivity.class);
    }

    Dialog shownDialog(String text) throws Exception {
        // Waits until the current dialog is showing and its window contains the text. An empty
        // text matches any showing dialog, which helpOpensFaq and keepAliveSettingsOnXiaomi use.
        waitUntil(() -> dialog() != null && dialog().isShowing() && texts(dialog().getWindow().getDecorView()).contains(text));
        return dialog();
    }

    /** Text of the latest toast, also for toasts with their own view (CustomToast). */
    static String anyToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // A toast with its own view has no text for ShadowToast, so the texts of that view are
        // gathered instead.
        return t.getView() != null ? texts(t.getView()) : ShadowToast.getTextOfLatestToast();
    }

    /** The route line the track screen drew on its map. */
    static Polyline line(HistoricalTrackActivity track) {
        // Reads a private field that stays null until the track screen draws; friendTrackByDay
        // waits on that.
        return ReflectionHelpers.getField(track, "routePolyline");
    }

    Intent nextStarted() throws Exception {
        // peek leaves the intent queued, then get removes it, so the next call sees the next
        // start.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    // Add a friend from inside the app; the friend sees the request.
    @Test
    public void addFriendFromListAsVip() throws Exception {
        // VIP is set on the server before home opens, so friendTab waits until the stored flag is
        // true.
        vip();
        friendTab("我");
        page(FriendListFragment.class).getView().findViewById(R.id.ba).performClick();
        Activity add = follow(home, AddFriendActivity.class);
        ((EditText) add.findViewById(R.id.b5)).setText(FRIEND);
        add.findViewById(R.id.b2).performClick();
        // Waiting for the add screen to finish makes sure the request went through before the
        // toast is read.
        waitUntil(add::isFinishing);
        // The toast text is exact and ends with a newline.
        assertEquals("已发送好友申请\n", anyToast());
        // FRIEND's next GetLocations answer lists pending requests; ME's comes first with status
        // 0.
        JSONArray asks = fix(friendAuth, 39.92, 116.46, "国贸", 50).getJSONArray("checkList");
        assertEquals(ME, asks.getJSONObject(0).getString("friendPhone"));
        assertEquals(0, asks.getJSONObject(0).getIntValue("status"));
    }

    @Test
    public void addFriendWithoutVipOffersRecharge() throws Exception {
        // A non-VIP list is recognised by the R.string.c4 text.
        friendTab(app.getString(R.string.c4));
        page(FriendListFragment.class).getView().findViewById(R.id.ba).performClick();
        Activity add = follow(home, AddFriendActivity.class);
        ((EditText) add.findViewById(R.id.b5)).setText(FRIEND);
        add.findViewById(R.id.b2).performClick();
        // The tip dialog is found by a number inside its text.
        Dialog tip = shownDialog("400-000-0000");
        tip.findViewById(R.id.rj).performClick();
        follow(add, RechargeV2Activity.class);
        // No link exists on the server, so the non-VIP path never created a request.
        assertTrue(server.links.isEmpty());
    }

    // Notify a friend who has not accepted yet (row, or the detail's track): the share sheet; without a share URL a toast.
    @Test
    public void notifyFriendShares() throws Exception {
        vip();
        // The request stays unaccepted, so the row shows the notice and the R.id.gj action.
        friend(FRIEND, friendAuth, false);
        RecyclerView rows = friendTab(FRIEND);
        View row = row(rows, FRIEND);
        assertTrue(texts(row).contains("好友还未同意，请通知对方"));
        row.findViewById(R.id.gj).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Expected share text: shareText, one space, then shareUrl, both from the server config.
        String text = server.config.getString("shareText") + " " + server.config.getString("shareUrl");
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));

        // Their track is not open yet: the dialog's "通知Ta" shares too.
        ShowFriendLocationActivity detail = detail(rows, FRIEND);
        // Taps R.id.oo, then R.id.lj in the dialog about a friend who has not accepted yet.
        detail.findViewById(R.id.oo).performClick();
        shownDialog("对方还不是您的好友哦").findViewById(R.id.lj).performClick();
        assertEquals(text, nextStarted().getStringExtra(Intent.EXTRA_TEXT));

        // The empty shareUrl is stored for the app as well. Editing server.config alone would not
        // reach it, because setup stored the config once.
        server.config.put("shareUrl", "");
        SpUtils.putObject(app, "sp_key_config", JSON.parseObject(server.config.toJSONString(), ConfigBean.class));
        row.findViewById(R.id.gj).performClick();
        // Without a URL, only the R.string.bz toast appears and no share activity starts.
        assertEquals(app.getString(R.string.bz), toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // The friend list of a VIP: own row, the friend's distance, battery, address and "查看位置".
    @Test
    public void friendListShowsFriends() throws Exception {
        vip();
        friend(FRIEND, friendAuth, true);
        // FRIEND reports 39.92, 116.46 with battery 15.
        fix(friendAuth, 39.92, 116.46, "北京市朝阳区国贸", 15);
        RecyclerView rows = friendTab(FRIEND);
        String mine = texts(row(rows, "我")), theirs = texts(row(rows, FRIEND));
        assertTrue(mine, mine.contains("64%") && mine.contains("北京市东城区天安门"));
        // "5.6" is the distance in km from ME's fix (39.90, 116.40): 0.02° of latitude ≈ 2.22 km,
        // and 0.06° of longitude × cos 39.9° ≈ 5.12 km, so √(2.22² + 5.12²) ≈ 5.58 km.
        assertTrue(theirs, theirs.contains("15%") && theirs.contains("北京市朝阳区国贸") && theirs.contains("5.6") && theirs.contains("查看位置"));
        // The R.string.c4 text appears only in non-VIP lists.
        assertFalse(texts(rows).contains(app.getString(R.string.c4)));
    }

    // A friend's live location, opened from the row, follows the friend's next report.
    @Test
    public void friendLiveLocation() throws Exception {
        vip();
        friend(FRIEND, friendAuth, true);
        fix(friendAuth, 39.92, 116.46, "北京市朝阳区国贸", 15);
        ShowFriendLocationActivity detail = detail(friendTab(FRIEND), FRIEND);
        String s = screen(detail);
        assertTrue(s, s.contains(FRIEND) && s.contains("5.6") && s.contains("北京市朝阳区国贸") && s.contains("15%"));
        // R.id.ok is visible for an accepted friend on a VIP account.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ok).getVisibility());

        // The friend moves; this phone's location service reports its next fix and gets the friends back.
        fix(friendAuth, 39.99, 116.31, "北京市海淀区中关村", 80);
        Intent service;
        // Consumes started services in order until it finds the LocationService intent.
        do service = shadowOf(app).getNextStartedService(); while (!LocationService.class.getName().equals(service.getComponent().getClassName()));
        // Builds the service from that intent and feeds ME's fix; the detail screen then updates
        // from the friends it gets back.
        Robolectric.buildService(LocationService.class, service).create().get().onLocationChanged(at(39.90, 116.40, "北京市东城区天安门"));
        waitUntil(() -> screen(detail).contains("北京市海淀区中关村"));
        // The battery of the newer fix replaces the 15% of the first one.
        assertTrue(screen(detail).contains("80%"));
    }

    // Delete an accepted friend (VIP).
    @Test
    public void deleteFriend() throws Exception {
        vip();
        friend(FRIEND, friendAuth, true);
        ShowFriendLocationActivity detail = detail(friendTab(FRIEND), FRIEND);
        detail.findViewById(R.id.ob).performClick();
        // R.id.lh confirms the deletion dialog.
        shownDialog("确定要删除好友吗？").findViewById(R.id.lh).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("操作成功", toast());
        // Deleting the friend leaves no link at all on the server.
        assertTrue(server.links.isEmpty());
    }

    // Deleting and tracking without VIP: an accepted friend can be neither deleted nor tracked; a pending request can be withdrawn.
    @Test
    public void withoutVipWithdrawOnly() throws Exception {
        friend(FRIEND, friendAuth, true);
        // Here server.links holds three entries. Withdrawing OTHER later removes exactly one of
        // them.
        friend(OTHER, phone(OTHER), false);
        RecyclerView rows = friendTab(OTHER);
        // On a non-VIP list, the accepted friend's row shows the VIP notice instead of a location.
        assertTrue(texts(row(rows, FRIEND)).contains("无法获取好友位置，请先获取VIP权限"));
        ShowFriendLocationActivity detail = detail(rows, FRIEND);
        detail.findViewById(R.id.ob).performClick();
        // Deleting is refused; R.id.lj closes the dialog.
        shownDialog("您没有操作权限哦！").findViewById(R.id.lj).performClick();
        detail.findViewById(R.id.oo).performClick();
        // Tracking opens the recharge tip dialog instead of the track.
        shownDialog("400-000-0000");
        // Neither tap changed any link.
        assertEquals(3, server.links.size());

        detail = detail(rows, OTHER);
        assertTrue(screen(detail).contains("撤回申请"));
        detail.findViewById(R.id.ob).performClick();
        shownDialog("确定要撤回好友申请吗？").findViewById(R.id.lh).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("操作成功", toast());
        assertEquals(2, server.links.size());
        // No remaining link points to OTHER.
        for (ApiServer.Link l : server.links) assertFalse(l.toPhone.equals(OTHER));
    }

    // A friend's track of today from the server, then another day from the wheel.
    @Test
    public void friendTrackByDay() throws Exception {
        vip();
        friend(FRIEND, friendAuth, true);
        // Three fixes on the same day become the three points of the route, the last one at
        // latitude 39.98.
        fix(friendAuth, 39.90, 116.30, "北京市海淀区", 50);
        fix(friendAuth, 39.95, 116.35, "北京市西城区", 50);
        fix(friendAuth, 39.98, 116.45, "北京市朝阳区", 50);
        ShowFriendLocationActivity detail = detail(friendTab(FRIEND), FRIEND);
        detail.findViewById(R.id.oo).performClick();
        HistoricalTrackActivity track = (HistoricalTrackActivity) follow(detail, HistoricalTrackActivity.class);
        waitUntil(() -> line(track) != null);
        assertEquals(3, line(track).getPoints().size());
        assertEquals(39.98, line(track).getPoints().get(2).latitude, 1e-5);
        TextView day = track.findViewById(R.id.h5);
        // The day label starts at the first entry of DateUtils.getRecentDays().
        assertEquals(DateUtils.getRecentDays().get(0), day.getText().toString());
        // The no-data tip stays hidden while the chosen day has points.
        assertEquals(View.GONE, track.findViewById(R.id.o_).getVisibility());

        track.findViewById(R.id.h4).performClick();
        Dialog wheel = dialog();
        View picker = wheel.findViewById(R.id.m8);
        // A synthetic ACTION_UP at y = 1000 on the picker turns it, so after confirming with
        // R.id.m7 the label shows entry 1.
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
        wheel.findViewById(R.id.m7).performClick();
        assertEquals(DateUtils.getRecentDays().get(1), day.getText().toString());
        TextView tip = track.findViewById(R.id.o_);
        // The other day has no fixes, so the tip shows the config's historyNoDataTips once loading
        // ends.
        waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(server.config.getString("historyNoDataTips"), tip.getText().toString());
    }

    // The trial row of a non-VIP list: the demo friend moves along the sample route, cannot be deleted, has a track.
    @Test
    public void demoFriendAndTrack() throws Exception {
        RecyclerView rows = friendTab(app.getString(R.string.c4));
        // On a non-VIP list the trial row comes first and the own row offers membership.
        assertTrue(texts(rows.getChildAt(0)).contains("免费体验"));
        assertTrue(texts(row(rows, "我")).contains("开通会员"));
        // The trial row's R.id.gj opens the detail screen.
        rows.getChildAt(0).findViewById(R.id.gj).performClick();
        ShowFriendLocationActivity demo = (ShowFriendLocationActivity) follow(home, ShowFriendLocationActivity.class);
        assertTrue(screen(demo).contains("北京市海淀区"));
        AMap map = ReflectionHelpers.getField(demo, "aMap");
        double lat = map.getCameraPosition().target.latitude;
        // The camera starts within 0.01° of latitude 39.98, and the wait below needs it to move
        // along the route.
        assertEquals(39.98, lat, 0.01);
        waitUntil(() -> map.getCameraPosition().target.latitude != lat);
        demo.findViewById(R.id.ob).performClick();
        // The trial friend cannot be deleted; R.id.lj closes the dialog.
        shownDialog("体验账号不可删除哦！").findViewById(R.id.lj).performClick();
        demo.findViewById(R.id.oo).performClick();
        HistoricalTrackActivity track = (HistoricalTrackActivity) follow(demo, HistoricalTrackActivity.class);
        // The trial track draws at once, with more than one point.
        assertTrue(line(track).getPoints().size() > 1);
        assertEquals(DateUtils.getRecentDays().get(0), ((TextView) track.findViewById(R.id.h5)).getText().toString());

        // closing the screen ends its presenter's worker thread
        ActivityController<ShowFriendLocationActivity> closed = Robolectric.buildActivity(ShowFriendLocationActivity.class, demo.getIntent()).setup();
        // The worker is the thread of the presenter handler's looper.
        Thread worker = ((ShowFriendLocationPresenter) ReflectionHelpers.getField(closed.get(), "presenter")).handler.getLooper().getThread();
        closed.pause().stop().destroy();
        // Waits up to 5 s; the thread must have ended by then.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    // Help from the friend list: the second choice opens the FAQ page.
    @Test
    public void helpOpensFaq() throws Exception {
        friendTab(app.getString(R.string.c4));
        page(FriendListFragment.class).getView().findViewById(R.id.rp).performClick();
        Dialog choice = shownDialog("");
        // R.id.h1 is tapped first, then R.id.h3 in the same dialog.
        choice.findViewById(R.id.h1).performClick();
        choice.findViewById(R.id.h3).performClick();
        Activity web = follow(home, WebActivity.class);
        // The URL is the config's commentProblemUrl plus "?ver=" and today's date from
        // DateUtils.getDateDaysAgo(0).
        assertEquals(server.config.getString("commentProblemUrl") + "?ver=" + DateUtils.getDateDaysAgo(0), web.getIntent().getStringExtra("URL"));
    }

    // Help's first choice opens the keep-alive settings; on a Xiaomi phone auto-start opens the vendor screen.
    @Test
    public void keepAliveSettingsOnXiaomi() throws Exception {
        // The manufacturer is set before home opens, so every screen afterwards sees it.
        ShadowBuild.setManufacturer("Xiaomi");
        friendTab(app.getString(R.string.c4));
        page(FriendListFragment.class).getView().findViewById(R.id.rp).performClick();
        shownDialog("").findViewById(R.id.h3).performClick();
        Activity settings = follow(home, PermissionSettingActivity.class);

        // R.id.mw starts the vendor activity and shows the steps toast.
        settings.findViewById(R.id.mw).performClick();
        Intent vendor = nextStarted();
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", vendor.getComponent().getClassName());
        assertEquals("操作步骤：授权管理 -> 自启动管理 -> 允许应用自启动", toast());

        settings.findViewById(R.id.mx).performClick();
        // R.id.mx only shows the R.string.e5 toast.
        assertEquals(app.getString(R.string.e5), toast());

        settings.findViewById(R.id.my).performClick();
        // R.id.my opens the system's application details settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
    }
}
