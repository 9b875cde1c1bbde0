/*
 * Backs the main screen. It checks the session through the user info fetch, sends location
 * reminders and friend approvals, polls the view every five seconds and reports which location
 * permissions are still missing. Outcomes reach the view through the Message's what value (2 for
 * logged in, -1 for failure code -1, 1 for approval or poll ticks) and through showMessage text.
 * VIP state, user id, phone and logout come straight from GlobalRepository.
 */
package com.fensarel.lbsguard.mvp.presenter;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.app.lib.mvp.Message;
import com.app.lib.utils.PermissionUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.UserInfoFetcher;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.util.LocationPermissions;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class MainPresenter extends BasePresenter<GlobalRepository> {
    /**
     * Base cleanup runs first, then the error handler reference is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        errorHandler = null;
    }

    private RxErrorHandler errorHandler;
    private RxPermissions permissionHelper;
    /**
     * Same five runtime permissions as LoginPresenter: coarse and fine location, external storage
     * write and read, and phone state.
     */
    private String[] permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};


    public MainPresenter(AppComponent component, RxPermissions permissionHelper) {
        super(component.repositoryManager().obtainRepository(GlobalRepository.class));
        this.errorHandler = component.rxErrorHandler();
        this.permissionHelper = permissionHelper;
    }

    /**
     * Success sends what = 2. A failure sends what = -1 only for code -1, and any other failure
     * code leaves the view without a message.
     */
    public void checkLogin(Message message) {
        UserInfoFetcher.fetchUserInfo(new UserInfoFetcher.UserInfoCallback() {
            @Override
            public void onSuccess(String phone) {
                message.what = 2;
                message.handleMessageToTarget();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == -1) {
                    message.what = -1;
                    message.handleMessageToTarget();
                }
            }
        });
    }

    /**
     * Only an empty or null phone is rejected. The coordinates go out unchecked under the JSON
     * keys FriendPhone, Latitude and Longitude, and no loading indicator is shown.
     */
    public void addRemind(Message message, String phone, double latitude, double longitude) {
        if (TextUtils.isEmpty(phone)) {
            message.getTarget().showMessage(model.getDataErrorMessage());
            return;
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("FriendPhone", phone);
        paramMap.put("Latitude", latitude);
        paramMap.put("Longitude", longitude);
        HttpUtils.getWithAuth("https://api.locator.example/locating/user/AddRemind", JSON.toJSONString(paramMap), new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onSuccess(BaseBean data) {
                message.getTarget().showMessage(model.getRemindSuccessMsg());
            }

            @Override
            public void onFailure(int code, String msg) {
                message.getTarget().showMessage(TextUtils.isEmpty(msg) ? model.getErrorMessage() : msg);
            }
        }));
    }

    /**
     * Sends FriendPhone and FriendUserId without checking either. Success hides loading, shows the
     * server message or the model's success text and sends what = 1; failure only shows text.
     */
    public void auditFriend(Message message, String phone, int fromUserId) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("FriendPhone", phone);
        paramMap.put("FriendUserId", fromUserId);
        HttpUtils.getWithAuth("https://api.locator.example/locating/user/AuditFriend", JSON.toJSONString(paramMap), new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onSuccess(BaseBean data) {
                message.getTarget().hideLoading();
                message.getTarget().showMessage(TextUtils.isEmpty(data.getMessage()) ? model.getSuccessMsg() : data.getMessage());
                message.what = 1;
                message.handleMessageToTarget();
            }

            @Override
            public void onFailure(int code, String msg) {
                message.getTarget().showMessage(TextUtils.isEmpty(msg) ? model.getErrorMessage() : msg);
            }
        }));
    }

    public void startPolling(Message message) {
        // interval emits its first value only after five seconds, so onSubscribe sends what = 1 at
        // once and ticks follow every five seconds with the same Message. The stream never
        // completes and stops only when its disposable, registered through addDisposable, is
        // disposed.
        Observable.interval(5000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                addDisposable(disposable);
                message.what = 1;
                message.handleMessageToTargetUnrecycle();
            }

            @Override
            public void onNext(@NonNull Object o) {
                onTick((Long) o);
            }

            public void onTick(@NonNull Long aLong) {
                message.what = 1;
                message.handleMessageToTargetUnrecycle();
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public boolean isVip() {
        return model.isVip();
    }

    public void logout() {
        model.logout();
    }

    public String getUserId() {
        return model.getUserId();
    }

    public String getUserPhone() {
        return model.getUserPhone();
    }

    /**
     * On API 29 (Q) and later the background-location set is checked, and below it the plain
     * location set. Any Throwable from isGranted is printed and the list built so far is returned,
     * so the result can be partial. For example, if the first permission is missing and the second
     * check throws, the list holds just the first.
     */
    public List<String> getMissingPermissions() {
        String[] locationPermissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) locationPermissions = LocationPermissions.BACKGROUND_LOCATION_PERMISSIONS;
        else locationPermissions = LocationPermissions.LOCATION_PERMISSIONS;
        List<String> missingList = new ArrayList<>();
        try {
            for (String locationPermission: locationPermissions)
                if (!permissionHelper.isGranted(locationPermission))
                    missingList.add(locationPermission);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return missingList;
    }

    /**
     * Passes the five permissions in the permissions field to PermissionUtil, together with this
     * presenter's RxPermissions helper and error handler.
     */
    public void requestPermissions() {
        PermissionUtil.requestPermissions(new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(List<String> deniedPermissions) {

            }

            @Override
            public void onDeniedNeverAsk(List<String> deniedPermissions) {
            }
        }, permissionHelper, errorHandler, permissions);
    }
}
