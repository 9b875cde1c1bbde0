/*
 * Drives the account features a logged-in user reaches from the Mine tab and checks the screens,
 * the server's records and local storage afterwards. Each test logs in through the base class,
 * starts at the splash and follows started activities to home, settings or deeper screens. Helpers
 * read web page titles and URLs, the custom toast and the update dialog. Server state such as
 * expiry, audit mode, feedback, deletion flags, SMS codes and update info is set or read directly
 * on the server object.
 */
package com.fensarel.lbsguard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.lib.utils.SpUtils;
import com.fensarel.lbsguard.app.net.TokenStore;
import com.fensarel.lbsguard.mvp.ui.activity.FeedbackActivity;
import com.fensarel.lbsguard.mvp.ui.activity.LoginActivity;
import com.fensarel.lbsguard.mvp.ui.activity.NewMainActivity;
import com.fensarel.lbsguard.mvp.ui.activity.RechargeV2Activity;
import com.fensarel.lbsguard.mvp.ui.activity.SettingActivity;
import com.fensarel.lbsguard.mvp.ui.activity.SplashActivity;
import com.fensarel.lbsguard.mvp.ui.activity.UserDeleteActivity;
import com.fensarel.lbsguard.mvp.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs from the Mine tab: status, help pages, feedback, settings, logout, deletion; update prompt; leaving. */
public class AccountJobsTest extends AppTestBase {
    /**
     * Every test uses this one account; server.userId and server.smsCode are looked up by it.
     */
    private static final String PHONE = "13800000001";

    /** Logged in, the app starts at the splash, which routes to the home screen. */
    private Activity home() throws Exception {
        // login stores the session before any screen starts, which lets the splash route on to
        // home; follow never reads its first argument, so null is fine here.
        login(PHONE);
        start(SplashActivity.class);
        return follow(null, NewMainActivity.class);
    }

    /** Home, then the Mine tab's settings row. */
    private Activity settings() throws Exception {
        Activity main = home();
        main.findViewById(R.id.ko).performClick();
        main.findViewById(R.id.kp).performClick();
        return follow(main, SettingActivity.class);
    }

    private static boolean shown(Activity a, int id) {
        // isShown is true only when the view and all its ancestors are visible, so a panel inside
        // a hidden parent also reads false.
        return a.findViewById(id).isShown();
    }

    /** Title and loaded URL of a web page screen. */
    private static String page(Activity web) {
        // The WebView can sit anywhere under e6, so it is found by type rather than by id.
        WebView w = find(web.findViewById(R.id.e6), WebView.class);
        // The URL comes from Robolectric's WebView shadow, which records each load without
        // fetching anything.
        return ((TextView) web.findViewById(R.id.rb)).getText() + " " + shadowOf(w).getLastLoadedUrl();
    }

    /** Text of the app's own custom toast (a toast with its own view). */
    private static String customToast() {
        // Plain text toasts are read with toast() from the base class; this reads the text view qd
        // inside the toast's own layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.qd)).getText().toString();
    }

    /** The update prompt, among the dialogs the home screen shows. */
    private Dialog updateDialog() throws Exception {
        // Home may show other dialogs too, so the wait looks for a showing one that holds the
        // update button i2, and the next line picks that dialog out of all dialogs shown so far.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.i2) != null));
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.i2) != null).findFirst().get();
    }

    /** The views drop a second tap within 2 s. */
    private void tap(Activity a, int id) throws Exception {
        // Sleeping 2.1 s outlasts the 2 s guard, so the click counts even when the same view was
        // tapped just before; each call costs that much time.
        Thread.sleep(2100);
        a.findViewById(id).performClick();
    }

    @Test
    public void mineTabShowsPhoneAndVipStatus() throws Exception {
        Activity main = home();
        main.findViewById(R.id.ko).performClick();
        // The phone text fills in asynchronously, so the test waits for it instead of reading it
        // at once.
        waitUntil(() -> PHONE.contentEquals(((TextView) main.findViewById(R.id.ky)).getText()));
        // With no expiry on the server, panel kx shows and the expiry panel l2 stays hidden.
        assertTrue(shown(main, R.id.kx));
        assertFalse(shown(main, R.id.l2));
        // the server extends the account; back on the tab the app's own Info fetch shows the expiry
        long etm = System.currentTimeMillis() / 1000 + 30 * 86400;
        server.users.get(server.userId(PHONE)).etm = etm;
        main.findViewById(R.id.gd).performClick();
        main.findViewById(R.id.ko).performClick();
        waitUntil(() -> shown(main, R.id.l2));
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(etm * 1000));
        assertEquals(app.getString(R.string.f1, date), ((TextView) main.findViewById(R.id.l4)).getText().toString());
        assertFalse(shown(main, R.id.kx));
        // Tapping l3 must start the newer recharge screen; the intent is only checked, not
        // followed.
        main.findViewById(R.id.l3).performClick();
        assertEquals(RechargeV2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void auditModeHidesVipPanelsAndAgreementRow() throws Exception {
        // Set before home() so the config the app receives already carries audit mode.
        server.config.put("auditMode", 1);
        Activity main = home();
        main.findViewById(R.id.ko).performClick();
        waitUntil(() -> PHONE.contentEquals(((TextView) main.findViewById(R.id.ky)).getText()));
        assertFalse(shown(main, R.id.kx));
        assertFalse(shown(main, R.id.l2));
        main.findViewById(R.id.kp).performClick();
        Activity setting = follow(main, SettingActivity.class);
        // In audit mode the agreement row o2 is hidden while the privacy row o4 stays.
        assertFalse(shown(setting, R.id.o2));
        assertTrue(shown(setting, R.id.o4));
    }

    @Test
    public void faqAndComplaintPagesOpen() throws Exception {
        Activity main = home();
        main.findViewById(R.id.ko).performClick();
        main.findViewById(R.id.ku).performClick();
        // Help page URLs carry today's date as ?ver=, so the expected URL is built with the same
        // helper; a run crossing midnight could see two dates.
        String ver = "?ver=" + com.fensarel.lbsguard.app.util.DateUtils.getDateDaysAgo(0);
        // The expected string is the title, a space, then the URL, as page() joins them.
        assertEquals("常见问题 https://example.com/faq.html" + ver, page(follow(main, WebActivity.class)));
        main.findViewById(R.id.kr).performClick();
        assertEquals("我要投诉 http://static.lbs-service.example/app/contact.htm" + ver, page(follow(main, WebActivity.class)));
    }

    @Test
    public void sendFeedback() throws Exception {
        Activity main = home();
        main.findViewById(R.id.ko).performClick();
        main.findViewById(R.id.ks).performClick();
        Activity fb = follow(main, FeedbackActivity.class);
        ((EditText) fb.findViewById(R.id.fu)).setText("   ");
        ((EditText) fb.findViewById(R.id.ft)).setText(PHONE);
        fb.findViewById(R.id.fy).performClick();
        assertEquals(app.getString(R.string.et), toast());
        android.support.v7.widget.RecyclerView types = fb.findViewById(R.id.fx);
        // The type list loads asynchronously; the test waits for all four rows, then picks row
        // index 2, which the server records as ty 2.
        waitUntil(() -> types.getChildCount() == 4);
        types.getChildAt(2).performClick();
        ((EditText) fb.findViewById(R.id.fu)).setText("看不到好友位置");
        // tap() waits out the double-tap guard, since fy was clicked moments ago.
        tap(fb, R.id.fy);
        // A successful submit closes the feedback screen.
        waitUntil(fb::isFinishing);
        assertEquals("感谢您的反馈", toast());
        // Index 0 is this test's only accepted submission.
        JSONObject f = server.feedback.get(0);
        assertEquals(2, f.getIntValue("ty"));
        assertEquals("看不到好友位置", f.getString("rm"));
        assertEquals(PHONE, f.getString("ph"));
        assertEquals(server.userId(PHONE), f.getString("userId"));
    }

    @Test
    public void settingsOpenPrivacyAndAgreement() throws Exception {
        Activity setting = settings();
        setting.findViewById(R.id.o4).performClick();
        assertEquals("隐私政策 https://api.example/yinsi.html", page(follow(setting, WebActivity.class)));
        setting.findViewById(R.id.o2).performClick();
        assertEquals("付费协议 https://api.example/fuwuxieyi.html", page(follow(setting, WebActivity.class)));
    }

    @Test
    public void logOut() throws Exception {
        Activity setting = settings();
        setting.findViewById(R.id.o3).performClick();
        // Confirms the logout dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen starts in a cleared task, so back cannot return to the logged-in
        // screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(setting.isFinishing());
        // Logout must clear the login flag, set the stored user id to an empty string rather than
        // removing it, and drop the access token.
        assertFalse(SpUtils.getBoolean(app, "sp_key_is_login"));
        assertEquals("", SpUtils.getString(app, "new_sp_key_user_id"));
        assertNull(TokenStore.getToken().getAccessToken());
    }

    @Test
    public void deleteAccountAndRestoreIt() throws Exception {
        // deleteScreen starts from the settings screen, so settings() runs first.
        Activity del = deleteScreen(settings());
        del.findViewById(R.id.ao).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Text h goes with a pending deletion and c with a restored account, as the server flags
        // checked below confirm.
        waitUntil(() -> app.getString(R.string.h).contentEquals(((TextView) del.findViewById(R.id.ep)).getText()));
        assertTrue(server.users.get(server.userId(PHONE)).pendingDeletion);
        // Asking for deletion also clears the local login flag, and restoring sets it again.
        assertFalse(SpUtils.getBoolean(app, "sp_key_is_login"));
        tap(del, R.id.ao);
        waitUntil(() -> app.getString(R.string.c).contentEquals(((TextView) del.findViewById(R.id.ep)).getText()));
        assertFalse(server.users.get(server.userId(PHONE)).pendingDeletion);
        assertTrue(SpUtils.getBoolean(app, "sp_key_is_login"));
        // A third tap on the same button, now showing text c, leads back to home.
        tap(del, R.id.ao);
        follow(del, NewMainActivity.class);
    }

    private Activity deleteScreen(Activity setting) throws Exception {
        setting.findViewById(R.id.o1).performClick();
        return follow(setting, UserDeleteActivity.class);
    }

    @Test
    public void deleteAccountWithSmsCodeOnOppo() throws Exception {
        // Sets the LBS_CHANNEL manifest meta-data to oppo through the package manager shadow
        // before any screen starts; on that channel the deletion screen shows the SMS row gh.
        Bundle meta = new Bundle();
        meta.putString("LBS_CHANNEL", "oppo");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        Activity del = deleteScreen(settings());
        assertTrue(shown(del, R.id.gh));
        del.findViewById(R.id.ao).performClick();
        // With no code entered, confirming is refused before any dialog appears.
        assertEquals("请输入验证码", customToast());
        del.findViewById(R.id.gg).performClick();
        // Waits until the server has issued a code and the send button shows its countdown text.
        waitUntil(() -> server.smsCode(PHONE) != null && ((TextView) del.findViewById(R.id.gg)).getText().toString().endsWith("s重新获取"));
        EditText code = del.findViewById(R.id.fo);
        code.setText("000000");
        tap(del, R.id.ao);
        // This wrong code is turned away by the app with its custom toast and no confirm dialog;
        // the next wrong code gets past that check and is refused after the dialog with a plain
        // toast.
        assertEquals("验证码输入错误", customToast());
        // Picks a code sure to differ from the one sent: if the server sent 123456, 654321 is
        // used, otherwise 123456.
        code.setText(server.smsCode(PHONE).equals("123456") ? "654321" : "123456");
        tap(del, R.id.ao);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "验证码错误".equals(toast()));
        // A code the server refuses leaves the account untouched.
        assertFalse(server.users.get(server.userId(PHONE)).pendingDeletion);
        code.setText(server.smsCode(PHONE));
        tap(del, R.id.ao);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> app.getString(R.string.h).contentEquals(((TextView) del.findViewById(R.id.ep)).getText()));
        assertTrue(server.users.get(server.userId(PHONE)).pendingDeletion);
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        server.update.put("version", "99.0");
        // type 2 is what makes this update forced; optionalUpdateCanBeIgnored leaves type unset
        // with the same version 99.0.
        server.update.put("type", 2);
        Activity main = home();
        Dialog d = updateDialog();
        // texts() lists visible texts one per line, so the prompt must begin with these two lines.
        assertTrue(texts(d.getWindow().getDecorView()).startsWith("发现新版本\n请更新到最新版本\n"));
        // A forced update hides the ignore button qu.
        assertFalse(d.findViewById(R.id.qu).isShown());
        // Back must not dismiss a forced update.
        d.onBackPressed();
        assertTrue(d.isShowing());
        d.findViewById(R.id.i2).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        // The update button opens the download URL as the intent's data.
        assertEquals("https://example.com/download", browser.getDataString());
    }

    @Test
    public void optionalUpdateCanBeIgnored() throws Exception {
        server.update.put("version", "99.0");
        Activity main = home();
        Dialog d = updateDialog();
        // On an optional update the ignore button qu closes the prompt.
        d.findViewById(R.id.qu).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void backOnHomeGoesToAndroidHome() throws Exception {
        Activity main = home();
        // Back is sent as a full down and up pair, since a key handler may act on either.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent next = shadowOf(app).getNextStartedActivity();
        // Back on home sends the user to the launcher and leaves the activity running.
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}
