/*
 * Process-wide application object. In onCreate it registers itself as the static instance, then
 * sets up the framework component, HTTP and the ad SDK. It is also its own lifecycle observer: it
 * raises a counter when an activity starts and lowers it when one stops, so the static helpers
 * answer from state that is set up once per process.
 */
package com.fensarel.lbsguard.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.app.lib.base.App;
import com.app.lib.di.component.AppComponent;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.mvp.ui.activity.AdSdkHelper;

/**
 * The application: holds the process-wide instance, sets up HTTP, the ad SDK and the MVP
 * framework's AppComponent, and counts started activities to tell whether the app is in front.
 */
public class LbsApp extends Application implements App, Application.ActivityLifecycleCallbacks {
    private static LbsApp instance;
    private AppComponent appComponent;
    /**
     * Number of activities between onStart and onStop; anything above zero means some screen is
     * visible.
     */
    private int startedActivities = 0;

    public static LbsApp getApplication() {
        return instance;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }

    public static boolean isAppInForeground() {
        return instance.startedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the static getters already work for the helpers initialised below.
        instance = this;
        registerActivityLifecycleCallbacks(this);
        appComponent = new AppComponent(this);
        HttpUtils.initHttp();
        AdSdkHelper.init(this);
    }

    @Override
    public AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
