/*
 * Resolves the launcher activity from the package manager, runs it through setup, prints the
 * screen and the first shown dialog to standard output, and checks that the dialog holds
 * R.string.aj.
 */
package com.fensarel.lbsguard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** The start: launches the manifest's launcher activity against the stand-in server and prints what it shows. */
public class LaunchTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherShowsConsentDialog() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded from the launch intent's component, so the test follows whatever the
        // manifest declares.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // The dialog may appear only after setup, so the test polls until it shows.
        waitUntil(() -> dialog() != null && dialog().isShowing());
        Dialog d = dialog();
        System.out.println("== " + splash.getClass().getSimpleName() + "\n" + screen(splash));
        System.out.println("== dialog\n" + texts(d.getWindow().getDecorView()));
        assertTrue(texts(d.getWindow().getDecorView()).contains(app.getString(R.string.aj)));
    }
}
