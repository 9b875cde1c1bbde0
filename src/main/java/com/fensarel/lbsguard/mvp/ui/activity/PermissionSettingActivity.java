/*
 * Gives the user shortcuts to system and device-maker settings that let the app keep running in
 * the background. The activity's fields are bound by PermissionSettingActivity_ViewBinding before
 * initData runs; initData then reads the distribution channel once into isOppo and subscribes each
 * clickable view to a throttled click stream. Each click handler either opens a settings screen
 * through an explicit component, a package launch intent or a standard Settings action, or opens a
 * web tutorial. The battery row first asks PowerManager whether the app is already exempt from
 * battery optimization before sending the user to the request screen.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.utils.ToastUtils;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.jakewharton.rxbinding3.view.RxView;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.net.DeviceInfo;
import com.fensarel.lbsguard.app.util.PermissionSettings;
import com.fensarel.lbsguard.app.view.TutorialWebActivity;
import com.fensarel.lbsguard.mvp.presenter.PermissionSettingPresenter;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class PermissionSettingActivity extends BaseActivity implements IView {
    /**
     * These views must exist in the layout returned by getLayoutId; the binding throws if any is
     * missing, and initData uses all of them.
     */
    @BindView(R.id.mx)
    LinearLayout batteryLayout;
    @BindView(R.id.mw)
    LinearLayout whiteLayout;
    @BindView(R.id.my)
    LinearLayout tutorialButton1;
    @BindView(R.id.mz)
    LinearLayout tutorialButton2;
    @BindView(R.id.n0)
    TextView toTutorialButton;
    @BindView(R.id.n1)
    LinearLayout videoButton;
    @BindView(R.id.lr)
    LinearLayout oppoLayout;

    /**
     * Starts the screen with a plain explicit intent and no extra flags or extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Set from the distribution channel in initData. It is separate from
     * PermissionSettings.isOppo(), which checks the device.
     */
    private boolean isOppo = false;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.s;
    }

    /**
     * Messages from the presenter are ignored here.
     */
    @Override
    public void handleMessage(@NonNull Message message) {

    }

    @Override
    public void showMessage(@NonNull String message) {
        Logger.log(message);
        ToastUtils.show(message);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // Putting the literal first makes a null channel id compare false, which hides oppoLayout
        // instead of throwing.
        isOppo = "oppo".equals(DeviceInfo.getChannelId());
        oppoLayout.setVisibility(isOppo ? View.VISIBLE : View.GONE);

        // click streams, throttled to one event per 2 seconds
        RxView.clicks(batteryLayout)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // throttleFirst passes the first click and drops any others for the next 2
                    // seconds: taps at 0 s, 1 s and 2.5 s run the handler at 0 s and 2.5 s only.
                    onBatteryClick(o);
                });

        RxView.clicks(whiteLayout)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(o -> {
                    onWhiteLayoutClick(o);
                });

        // Both tutorial rows and toTutorialButton lead to the same openRomTutorialOrDetails call.
        RxView.clicks(tutorialButton1)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(o -> {
                    onTutorialButton1Click(o);
                });

        RxView.clicks(tutorialButton2)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(o -> {
                    onTutorialButton2Click(o);
                });

        RxView.clicks(toTutorialButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(o -> {
                    onToTutorialClick(o);
                });

        RxView.clicks(videoButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(o -> {
                    onVideoClick(o);
                });
    }

    @Override
    public void hideLoading() {

    }

    @Nullable
    public PermissionSettingPresenter createPresenter() {
        // The presenter is built from the app-wide component that ToastUtils returns for this
        // activity.
        return new PermissionSettingPresenter(ToastUtils.obtainAppComponent(this));
    }

    private void onVideoClick(Unit o) {
        // This opens the same video page every time, with no check of the channel flag here.
        TutorialWebActivity.start(this, "设置教程", "https://static.guide-host.example/docs/Description/video-oppo.htm");
    }

    private void onToTutorialClick(Unit o) {
        openRomTutorialOrDetails();
    }

    private void onTutorialButton2Click(Unit o) {
        openRomTutorialOrDetails();
    }

    private void onTutorialButton1Click(Unit o) {
        openRomTutorialOrDetails();
    }

    private void onWhiteLayoutClick(Unit o) {
        // The checks run in this order and only the first match is used, so a device that passes
        // more than one check gets the earlier branch.
        if (PermissionSettings.isHuawei()) {//如果是华为
            openHuaweiSettings();
        } else if (PermissionSettings.isMiui()) {//如果是小米
            openMiuiSettings();
        } else if (PermissionSettings.isOppo()) {//如果是oppo
            openOppoSettings();
        } else if (PermissionSettings.isVivo()) {//Vivo
            openVivoSettings();
        } else if (PermissionSettings.isMeizu()) {//Meizu
            openMeizuSettings();
        } else if (PermissionSettings.isSamsung()) {//samsung
            openSamsungSettings();
        } else {
            // When no device-maker check matches, this opens the standard app-details screen for
            // this package, in a new task.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds the URI "package:<this package name>", which the app-details action expects.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void onBatteryClick(Unit o) {
        // Battery-optimization exemption exists only from API 23, so on older releases the click
        // does nothing and shows no message.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // If the app is already exempt, only a toast is shown and no settings screen is opened.
        if (isIgnoringBatteryOptimizations()) {
            showMessage(getString(R.string.e4));
        } else {
            requestIgnoreBatteryOptimizations();
        }
    }

    private void openRomTutorialOrDetails() {
        // The choice depends on the channel read in initData, not on the device's maker.
        if (isOppo) {
            TutorialWebActivity.start(this, "设置教程", "https://static.guide-host.example/docs/Description/romsetting-OPPO.htm");
        } else {
            PermissionSettings.start(this);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isIgnoringBatteryOptimizations() {
        // If PowerManager is unavailable this stays false, so onBatteryClick treats the app as not
        // exempt and goes on to the request screen.
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isIgnoring;
    }

    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // Checking resolveActivity first lets devices without this settings screen get a toast
            // instead of an ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                showMessage(getString(R.string.e5));
            }
        } catch (Exception e) {
            // Any other failure is only printed; the user sees nothing.
            e.printStackTrace();
        }

    }

    //huawei
    public void openHuaweiSettings() {
        // The second component is tried only if starting the first throws.
        try {
            startComponent("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } catch (Exception e) {
            startComponent("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
        }

        // The step instructions are toasted after the launch attempt, whichever component was
        // used.
        showMessage("操作步骤：应用启动管理 -> 关闭应用开关 -> 打开允许自启动");
    }

    //小米
    public void openMiuiSettings() {
        startComponent("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        showMessage("操作步骤：授权管理 -> 自启动管理 -> 允许应用自启动");
    }

    //    OPPO
    public void openOppoSettings() {
        try {
            // Packages are tried in this order, each only when launching the one before threw; the
            // last attempt has no fallback of its own.
            launchPackage("com.coloros.phonemanager");
        } catch (Exception e) {
            try {
                launchPackage("com.oppo.safe");
            } catch (Exception e1) {
                try {
                    launchPackage("com.coloros.oppoguardelf");
                } catch (Exception e2) {
                    launchPackage("com.coloros.safecenter");
                }
            }
        }
        showMessage("操作步骤：权限隐私 -> 自启动管理 -> 允许应用自启动");
    }

    //VIVO
    public void openVivoSettings() {
        launchPackage("com.iqoo.secure");
        showMessage("操作步骤：权限管理 -> 自启动 -> 允许应用自启动");
    }

    //MEIZU
    public void openMeizuSettings() {
        launchPackage("com.meizu.safe");
        showMessage("操作步骤：权限管理 -> 后台管理 -> 点击应用 -> 允许后台运行");
    }

    //SAMSUNG
    public void openSamsungSettings() {
        try {
            launchPackage("com.samsung.android.sm_cn");
        } catch (Exception e) {
            launchPackage("com.samsung.android.sm");
        }
        showMessage("操作步骤：自动运行应用程序 -> 打开应用开关 -> 电池管理 -> 未监视的应用程序 -> 添加应用");
    }

    private void launchPackage(@NonNull String packageName) {
        // getLaunchIntentForPackage returns null for a package that is missing or has no launcher
        // entry, and startActivity then throws; the callers' try/catch chains rely on that throw
        // to move on to the next package.
        startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
    }

    /**
     * An explicit component that is not installed makes startActivity throw
     * ActivityNotFoundException, which reaches the caller.
     */
    private void startComponent(@NonNull String pkg, @NonNull String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, cls));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void killMyself() {

    }

}
