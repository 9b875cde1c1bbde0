/*
 * Requests one fixed set of runtime permissions in a single PermissionUtil call, using the
 * RxPermissions helper supplied by the caller and the app's RxErrorHandler. The error handler is
 * cleared in onDestroy, so requestPermissions belongs between construction and onDestroy. The
 * three result callbacks passed to PermissionUtil take no action in this class.
 */
package com.fensarel.lbsguard.mvp.presenter;

import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.app.lib.utils.PermissionUtil;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/***
 * 访问权限
 */
public class WelcomePresenter extends BasePresenter<GlobalRepository> {
    private RxErrorHandler errorHandler;
    /**
     * Supplied by the caller rather than taken from AppComponent. RxPermissions is bound to the
     * Activity or Fragment it was built with, so the request is shown from that screen.
     */
    private RxPermissions permissionHelper;

    /**
     * The whole array goes out in one request, so adding or removing a permission here changes
     * what the user is asked for at once. Background location stays out: asked with foreground
     * location, the system ignores the whole location request.
     */
    private String[] permissions = new String[]{
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE,
    };

    public WelcomePresenter(AppComponent appComponent,
                            RxPermissions permissionHelper) {
        super(appComponent.repositoryManager().obtainRepository(GlobalRepository.class));
        this.errorHandler = appComponent.rxErrorHandler();
        this.permissionHelper = permissionHelper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.errorHandler = null;
    }

    public void requestPermissions() {
        // Arguments go in the order callback, helper, error handler, then the permission names as
        // varargs taken from the array above.
        PermissionUtil.requestPermissions(
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedList) {

                    }

                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDeniedNeverAsk(List<String> deniedList) {

                    }
                },
                permissionHelper,
                errorHandler,
                permissions
        );
    }
}
