// Stand-in for the MVP framework's logger (com.app.lib.utils), written from this app's callers.
package com.app.lib.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void checkNotNull(Object object) {
        if (object == null) throw new NullPointerException();
    }
}
