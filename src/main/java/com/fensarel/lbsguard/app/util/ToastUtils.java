/*
 * Shows short text toasts near the bottom of the screen through one Toast instance, created lazily
 * from the application context and reused for every message. Because the instance is shared, a new
 * message replaces the text of the one already showing.
 */
package com.fensarel.lbsguard.app.util;

import android.view.Gravity;
import android.widget.Toast;

import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.ObjectUtils;
import com.fensarel.lbsguard.app.net.ResourceUtils;

public class ToastUtils {

    private static Toast toast;
    private static int toastDuration;

    /**
     * The null check is repeated inside the lock so that two threads racing here still create only
     * one Toast.
     */
    private static Toast getToast() {
        if (ObjectUtils.isNull(toast)) {
            synchronized (ToastUtils.class) {
                if (ObjectUtils.isNull(toast)) {
                    toast = Toast.makeText(LbsApp.getApplication(), "", Toast.LENGTH_SHORT);
                }
            }
        }
        return toast;
    }

    public static void showToast(int resId) {
        displayToast(Toast.LENGTH_SHORT, ResourceUtils.getString(resId));
    }

    private static void displayToast(int duration, CharSequence sequence) {
        try {
            Toast toast = getToast();
            // Text made only of spaces, such as "  ", collapses to empty and is skipped. A null
            // sequence throws here and is caught below, so nothing is shown.
            if (!ObjectUtils.isNotNull(toast) || !ObjectUtils.isNotEmpty(sequence.toString().replaceAll(" ", ""))) {
                return;
            }
            toast.setText(sequence);
            toast.setDuration(Toast.LENGTH_SHORT);
            // The toast is anchored to the bottom edge and offset 100 pixels upward.
            toast.setGravity(Gravity.BOTTOM, 0, 100);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(CharSequence sequence) {
        displayToast(Toast.LENGTH_SHORT, sequence);
    }

}
