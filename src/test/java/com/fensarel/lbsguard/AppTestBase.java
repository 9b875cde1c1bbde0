/*
 * Sets up every Robolectric test of the app. Before each test it starts an ApiServer, publishes
 * its URL in the lbsguard.api system property, turns off map networking and takes the application;
 * after each test it stops the server and clears the property. Helpers then run the app as a user
 * would: waitUntil pumps the main looper until a condition holds, follow turns the app's last
 * requested start into a real activity, login seeds a session the way the app stores one, and
 * texts, find, toast and dialog read what is on screen.
 */
package com.fensarel.lbsguard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.MapsInitializer;
import com.app.lib.utils.SpUtils;
import com.fensarel.lbsguard.app.net.TokenStore;
import com.fensarel.lbsguard.app.net.bean.TokenBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server, points the app at it (setting lbsguard.api) and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A fresh server per test, so accounts and orders on the server never carry over between
     * tests.
     */
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0).start();
        // Must happen before any screen starts; stopServer clears it so nothing later points at a
        // stopped server.
        System.setProperty("lbsguard.api", server.url());
        // Keeps the AMap 2D map SDK from using the network while map views run under the tests.
        MapsInitializer.setNetworkEnable(false);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("lbsguard.api");
    }

    /** Runs the main looper until the condition holds (30 s at most, for a loaded machine). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling runs everything posted to the main looper so far, so UI updates queued by
            // background work reach the views before the check.
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            // The 20 ms pause gives background threads time to post their results between polls.
            Thread.sleep(20);
        }
    }

    /** Builds and starts the activity that the app last asked to start, as the system would. */
    protected Activity follow(Activity from, Class<? extends Activity> expected) throws Exception {
        waitUntil(() -> {
            // peek leaves the intent queued; an implicit intent at the head, such as a settings or
            // browser one, never satisfies the wait, so tests consume or clear those first.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        // getNextStartedActivity removes the intent, so each start is followed at most once; from
        // is never read.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        // setup() takes the activity through create, start and resume and makes it visible, with
        // the intent the app sent.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        // No intent is passed, so the activity gets Robolectric's default intent for its class.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Consent given and welcome seen, as after a first launch. */
    protected void pastFirstLaunch() {
        SpUtils.putBoolean(app, "sp_key_agree_privacy", true);
        SpUtils.putBoolean(app, "sp_key_enter_welcome", true);
    }

    /** Logs a phone in against the server (SMS code and Login) and stores the session as the app does. */
    protected String login(String phone) throws Exception {
        // The server issues a code per phone that smsCode reads back, so logging in needs no real
        // SMS.
        post("/locating/user/GetSMSCode", "{\"phone\":\"" + phone + "\"}", null);
        JSONObject res = post("/locating/user/Login", "{\"phone\":\"" + phone + "\",\"vc\":\"" + server.smsCode(phone) + "\"}", null);
        // The token sits in the data field of the login response.
        TokenBean token = JSON.parseObject(res.getString("data"), TokenBean.class);
        pastFirstLaunch();
        // These keys are what the app keeps for a session, so any screen started afterwards sees a
        // logged-in user.
        TokenStore.saveToken(token);
        SpUtils.putBoolean(app, "sp_key_is_login", true);
        SpUtils.putString(app, "sp_key_user_phone", phone);
        SpUtils.putString(app, "new_sp_key_user_id", server.userId(phone));
        // An Authorization value such as "Bearer abc" for token type Bearer and access token abc.
        return token.getTokenType() + " " + token.getAccessToken();
    }

    /** A direct call to the server, as another user's phone would make it. */
    protected JSONObject post(String path, String json, String auth) throws Exception {
        Request.Builder b = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        // A null auth sends no Authorization header, as for the SMS code and login calls.
        if (auth != null) b.header("Authorization", auth);
        // Runs synchronously on the test thread with a new client each time; the reply body is
        // parsed as JSON.
        return JSON.parseObject(new OkHttpClient().newCall(b.build()).execute().body().string());
    }

    /** The first view of the type under v, depth first. */
    protected static <T extends View> T find(View v, Class<T> type) {
        // The root itself counts, so passing a WebView returns it; null means no view of the type
        // exists.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every visible text under the view, one per line. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE prunes its whole subtree, since children of a hidden group
        // are not seen either.
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped so blank views add no lines; a title and a message give
        // "title\nmessage\n".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
