// Stand-in for the MVP framework's tagged log helper (com.app.lib.utils), written from this app's callers.
package com.app.lib.utils;

import android.util.Log;

public class LogUtils {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
