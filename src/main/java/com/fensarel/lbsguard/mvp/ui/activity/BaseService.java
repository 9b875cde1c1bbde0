/*
 * Minimal service that only logs its onCreate and onBind calls. onBind returns null, so clients
 * cannot bind to it.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class BaseService extends Service {
    private boolean ready = true;
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("=test=","=BaseService=onBind=");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("=test=","=BaseService=onCreate=");
    }
}
