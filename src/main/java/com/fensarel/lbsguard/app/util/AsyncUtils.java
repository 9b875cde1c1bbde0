/*
 * Shares one jdeferred AndroidDeferredManager across all callers and offers a sleep that never
 * throws.
 */
package com.fensarel.lbsguard.app.util;

import org.jdeferred.android.AndroidDeferredManager;

public class AsyncUtils {
    private static final AndroidDeferredManager deferredManager = new AndroidDeferredManager();

    public static AndroidDeferredManager getDeferredManager() {
        return deferredManager;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption only prints a stack trace, so the sleep ends early and the caller is
            // not told.
            e.printStackTrace();
        }
    }

}
