/*
 * Tests the login screen with the RxJava computation scheduler replaced by a TestScheduler, so
 * throttles and the countdown only advance when the test moves the clock. openLogin installs the
 * clock after the splash has started its next activity but before the login screen is built, and
 * realClock removes it after each test. tap moves the clock 3 s after each click so the next click
 * is accepted. SMS codes, tokens and pendingDeletion are read directly from the server.
 */
package com.fensarel.lbsguard;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.lib.utils.SpUtils;
import com.fensarel.lbsguard.app.net.TokenStore;
import com.fensarel.lbsguard.mvp.ui.activity.AddFriendActivity;
import com.fensarel.lbsguard.mvp.ui.activity.LoginActivity;
import com.fensarel.lbsguard.mvp.ui.activity.NewMainActivity;
import com.fensarel.lbsguard.mvp.ui.activity.SplashActivity;
import com.fensarel.lbsguard.mvp.ui.activity.UserDeleteActivity;
import com.fensarel.lbsguard.mvp.ui.activity.WebActivity;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS code, login, revoking a pending deletion, session expiry. */
public class LoginJobsTest extends AppTestBase {
    /** The click throttles and the countdown run on this clock once the login screen is built. */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Set by openLogin along with the phone (R.id.hq) and code (R.id.jj) fields below; each test
     * must call it first.
     */
    private Activity login;
    private EditText phone, code;

    @After
    public void realClock() {
        // A null handler restores the default scheduler for later tests.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    /** Past the first launch and logged out: the splash routes to the login screen. */
    private void openLogin() throws Exception {
        pastFirstLaunch();
        Activity splash = start(SplashActivity.class);
        // The splash keeps the real scheduler, because the clock is installed only after it has
        // started the login screen.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        login = follow(splash, LoginActivity.class);
        phone = login.findViewById(R.id.hq);
        code = login.findViewById(R.id.jj);
    }

    private void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Moving 3 s after each click keeps the next click from being swallowed by a throttle on
        // this clock.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
    }

    private void toastIs(String text) throws Exception {
        waitUntil(() -> text.equals(toast()));
    }

    /** The app's own get-code button; returns the code the SMS stand-in sent. */
    private String requestCode(String number) throws Exception {
        phone.setText(number);
        tap(login, R.id.jh);
        // Waits until the server has recorded a code for the number.
        waitUntil(() -> server.smsCode(number) != null);
        return server.smsCode(number);
    }

    @Test
    public void requestSmsCodeChecksPhoneThenCountsDown() throws Exception {
        openLogin();
        // A 7-digit number is refused with the R.string.s toast.
        phone.setText("1380000");
        tap(login, R.id.jh);
        toastIs(app.getString(R.string.s));

        requestCode("13800000002");
        toastIs("验证码已发送");
        View button = login.findViewById(R.id.jh);
        TextView time = login.findViewById(R.id.jm);
        waitUntil(() -> button.getVisibility() == View.GONE && time.getVisibility() == View.VISIBLE);
        // One second into the countdown, the label formats R.string.d5 with "59"; 60 more seconds
        // bring the button back.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitUntil(() -> app.getString(R.string.d5, "59").equals(time.getText().toString()));
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        waitUntil(() -> button.getVisibility() == View.VISIBLE && time.getVisibility() == View.GONE);
    }

    @Test
    public void loginChecksCodeAndAgreementThenFirstRunAddsFriend() throws Exception {
        openLogin();
        phone.setText("13800000003");
        // With no code, login answers R.string.r.
        tap(login, R.id.jg);
        toastIs(app.getString(R.string.r));
        code.setText("000000");
        tap(login, R.id.jk);
        // After one tap on R.id.jk, login answers R.string.q. The second tap below comes before
        // the code check is reached.
        tap(login, R.id.jg);
        toastIs(app.getString(R.string.q));
        tap(login, R.id.jk);
        String sms = requestCode("13800000003");
        tap(login, R.id.jg);
        // "000000" was typed before the real code was sent, so the server rejects it.
        toastIs("验证码错误");

        code.setText(sms);
        // The IME GO action on the code field starts login just like the button.
        code.onEditorAction(EditorInfo.IME_ACTION_GO);
        Activity add = follow(login, AddFriendActivity.class);
        // The default of true makes a missing extra fail this check.
        assertFalse(add.getIntent().getBooleanExtra("from_flag", true));
        assertTrue(SpUtils.getBoolean(app, "sp_key_is_login"));
    }

    @Test
    public void loginWithoutRegisterFirstOpensMain() throws Exception {
        server.config.put("registerFirst", 0);
        openLogin();
        code.setText(requestCode("13800000004"));
        tap(login, R.id.jg);
        follow(login, NewMainActivity.class);
        assertTrue(login.isFinishing());
        // The server holds a single token here, and it must match the one the app stored.
        assertEquals(server.tokens.keySet().iterator().next(), TokenStore.getToken().getAccessToken());
    }

    @Test
    public void agreementTextOpensAgreementPage() throws Exception {
        openLogin();
        LaunchJobsTest.link(login.findViewById(R.id.jl), 0).onClick(login.findViewById(R.id.jl));
        assertEquals("https://legal.example/UserProtocol.html", follow(login, WebActivity.class).getIntent().getStringExtra("URL"));
    }

    @Test
    public void loginToAccountPendingDeletionRevokesIt() throws Exception {
        String number = "13800000009";
        post("/locating/user/GetSMSCode", "{\"phone\":\"" + number + "\"}", null);
        JSONObject token = post("/locating/user/Login", "{\"phone\":\"" + number + "\",\"vc\":\"" + server.smsCode(number) + "\"}", null).getJSONObject("data");
        // DestroyAccount with type 0, sent with that user's own token, marks the account pending
        // deletion.
        post("/locating/user/DestroyAccount", "{\"type\":0}", "Bearer " + token.getString("accessToken"));
        assertTrue(server.users.get(server.userId(number)).pendingDeletion);

        openLogin();
        code.setText(requestCode(number));
        tap(login, R.id.jg);
        Activity delete = follow(login, UserDeleteActivity.class);
        String shown = screen(delete);
        for (int id : new int[]{R.string.d, R.string.b, R.string.a}) assertTrue(shown.contains(app.getString(id)));
        // Back starts LoginActivity but leaves the delete screen open.
        delete.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(delete.isFinishing());
        // The first R.id.ao tap revokes the deletion and changes the texts; the second goes on to
        // main.
        tap(delete, R.id.ao);
        waitUntil(() -> screen(delete).contains(app.getString(R.string.c)) && screen(delete).contains(app.getString(R.string.e)));
        assertFalse(server.users.get(server.userId(number)).pendingDeletion);
        tap(delete, R.id.ao);
        follow(delete, NewMainActivity.class);
    }

    @Test
    public void expiredSessionGoesBackToLogin() throws Exception {
        login("13800000038");
        // Clearing the tokens makes the stored login invalid, so the main screen's first call
        // sends the user back to login.
        server.tokens.clear();
        Activity main = follow(start(SplashActivity.class), NewMainActivity.class);
        assertNotNull(follow(main, LoginActivity.class));
        toastIs("登录信息过期，请重新登录");
        assertTrue(main.isFinishing());
        assertFalse(SpUtils.getBoolean(app, "sp_key_is_login"));
    }
}
