// Stand-in for the MVP framework's permission helper (com.app.lib.utils), written from this app's callers:
// asks through com.tbruyelle.rxpermissions2.RxPermissions and reports to the callback; stream errors go to the RxErrorHandler.
package com.app.lib.utils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class PermissionUtil {
    public interface PermissionCallback {
        void onGranted();

        /** Refused this time; asking again will show the system dialog. */
        void onDenied(List<String> permissions);

        /** Refused with "don't ask again": only the app settings can grant them now. */
        void onDeniedNeverAsk(List<String> permissions);
    }

    public static void requestPermissions(PermissionCallback callback, RxPermissions rxPermissions, RxErrorHandler errorHandler, String... permissions) {
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (!rxPermissions.isGranted(permission)) needed.add(permission);
        }
        if (needed.isEmpty()) {
            callback.onGranted();
            return;
        }
        rxPermissions.requestEach(needed.toArray(new String[0])).toList().toObservable()
                .subscribe(new ErrorHandleSubscriber<List<RxPermissions.Permission>>(errorHandler) {
                    @Override
                    public void onNext(List<RxPermissions.Permission> results) {
                        List<String> denied = new ArrayList<>();
                        List<String> neverAsk = new ArrayList<>();
                        for (RxPermissions.Permission p : results) {
                            if (!p.granted) (p.shouldShowRequestPermissionRationale ? denied : neverAsk).add(p.name);
                        }
                        if (denied.isEmpty() && neverAsk.isEmpty()) callback.onGranted();
                        if (!denied.isEmpty()) callback.onDenied(denied);
                        if (!neverAsk.isEmpty()) callback.onDeniedNeverAsk(neverAsk);
                    }
                });
    }
}
