// Stand-in for the RxErrorHandler library (me.jessyan.rxerrorhandler.core), written from this app's callers:
// the one place stream errors end up; it logs them.
package me.jessyan.rxerrorhandler.core;

import android.util.Log;

public class RxErrorHandler {
    public void handleError(Throwable error) {
        // Only logs; the library hands the error to the listener given to its builder.
        Log.e("RxErrorHandler", "stream error", error);
    }
}
