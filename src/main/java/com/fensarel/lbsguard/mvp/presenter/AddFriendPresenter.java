/*
 * Validates a friend's phone number, hands radar adds by non-VIP users to the view as what=0, and
 * otherwise sends an authenticated AddFriend request whose outcome comes back on the same Message.
 * It also records privacy consent in GlobalRepository, then asks through PermissionUtil for the
 * location, storage and phone-state permissions in the permissions array, ignoring the result.
 */
package com.fensarel.lbsguard.mvp.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.lib.utils.PermissionUtil;
import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.app.lib.mvp.Message;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class AddFriendPresenter extends BasePresenter<GlobalRepository> {
    private RxErrorHandler errorHandler;
    private RxPermissions rxPermissions;

    private String[] permissions = new String[] {"android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"};

    public AddFriendPresenter(AppComponent appComponent, RxPermissions rxPermissions) {
        super(appComponent.repositoryManager().obtainRepository(GlobalRepository.class));
        errorHandler = appComponent.rxErrorHandler();
        this.rxPermissions = rxPermissions;
    }

    /**
     * Shows loading before the request; both callbacks hide it, and on success the message is
     * dispatched before loading is hidden.
     */
    private void sendAddFriendRequest(Message message, String phone, boolean showRadar) {
        message.getTarget().showLoading();
        Map<String, Object> param = new HashMap<>();
        // UserId is sent only when a non-empty ID is stored; otherwise the request carries
        // FriendPhone alone.
        if (!TextUtils.isEmpty(model.getUserId())) param.put("UserId", model.getUserId());
        param.put("FriendPhone", phone);

        HttpUtils.getWithAuth("https://sdk.service.example/locating/user/AddFriend", JSON.toJSONString(param), new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onSuccess(BaseBean bean) {
                // what is 1 for a radar add and 2 for a plain add. addFriend uses 0 to mean VIP is
                // required. str carries the phone.
                message.what = showRadar ? 1 : 2;
                message.str = phone;
                message.handleMessageToTargetUnrecycle();
                message.getTarget().hideLoading();
            }

            @Override
            public void onFailure(int code, String msg) {
                message.getTarget().hideLoading();
                message.getTarget().showMessage(TextUtils.isEmpty(msg) ? model.getErrorMessage() : msg);
            }
        }));
    }

    public void addFriend(Message message, String phone, boolean showRadar) {
        // Only length is checked: "12345678901" (11 chars) passes, "1234567890" (10) gets the
        // phone error, and non-digits are not filtered.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            message.getTarget().showMessage(model.getErrorPhoneMessage());
            return;
        }

        // Plain adds skip this check; only a radar add needs VIP, and a non-VIP radar add stops
        // here without a request.
        if (showRadar && !model.isVip()) {
            message.what = 0;
            message.handleMessageToTarget();
            return;
        }

        sendAddFriendRequest(message, phone, showRadar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.errorHandler = null;
    }

    public boolean isVip() {
        return model.isVip();
    }

    public boolean isAgreePrivacy() {
        return model.isAgreePrivacy();
    }

    public void agreePrivacy() {
        // Consent is saved before the permission request, so it stays recorded even if every
        // permission is denied.
        model.saveAgreePrivacy();
        requestPermissions();
    }

    public void requestPermissions() {
        // All three callbacks are empty, so neither a grant nor a denial changes any state here.
        PermissionUtil.requestPermissions(new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {}

            @Override
            public void onDenied(List<String> list) {}

            @Override
            public void onDeniedNeverAsk(List<String> list) {}
        }, rxPermissions, errorHandler, permissions);
    }

}
