package com.fensarel.lbsguard;

import android.app.Activity;
import android.app.Dialog;

import com.fensarel.lbsguard.mvp.ui.activity.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

/** The start: launches the launcher activity against the stand-in server and prints what it shows. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherShowsConsentDialog() throws Exception {
        Activity splash = start(SplashActivity.class);
        waitUntil(() -> dialog() != null && dialog().isShowing());
        Dialog d = dialog();
        System.out.println("== " + splash.getClass().getSimpleName() + "\n" + screen(splash));
        System.out.println("== dialog\n" + texts(d.getWindow().getDecorView()));
        assertNotNull(d);
    }
}
