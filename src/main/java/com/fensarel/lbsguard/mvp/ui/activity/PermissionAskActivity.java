/*
 * A screen that sends the user to three kinds of system settings: location permission, exemption
 * from battery optimization, and the device vendor's auto-start page. initData attaches throttled
 * click streams to the three rows and the enter button. Each handler starts a system or vendor
 * screen and returns without waiting for a result. The vendor path picks a per-vendor opener,
 * which tries known component or package names in turn and then shows the steps to follow through
 * showMessage. Presenter creation, messages and loading hooks satisfy BaseActivity and IView.
 */
package com.fensarel.lbsguard.mvp.ui.activity;

import android.content.ComponentName;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.app.lib.base.BaseActivity;
import com.app.lib.utils.Logger;
import com.app.lib.mvp.Message;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.IPresenter;
import com.app.lib.utils.AppUtils;
import com.app.lib.utils.ToastUtils;
import com.fensarel.lbsguard.R;
import com.fensarel.lbsguard.app.util.LocationPermissions;
import com.fensarel.lbsguard.app.util.PermissionSettings;
import com.fensarel.lbsguard.mvp.presenter.PermissionAskPresenter;
import com.jakewharton.rxbinding3.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.concurrent.TimeUnit;

public class PermissionAskActivity extends BaseActivity implements IView {

    /**
     * Filled by PermissionAskActivity_ViewBinding, so these fields are usable only after binding
     * and become null after unbind.
     */
    @BindView(R.id.fl)
    Button enter_button;

    @BindView(R.id.jc)
    ImageView location_permis_icon;
    @BindView(R.id.ja)
    TextView location_is_check_text;
    @BindView(R.id.j_)
    ImageView location_check_icon;

    @BindView(R.id.hp)
    ImageView info_permis_icon;
    @BindView(R.id.hn)
    TextView info_is_check_text;
    @BindView(R.id.hm)
    ImageView info_check_icon;

    @BindView(R.id.c9)
    ImageView back_permis_icon;
    @BindView(R.id.c7)
    TextView back_is_check_text;
    @BindView(R.id.c6)
    ImageView back_check_icon;

    @BindView(R.id.jb)
    View location_layout;
    @BindView(R.id.ho)
    View info_layout;
    @BindView(R.id.c8)
    View back_layout;

    int checkCount = 0;


    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.r;
    }

    @Nullable
    public PermissionAskPresenter newPresenter() {
        return new PermissionAskPresenter(ToastUtils.obtainAppComponent(this), this);
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        Logger.log(msg);
    }

    @Override
    public void showMessage(@NonNull String s) {
        Logger.log(s);
        AppUtils.makeText(s);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // throttleFirst passes the first click and drops the rest for two seconds, so a double tap
        // opens one settings screen, not two.
        RxView.clicks(enter_button).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onEnterClick);
        RxView.clicks(location_layout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onLocationClick);
        RxView.clicks(back_layout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::onBatteryClick);
        RxView.clicks(info_layout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(this::openManufacturerSettings);
        onReady();

    }

    private void onEnterClick(kotlin.Unit unit) {
        WelcomeActivity.start(this);
    }

    private void onLocationClick(kotlin.Unit unit) {
        // The grant result is never read. The subscribe only triggers the system permission
        // dialog, and none of the status views on this screen is updated.
        new RxPermissions(this).request(LocationPermissions.LOCATION_PERMISSIONS).subscribe();
    }

    private void onBatteryClick(kotlin.Unit unit) {
        // Battery optimization exemption exists only from API 23. Below that the row does nothing,
        // and the guard also keeps the M-only check from being called there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (isBatteryOptimizationIgnored()) {
            showMessage(getString(R.string.e4));
        } else {
            requestIgnoreBatteryOptimization();
        }
    }


    @Override
    public void hideLoading() {

    }

    public void onReady() {

    }



    /**
     * Checks run in a fixed order and the first matching vendor wins. An unmatched device gets the
     * standard app-details page for this package.
     */
    private void openManufacturerSettings(kotlin.Unit unit) {

        // open the vendor's auto-start settings, else the app details page
        if (PermissionSettings.isHuawei()) {
            openHuaweiSettings();
        } else if (PermissionSettings.isMiui()) {
            openXiaomiSettings();
        } else if (PermissionSettings.isOppo()) {
            openOppoSettings();
        } else if (PermissionSettings.isVivo()) {
            openVivoSettings();
        } else if (PermissionSettings.isMeizu()) {
            openMeizuSettings();
        } else if (PermissionSettings.isSamsung()) {
            openSamsungSettings();
        } else {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(localIntent);
        }
    }



    /**
     * Throws ActivityNotFoundException when the component is absent. The try/catch chains in the
     * vendor openers rely on that to fall through to the next candidate.
     */
    private void startComponent(@NonNull String packageName, @NonNull String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * getLaunchIntentForPackage returns null for a package that is not installed, and passing null
     * to startActivity throws. That exception is what moves callers on to their next package.
     */
    private void launchApp(@NonNull String packageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        startActivity(intent);
    }

    /**
     * The second component is tried only when the first throws. An exception from the second is
     * not caught, so the instruction message is then skipped as well.
     */
    public void openHuaweiSettings() {
        try {
            //方案1
            startComponent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } catch (Exception e) {
            //方案2
            startComponent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
        }
        showMessage("操作步骤：应用启动管理 -> 关闭应用开关 -> 打开允许自启动");
    }

    public void openXiaomiSettings() {
        startComponent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        showMessage("操作步骤：授权管理 -> 自启动管理 -> 允许应用自启动");
    }

    /**
     * Four packages are tried in order, each only after the previous one threw. A failure of the
     * last one leaves the method before the message.
     */
    public void openOppoSettings() {
        try {
            //方案1
            launchApp("com.coloros.phonemanager");
        } catch (Exception e) {
            try {
                //方案2
                launchApp("com.oppo.safe");
            } catch (Exception e2) {
                try {
                    //方案3
                    launchApp("com.coloros.oppoguardelf");
                } catch (Exception e3) {
                    //方案4
                    launchApp("com.coloros.safecenter");
                }
            }
        }
        showMessage("操作步骤：权限隐私 -> 自启动管理 -> 允许应用自启动");
    }

    /**
     * There is no fallback package, so a missing app ends the method with an exception before the
     * message.
     */
    public void openVivoSettings() {
        launchApp("com.iqoo.secure");
        showMessage("操作步骤：权限管理 -> 自启动 -> 允许应用自启动");
    }

    public void openMeizuSettings() {
        launchApp("com.meizu.safe");
        showMessage("操作步骤：权限管理 -> 后台管理 -> 点击应用 -> 允许后台运行");
    }

    public void openSamsungSettings() {
        try {
            launchApp("com.samsung.android.sm_cn");
        } catch (Exception e) {
            launchApp("com.samsung.android.sm");
        }
        showMessage("操作步骤：自动运行应用程序 -> 打开应用开关 -> 电池管理 -> 未监视的应用程序 -> 添加应用");
    }

    /**
     * Reports false when no PowerManager is returned, which makes onBatteryClick go on to request
     * the exemption.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isBatteryOptimizationIgnored() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            return powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return false;
    }

    public void requestIgnoreBatteryOptimization() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // Checking resolveActivity first means the system dialog opens only when some activity
            // handles it; otherwise a message is shown instead.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                showMessage(getString(R.string.e5));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
