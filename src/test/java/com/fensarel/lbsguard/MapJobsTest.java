/*
 * Robolectric tests that drive the home map, the friend strip, the location upload service, friend
 * requests, the location permission prompt, the free trial map and first-login onboarding, all
 * against the ApiServer held by the base class. Helpers first set up server state with direct API
 * posts (register, vip, befriend, upload). signIn then gives this device a session and a finished
 * user/Info fetch, and it must run before home(). home() starts NewMainActivity and feeds
 * MainFragment one fix. Tests then read views by id, markers by their tagged index, and the
 * server's recorded locations, links and reminds. realClock undoes the TestScheduler that
 * freeTrialMap installs.
 */
package com.fensarel.lbsguard;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.app.lib.utils.SpUtils;
import com.fensarel.lbsguard.app.net.UserInfoFetcher;
import com.fensarel.lbsguard.app.util.SampleRoutes;
import com.fensarel.lbsguard.app.service.LocationService;
import com.fensarel.lbsguard.app.service.SilentMusicService;
import com.fensarel.lbsguard.mvp.ui.activity.AddFriendActivity;
import com.fensarel.lbsguard.mvp.ui.activity.FreeExpActivity;
import com.fensarel.lbsguard.mvp.ui.activity.GuidePermissionActivity;
import com.fensarel.lbsguard.mvp.ui.activity.LoginActivity;
import com.fensarel.lbsguard.mvp.ui.activity.NewMainActivity;
import com.fensarel.lbsguard.mvp.ui.activity.RechargeV2Activity;
import com.fensarel.lbsguard.mvp.ui.activity.SplashActivity;
import com.fensarel.lbsguard.mvp.ui.fragment.MainFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs on the home map (MainFragment in NewMainActivity) and the screens it leads to. */
public class MapJobsTest extends AppTestBase {
    /**
     * Each test registers only the numbers it needs, so server state starts fresh for each of
     * them.
     */
    static final String ME = "13800000001", FRIEND = "13800000002", OTHER = "13800000003";

    /** A phone that signs up on its own device: the server knows it, this device does not. */
    String register(String phone) throws Exception {
        // The SMS code has to be requested first, or server.smsCode(phone) has no code to put in
        // the Login body.
        post("/locating/user/GetSMSCode", "{\"phone\":\"" + phone + "\"}", null);
        // The Login answer's data field is itself a JSON string, so it is parsed a second time to
        // reach accessToken.
        String data = post("/locating/user/Login", "{\"phone\":\"" + phone + "\",\"vc\":\"" + server.smsCode(phone) + "\"}", null).getString("data");
        return "Bearer " + JSON.parseObject(data).getString("accessToken");
    }

    /**
     * Expiry is in epoch seconds. on gives now + 2,592,000 s (30 × 86400, thirty days); off gives
     * now − 1, already past, so the lapse shows on the app's next user/Info fetch.
     */
    void vip(String phone, boolean on) {
        server.users.get(server.userId(phone)).etm = System.currentTimeMillis() / 1000 + (on ? 30 * 86400 : -1);
    }

    /** The other phone's app uploads its position (LocationService's GetLocations). */
    void upload(String auth, double lat, double lon, String address) throws Exception {
        // The body is built by string concatenation, so address must not contain a double quote.
        // Battery is fixed at 66.
        post("/locating/user/GetLocations", "{\"IsSendData\":true,\"Location\":{\"latitude\":" + lat + ",\"longitude\":" + lon
                + ",\"address\":\"" + address + "\",\"battery\":66}}", auth);
    }

    /**
     * Error code 0 is AMap's code for a successful fix; the provider name is "gps".
     */
    static AMapLocation fix(double lat, double lon, String address) {
        AMapLocation l = new AMapLocation("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAddress(address);
        l.setErrorCode(0);
        return l;
    }

    void grantLocation() {
        // Grants all three location permissions, background included, before the activity starts;
        // locationPermissionPromptOnMap leaves this out to get the prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /** Logged in as LoginPresenter leaves it: session stored, then the app's own user/Info fetch. */
    String signIn(String phone, boolean vip) throws Exception {
        // register and vip must come before login so the session is opened on a server that
        // already holds the expiry.
        register(phone);
        vip(phone, vip);
        String auth = login(phone);
        // The one-element array lets the anonymous callback set a flag that the lambda can read.
        // Success and failure both count as done, so the wait ends even when the fetch fails.
        boolean[] done = {false};
        UserInfoFetcher.fetchUserInfo(new UserInfoFetcher.UserInfoCallback() {
            public void onSuccess(String code) { done[0] = true; }
            public void onFailure(int errorCode, String message) { done[0] = true; }
        });
        waitUntil(() -> done[0]);
        return auth;
    }

    /**
     * from and to are Authorization values. With to null, only the request is sent and the link
     * stays pending, as for the incoming requests in acceptIncomingFriendRequest.
     */
    void befriend(String from, String fromPhone, String to, String toPhone) throws Exception {
        post("/locating/user/AddFriend", "{\"FriendPhone\":\"" + toPhone + "\"}", from);
        if (to != null) post("/locating/user/AuditFriend", "{\"FriendPhone\":\"" + fromPhone + "\"}", to);
    }

    /** NewMainActivity with its map fed one device fix, once the first GetLocations answer is shown. */
    NewMainActivity home(int rows) throws Exception {
        // rows counts the own entry at index 0 plus every linked user: one friend gives home(2),
        // and tapRow(…, 1) is that friend.
        NewMainActivity a = start(NewMainActivity.class);
        map(a).onLocationChanged(fix(39.9000, 116.4000, "北京市东城区天安门"));
        // Both the adapter count and the laid-out child count are awaited, so getChildAt(i) in
        // tapRow finds a view.
        waitUntil(() -> strip(a).getAdapter().getItemCount() == rows && strip(a).getChildCount() == rows);
        return a;
    }

    @Before
    public void battery() {
        // Each test starts with a battery capacity of 80 in the shadow BatteryManager, so battery
        // reads have a known value.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
    }

    @After
    public void realClock() {
        // Puts back the schedulers that freeTrialMap replaced, so later tests run on real time.
        RxJavaPlugins.reset();
    }

    static MainFragment map(Activity a) {
        // Scans the attached fragments and fails the test with an AssertionError when none is a
        // MainFragment.
        for (Fragment f : ((NewMainActivity) a).getSupportFragmentManager().getFragments())
            if (f instanceof MainFragment) return (MainFragment) f;
        throw new AssertionError("no MainFragment");
    }

    static RecyclerView strip(Activity a) {
        return a.findViewById(R.id.k3);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        // Idling the main looper after the click runs the posted work before the caller asserts.
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tapRow(RecyclerView strip, int i) {
        strip.getChildAt(i).performClick();
        ShadowLooper.idleMainLooper();
    }

    static AMap amap(Activity a) {
        return ((MapView) a.findViewById(R.id.ki)).getMap();
    }

    /** Map markers in view, by the user index the screen tags them with. */
    static Map<String, LatLng> markers(Activity a) {
        Map<String, LatLng> m = new HashMap<>();
        // Markers without a tag object are skipped. Keys are the tag's toString, so the friend in
        // strip row 1 is "1".
        for (Marker k : amap(a).getMapScreenMarkers()) if (k.getObject() != null) m.put(k.getObject().toString(), k.getPosition());
        return m;
    }

    @Test
    public void homeMapShowsOwnPositionFriendStripAndVipMarkers() throws Exception {
        String friend = register(FRIEND);
        befriend(signIn(ME, true), ME, friend, FRIEND);
        upload(friend, 39.9010, 116.4010, "北京市东城区南池子");
        grantLocation();

        NewMainActivity a = home(2);
        List<String> services = new ArrayList<>();
        // Drains every started-service intent. Only membership is checked, not order.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) services.add(i.getComponent().getClassName());
        assertTrue(services.toString(), services.contains(SilentMusicService.class.getName()) && services.contains(LocationService.class.getName()));
        assertEquals("北京市东城区天安门", text(a, R.id.k4));
        // Only the first character is checked, because the rest of this text is not fixed.
        assertTrue(text(a, R.id.om).startsWith("自"));
        assertTrue(texts(strip(a)).contains(FRIEND));
        // The friend's upload at 39.9010 appears as marker "1"; ME was made VIP in signIn.
        assertEquals(39.9010, markers(a).get("1").latitude, 1e-6);

        // the device's location service uploads the next fix; its answer reaches the map and, from there, the friend list
        upload(friend, 39.9030, 116.4002, "北京市东城区南河沿");
        // The service is built on its own, outside the activity. Its onLocationChanged uploads the
        // fix, and the reply carries the friend's newer address.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        service.onLocationChanged(fix(39.9001, 116.4001, "北京市东城区天安门"));
        waitUntil(() -> texts(a.findViewById(R.id.ge)).contains("北京市东城区南河沿"));
        List<JSONObject> mine = server.locations.get(server.userId(ME));
        // The last location the server stored for ME has the fix's latitude, which proves the
        // service uploaded it.
        assertEquals(39.9001, mine.get(mine.size() - 1).getDoubleValue("latitude"), 1e-9);
        Robolectric.buildService(SilentMusicService.class).create().destroy();
    }

    @Test
    public void mapRequestSendsTheOwnPositionOnlyEncrypted() throws Exception {
        signIn(ME, true);
        grantLocation();
        MainFragment map = map(home(1));
        List<String> bodies = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port. Every request gets a 404 with no body (length −1);
        // only GetLocations bodies are recorded.
        HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        raw.createContext("/", ex -> {
            // The \A delimiter makes Scanner return the whole body as one token.
            if (ex.getRequestURI().getPath().endsWith("/v2/GetLocations")) bodies.add(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        raw.start();
        // Points the lbsguard.api property at the raw server, so the next requestLocations call
        // reaches it rather than ApiServer.
        System.setProperty("lbsguard.api", "http://127.0.0.1:" + raw.getAddress().getPort());
        try {
            map.requestLocations();
            waitUntil(() -> !bodies.isEmpty());
        } finally {
            // Stopping in finally frees the port even when the wait times out.
            raw.stop(0);
        }
        JSONObject sent = JSON.parseObject(bodies.get(0));
        assertTrue(sent.containsKey("p"));
        // The request body must carry the key p and must not carry l.
        assertFalse(sent.toJSONString(), sent.containsKey("l"));
    }

    @Test
    public void inspectFriendOnMap() throws Exception {
        // me is declared here and assigned inside the next befriend call.
        String friend = register(FRIEND), me;
        register(OTHER);
        befriend(me = signIn(ME, true), ME, friend, FRIEND);
        // OTHER gets a request but never audits it, so the third row is a pending non-friend.
        befriend(me, ME, null, OTHER);
        upload(friend, 39.9027, 116.4000, "北京市东城区南池子");
        grantLocation();
        NewMainActivity a = home(3);

        tapRow(strip(a), 1);
        assertEquals("北京市东城区南池子", text(a, R.id.k4));
        // 39.9027 − 39.9000 = 0.0027° of latitude, about 0.0027 × 111 km ≈ 0.30 km, shown as
        // "0.3".
        assertEquals("0.3", text(a, R.id.of));
        assertTrue(text(a, R.id.om).startsWith("自"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.jt).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.jw).getVisibility());

        tapRow(strip(a), 2);
        // Row 2 is OTHER, whose request is still pending.
        assertEquals(View.VISIBLE, strip(a).getChildAt(2).findViewById(R.id.kd).getVisibility());
        assertEquals("对方还不是您的好友，同意后即可查看", text(a, R.id.k4));
        assertEquals("通知对方", text(a, R.id.ju));
        assertEquals(View.GONE, a.findViewById(R.id.jt).getVisibility());

        // VIP runs out on the server; the next visit to the map page refreshes user/Info
        vip(ME, false);
        click(a, R.id.gd);
        click(a, R.id.jn);
        // The refresh is asynchronous, so the test waits for the stored VIP flag to turn false
        // before tapping.
        waitUntil(() -> !SpUtils.getBoolean(app, "sp_key_user_is_vip"));
        tapRow(strip(a), 1);
        assertEquals("无法获取好友位置，请先获取vip权限", text(a, R.id.k4));
        assertEquals("前往获取", text(a, R.id.ju));
        click(a, R.id.ju);
        // The button under the no-VIP message starts RechargeV2Activity.
        assertEquals(RechargeV2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recentreOnMyself() throws Exception {
        String friend = register(FRIEND);
        befriend(signIn(ME, true), ME, friend, FRIEND);
        // The friend is placed far from the own fix at 39.90, so a camera move to the friend can
        // be told apart from a move to self.
        upload(friend, 39.9500, 116.4500, "北京市朝阳区三里屯");
        grantLocation();
        NewMainActivity a = home(2);
        tapRow(strip(a), 1);
        // Above 39.94 means the camera followed the tap to the friend.
        assertTrue(amap(a).getCameraPosition().target.latitude > 39.94);

        click(a, R.id.jq);
        LatLng centre = amap(a).getCameraPosition().target;
        // Back within 0.01° of the own fix at 39.90, 116.40.
        assertEquals(39.90, centre.latitude, 0.01);
        assertEquals(116.40, centre.longitude, 0.01);
        assertEquals("北京市东城区天安门", text(a, R.id.k4));
        assertEquals("添加好友", text(a, R.id.ju));
    }

    @Test
    public void acceptIncomingFriendRequest() throws Exception {
        String friend = register(FRIEND), other = register(OTHER);
        // ME is not VIP in this test.
        signIn(ME, false);
        // Both requests are sent to ME and left unaudited, so two dialogs are due at startup.
        befriend(friend, FRIEND, null, ME);
        befriend(other, OTHER, null, ME);
        grantLocation();
        NewMainActivity a = start(NewMainActivity.class);

        waitUntil(() -> dialog() != null && dialog().isShowing());
        Dialog request = dialog();
        for (int i = 0; i < 50; i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); } // reading it, while the other startup answers land
        assertTrue(texts(request.getWindow().getDecorView()).contains(FRIEND + " 请求添加您为好友，是否同意？"));
        // b6 on the first dialog accepts FRIEND's request.
        request.findViewById(R.id.b6).performClick();
        waitUntil(() -> "已同意".equals(toast()));
        waitUntil(() -> strip(a).getAdapter().getItemCount() == 2);
        assertTrue(texts(strip(a)).contains(FRIEND));

        // the next request comes up after the refresh; cancelling just closes it
        waitUntil(() -> dialog() != request && dialog().isShowing());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(OTHER));
        // b7 closes OTHER's dialog.
        dialog().findViewById(R.id.b7).performClick();
        ShadowLooper.idleMainLooper();
        // Only OTHER's link must still be status 0; FRIEND's accepted link is 1, so cancelling
        // left the server unchanged.
        for (ApiServer.Link l : server.links)
            assertEquals(l.toString(), l.fromId.equals(server.userId(OTHER)) ? 0 : 1, l.status);
    }

    @Test
    public void leaveReminderAndLeaveAlert() throws Exception {
        String friend = register(FRIEND);
        befriend(signIn(ME, true), ME, friend, FRIEND);
        upload(friend, 39.9027, 116.4000, "北京市东城区南池子");
        grantLocation();
        NewMainActivity a = home(2);
        tapRow(strip(a), 1);
        // With friend row 1 selected, jt sends a remind for that friend.
        click(a, R.id.jt);
        waitUntil(() -> "已通知对方".equals(toast()));
        assertEquals(FRIEND, server.reminds.get(0).phone);

        // the friend walks 2 km away; my device's next upload brings the alert
        upload(friend, 39.9200, 116.4000, "北京市东城区雍和宫");
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        service.onLocationChanged(fix(39.9000, 116.4000, "北京市东城区天安门"));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("以下好友已离开", alert.getTitle().toString());
        // The message lists each friend in 【】 brackets followed by a newline.
        assertEquals("【" + FRIEND + "】\n", alert.getMessage().toString());
    }

    @Test
    public void locationPermissionPromptOnMap() throws Exception {
        // Location is not granted here, so the permission dialog shows.
        signIn(ME, false);
        NewMainActivity a = start(NewMainActivity.class);
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.je) != null);
        dialog().findViewById(R.id.je).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("请在权限管理中开启位置权限", toast());

        // asked before and refused once: the prompt asks again instead
        for (String p : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION})
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        // The first dialog is kept so that the wait can tell a newly shown dialog from it.
        Dialog first = dialog();
        NewMainActivity b = start(NewMainActivity.class);
        waitUntil(() -> dialog() != first && dialog().isShowing());
        dialog().findViewById(R.id.je).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(b).getLastRequestedPermission());
    }

    @Test
    public void freeTrialMap() throws Exception {
        signIn(ME, false);
        grantLocation();
        NewMainActivity a = home(1);
        click(a, R.id.ju);
        Activity add = follow(a, AddFriendActivity.class);
        // The TestScheduler is installed before FreeExpActivity starts, so its 5 s timer runs on a
        // virtual clock; realClock resets it.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        click(add, R.id.gc);
        Activity trial = follow(add, FreeExpActivity.class);

        ((AMapLocationListener) trial).onLocationChanged(fix(39.98, 116.27, "北京市海淀区"));
        RecyclerView users = trial.findViewById(R.id.k3);
        // Three rows, two of them the sample friends checked next.
        waitUntil(() -> users.getChildCount() == 3);
        assertTrue(texts(users).contains("好友1") && texts(users).contains("好友2"));
        tapRow(users, 1);
        // the map follows 好友1 along the sample route, one step every 5 s
        double start = amap(trial).getCameraPosition().target.latitude;
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        // One step is the latitude difference between the first two SampleRoutes points, and 5 s
        // of virtual time moves the camera by exactly that amount.
        double step = SampleRoutes.locations.get(1).getLatitude() - SampleRoutes.locations.get(0).getLatitude();
        assertEquals(start + step, amap(trial).getCameraPosition().target.latitude, 1e-5);

        click(trial, R.id.jx);
        // jx is refused for trial users, with this toast.
        assertEquals("体验用户暂不支持此功能", toast());
        click(trial, R.id.jq);
        assertTrue(trial.isFinishing());
        // Nothing done in the trial creates friend links on the server.
        assertTrue(server.links.isEmpty());
    }

    /** The first login of a fresh install: splash, login by SMS, then the onboarding add-friend screen. */
    Activity onboard(String phone) throws Exception {
        // pastFirstLaunch comes before the splash, which then leads to LoginActivity.
        pastFirstLaunch();
        Activity login = follow(start(SplashActivity.class), LoginActivity.class);
        ((TextView) login.findViewById(R.id.hq)).setText(phone);
        click(login, R.id.jh);
        // The code is requested asynchronously, so the test waits until the server has issued one.
        waitUntil(() -> server.smsCode(phone) != null);
        ((TextView) login.findViewById(R.id.jj)).setText(server.smsCode(phone));
        click(login, R.id.jg);
        return follow(login, AddFriendActivity.class);
    }

    @Test
    public void onboardingAddFirstFriend() throws Exception {
        Activity add = onboard(ME);
        ((TextView) add.findViewById(R.id.b5)).setText("1380000");
        click(add, R.id.b2);
        assertEquals("请输入正确的手机号", toast());

        ((TextView) add.findViewById(R.id.b5)).setText(FRIEND);
        // Over 2 s must pass after the first tap, as in the other 2100 ms waits, or b2's second
        // tap is not acted on.
        Thread.sleep(2100);
        click(add, R.id.b2);
        follow(add, GuidePermissionActivity.class);
        assertTrue(add.isFinishing());
        // The only link runs from ME's id to FRIEND's phone.
        assertEquals(FRIEND, server.links.get(0).toPhone);
        assertEquals(server.userId(ME), server.links.get(0).fromId);
    }

    @Test
    public void onboardingAddFirstFriendAsVipGoesHome() throws Exception {
        // ME is registered and made VIP before the first login, so the onboarding add leads to
        // NewMainActivity, not GuidePermissionActivity.
        register(ME);
        vip(ME, true);
        Activity add = onboard(ME);
        waitUntil(() -> SpUtils.getBoolean(app, "sp_key_user_is_vip"));
        ((TextView) add.findViewById(R.id.b5)).setText(FRIEND);
        click(add, R.id.b2);
        follow(add, NewMainActivity.class);
        assertEquals(1, server.links.size());
    }
}
