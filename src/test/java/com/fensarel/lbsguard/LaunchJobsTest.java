/*
 * Drives the first-launch consent, start-up routing, config failure, splash ad step, welcome pages
 * and the oppo-channel consent. Each test builds SplashActivity and follows the activities it
 * starts. The seen field lets shownDialog wait for a dialog other than the one it returned last,
 * so two dialogs of one type in a test are told apart. Consent is read back from the
 * "sp_key_agree_privacy" preference. The channel is changed by writing LBS_CHANNEL into the
 * package metadata before the splash starts.
 */
package com.fensarel.lbsguard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.app.lib.utils.SpUtils;
import com.fensarel.lbsguard.mvp.ui.activity.AddFriendActivity;
import com.fensarel.lbsguard.mvp.ui.activity.LoginActivity;
import com.fensarel.lbsguard.mvp.ui.activity.NewMainActivity;
import com.fensarel.lbsguard.mvp.ui.activity.SplashActivity;
import com.fensarel.lbsguard.mvp.ui.activity.WebActivity;
import com.fensarel.lbsguard.mvp.ui.activity.WelcomeActivity;
import com.fensarel.lbsguard.mvp.ui.dialog.GuideDialog;
import com.fensarel.lbsguard.mvp.ui.dialog.PrivacyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consent, start-up routing, config failure, splash ad step, welcome pages, OPPO consent. */
public class LaunchJobsTest extends AppTestBase {

    /**
     * The last dialog shownDialog returned; replaced on every return.
     */
    private Dialog seen;

    /** Waits for a newly shown dialog of the type. */
    private Dialog shownDialog(Class<? extends Dialog> type) throws Exception {
        // The check dialog() != seen skips the dialog handed out before.
        waitUntil(() -> type.isInstance(dialog()) && dialog().isShowing() && dialog() != seen);
        return seen = dialog();
    }

    /** Taps through every page of the onboarding guide. */
    private void finishGuide() throws Exception {
        Dialog guide = shownDialog(GuideDialog.class);
        // The first Button in the guide's window is clicked until the guide closes.
        Button next = find(guide.getWindow().getDecorView(), Button.class);
        while (guide.isShowing()) next.performClick();
    }

    /** Clicks the n-th link of a text and returns the web page the app opened. */
    static ClickableSpan link(TextView text, int n) {
        // Spans come in text order from 0 to length, so n = 0 is the first link and n = 1 the
        // second.
        return ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[n];
    }

    private void openPage(Activity from, TextView text, int n, String title, String url) throws Exception {
        // After the click, the test checks the title in R.id.rb of the opened WebActivity and the
        // last URL its WebView loaded.
        link(text, n).onClick(text);
        Activity web = follow(from, WebActivity.class);
        assertEquals(title, ((TextView) web.findViewById(R.id.rb)).getText().toString());
        assertEquals(url, shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    private void setChannel(String channel) throws Exception {
        // The stored package info is changed in place, so this must happen before the splash
        // starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("LBS_CHANNEL", channel);
    }

    private boolean agreed() {
        return SpUtils.getBoolean(app, "sp_key_agree_privacy");
    }

    @Test
    public void firstLaunchConsentRefuseClosesAgreeShowsGuideThenWelcome() throws Exception {
        Activity splash = start(SplashActivity.class);
        // On the consent dialog, R.id.ld closes the splash without recording agreement.
        shownDialog(AlertDialog.class).findViewById(R.id.ld).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(agreed());

        splash = start(SplashActivity.class);
        Dialog consent = shownDialog(AlertDialog.class);
        // R.id.sd hides the consent, but agreement is only recorded once the guide has been tapped
        // through.
        consent.findViewById(R.id.sd).performClick();
        assertFalse(consent.isShowing());
        assertFalse(agreed());
        finishGuide();
        assertTrue(agreed());
        follow(splash, WelcomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentTextsOpenAgreementAndPrivacyPages() throws Exception {
        Activity splash = start(SplashActivity.class);
        TextView text = shownDialog(AlertDialog.class).findViewById(R.id.bf);
        // The first link opens the R.string.ed page and the second the R.string.ec page.
        openPage(splash, text, 0, app.getString(R.string.ed), "https://app.backend.example/UserProtocol.html");
        openPage(splash, text, 1, app.getString(R.string.ec), "https://app.backend.example/yinsi.html");
    }

    @Test
    public void startUpRoutesToWelcomeThenLoginThenMain() throws Exception {
        // Pre-agreeing skips the consent dialog.
        SpUtils.putBoolean(app, "sp_key_agree_privacy", true);
        // Starts in turn route to welcome, then to login, and after login() to main.
        follow(start(SplashActivity.class), WelcomeActivity.class);
        follow(start(SplashActivity.class), LoginActivity.class);
        login("13800000001");
        follow(start(SplashActivity.class), NewMainActivity.class);
    }

    @Test
    public void configUnavailableShowsExitDialogThatEndsTheProcess() throws Exception {
        pastFirstLaunch();
        // The server stops before the splash starts, so the config request fails.
        server.stop();
        Activity splash = start(SplashActivity.class);
        AlertDialog exit = (AlertDialog) shownDialog(AlertDialog.class);
        assertTrue(texts(exit.getWindow().getDecorView()).contains(app.getString(R.string.d4)));
        // After 2.5 s, nothing has started and the splash is still open: the dialog holds the app
        // on the splash.
        Thread.sleep(2500);
        waitUntil(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        Button ok = exit.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.ch), ok.getText().toString());
        ok.performClick();
        // The positive R.string.ch button kills the process.
        waitUntil(() -> ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void configSlowerThanTheSplashStillRoutes() throws Exception {
        pastFirstLaunch();
        Activity splash;
        // The splash starts while this thread holds the server object's monitor for just over 3 s.
        // Once released, the splash must still reach login.
        synchronized (server) {
            splash = start(SplashActivity.class);
            long end = System.currentTimeMillis() + 3000;
            waitUntil(() -> System.currentTimeMillis() > end);
        }
        follow(splash, LoginActivity.class);
    }

    @Test
    public void splashAdStepRoutesOnWithNoAdAndIsSkippedInAuditMode() throws Exception {
        pastFirstLaunch();
        follow(start(SplashActivity.class), LoginActivity.class);
        // With auditMode 1 the ad step is skipped and routing still ends at login.
        server.config.put("auditMode", 1);
        follow(start(SplashActivity.class), LoginActivity.class);
    }

    @Test
    public void welcomePagesLeadToLoginWhenRegisterFirst() throws Exception {
        SpUtils.putBoolean(app, "sp_key_agree_privacy", true);
        Activity welcome = follow(start(SplashActivity.class), WelcomeActivity.class);
        // location, storage and phone asked for at once; background location beside foreground would void the request
        waitUntil(() -> shadowOf(welcome).getLastRequestedPermission() != null);
        // The first recorded request must not list ACCESS_BACKGROUND_LOCATION.
        assertFalse(Arrays.asList(shadowOf(welcome).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION));
        for (int id : new int[]{R.id.s2, R.id.s4, R.id.s6, R.id.s7}) {
            // Each view is waited for because the pages appear one after another.
            waitUntil(() -> welcome.findViewById(id) != null);
            welcome.findViewById(id).performClick();
        }
        follow(welcome, LoginActivity.class);
    }

    @Test
    public void oppoAddFriendAsksConsentAfterThreeWelcomePages() throws Exception {
        setChannel("oppo");
        // With the oppo channel, uiType 0 and registerFirst 0, three welcome taps lead to
        // AddFriendActivity.
        server.config.put("uiType", 0);
        server.config.put("registerFirst", 0);
        Activity welcome = follow(start(SplashActivity.class), WelcomeActivity.class);
        for (int id : new int[]{R.id.s2, R.id.s4, R.id.s6}) {
            waitUntil(() -> welcome.findViewById(id) != null);
            welcome.findViewById(id).performClick();
        }
        Activity add = follow(welcome, AddFriendActivity.class);
        // The default of true makes a missing extra fail this check.
        assertFalse(add.getIntent().getBooleanExtra("from_flag", true));
        // On PrivacyDialog, R.id.ld records agreement and closes it, unlike the same id on the
        // splash consent.
        shownDialog(PrivacyDialog.class).findViewById(R.id.ld).performClick();
        assertTrue(agreed());
        assertFalse(dialog().isShowing());
        assertFalse(add.isFinishing());
    }

    @Test
    public void oppoLoginAsksConsentAndRefusingClosesIt() throws Exception {
        setChannel("oppo");
        // Marking the welcome as seen sends the splash straight to login.
        SpUtils.putBoolean(app, "sp_key_enter_welcome", true);
        Activity login = follow(start(SplashActivity.class), LoginActivity.class);
        Dialog privacy = shownDialog(PrivacyDialog.class);
        // The second link of the oppo privacy dialog opens the R.string.ec page.
        openPage(login, privacy.findViewById(R.id.bf), 1, app.getString(R.string.ec), "https://api.trackhub.example/yinsi.html");
        privacy.findViewById(R.id.sd).performClick();
        finishGuide();
        assertTrue(login.isFinishing());
        assertFalse(agreed());
    }
}
