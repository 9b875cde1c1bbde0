/*
 * Drives the login screen. It checks the phone number, requests an SMS code and runs a 60-second
 * countdown. It then sends the phone and code to the login endpoint, and it saves privacy consent
 * before asking for runtime permissions. Each outcome reaches the view through the passed Message,
 * whose what value selects the case: 0 for code sent, 1 for a countdown tick or its end, 2 or 4
 * for logged in, and 3 for login failure code 2. Text is shown through showMessage, and saved
 * flags live in the GlobalRepository model.
 */
package com.fensarel.lbsguard.mvp.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.app.lib.mvp.IView;
import com.app.lib.mvp.Message;
import com.app.lib.utils.PermissionUtil;
import com.app.lib.utils.SpUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.fensarel.lbsguard.app.LbsApp;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.TokenStore;
import com.fensarel.lbsguard.app.net.UserInfoFetcher;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.app.net.bean.ConfigBean;
import com.fensarel.lbsguard.app.net.bean.TokenBean;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class LoginPresenter extends BasePresenter<GlobalRepository> {
    /**
     * Runs the base cleanup first, then drops the error handler reference taken in the
     * constructor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        errorHandler = null;
    }

    private RxErrorHandler errorHandler;
    private RxPermissions permissionHelper;
    /**
     * These five runtime permissions are requested together by requestPermissions: coarse and fine
     * location, external storage write and read, and phone state.
     */
    private String[] permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};


    /**
     * The model is the GlobalRepository from the component's repository manager. The error handler
     * goes to the countdown subscriber and to permission requests, and the RxPermissions helper is
     * needed by requestPermissions.
     */
    public LoginPresenter(AppComponent component, RxPermissions permissionHelper) {
        super(component.repositoryManager().obtainRepository(GlobalRepository.class));
        this.errorHandler = component.rxErrorHandler();
        this.permissionHelper = permissionHelper;
    }

    /**
     * Ends the countdown with what 1 and an empty str. It uses handleMessageToTarget, unlike the ticks,
     * which use the keep variant.
     */
    private static void finishCountdown(Message message) {
        message.what = 1;
        message.str = "";
        message.handleMessageToTarget();
    }

    public void startCountdown(Message message) {
        // intervalRange(0, 60, 0, 1, SECONDS) emits 0 through 59, the first value at once and then
        // one per second. doFinally runs on completion, on error or on disposal of the
        // subscription registered through addDisposable, so finishCountdown follows in each of
        // those cases.
        Observable
                .intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> addDisposable(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> finishCountdown(message))
                .subscribe(new ErrorHandleSubscriber(errorHandler) {
                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }

                    // Turns the emitted index into seconds left, e.g. index 0 gives "60" and index
                    // 59 gives "1".
                    public void onTick(Long time) {
                        message.what = 1;
                        message.str = String.valueOf(60 - time);
                        // Uses the unrecycle variant because every later tick and finishCountdown
                        // write into this same Message again.
                        message.handleMessageToTargetUnrecycle();
                    }
                });
    }

    /**
     * Only the length is checked, so any 11-character string passes. A null, empty or other-length
     * value shows the model's phone error and sends nothing.
     */
    public void requestCode(Message message, String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            message.getTarget().showMessage(model.getErrorPhoneMessage());
            return;
        }

        //获取短信验证码
        sendSmsCode(message, phone);
    }

    /**
     * Shows loading, sends {"phone": ...} as JSON to the SMS code endpoint and hides loading on
     * both outcomes. Only success sends what = 0 to the target.
     */
    private void sendSmsCode(Message message, String phone) {
        message.getTarget().showLoading();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        HttpUtils.getWithAuth("https://api.locator.example/locating/user/GetSMSCode", JSON.toJSONString(paramMap), new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onSuccess(BaseBean data) {
                message.getTarget().hideLoading();
                // Prefers the server's message and falls back to the model's default text when
                // that message is empty.
                message.getTarget().showMessage(TextUtils.isEmpty(data.getMessage()) ? model.getCodeSuccessMsg() : data.getMessage());

                message.what = 0;
                message.handleMessageToTarget();
            }

            @Override
            public void onFailure(int code, String msg) {
                message.getTarget().hideLoading();
                message.getTarget().showMessage(TextUtils.isEmpty(msg) ? model.getErrorMessage() : msg);
            }

        }));

    }

    /**
     * Checks run in the order phone, code, agreement, and only the first failure is shown. For
     * example, a valid phone with an empty code shows the code error even when isAgree is false.
     */
    public void submitLogin(Message message, String phone, String code, boolean isAgree) {
        IView view = message.getTarget();

        String msg;
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            msg = model.getErrorPhoneMessage();
        } else if (TextUtils.isEmpty(code)) {
            msg = model.getErrorCodeMessage();
        } else if (isAgree) {
            login(message, phone, code);
            return;
        } else {
            msg = model.getErrorAgreeMessage();
        }

        view.showMessage(msg);
    }


    private void login(Message message, String phone, String code) {
        //显示请求框
        message.getTarget().showLoading();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("phone", phone);
        paramMap.put("vc", code);
        // The code is sent under the key "vc" next to "phone".
        HttpUtils.getWithAuth("https://api.locator.example/locating/user/Login", JSON.toJSONString(paramMap), new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onSuccess(BaseBean data) {
                // The login flag and token are stored before the user info fetch starts. That
                // fetch's callbacks do nothing, so the view is notified without waiting for it.
                model.saveLogin(true);
                TokenStore.saveToken(JSON.parseObject(data.getData(), TokenBean.class));
                UserInfoFetcher.fetchUserInfo(new UserInfoFetcher.UserInfoCallback() {
                    @Override
                    public void onSuccess(String phone) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
                message.getTarget().hideLoading();
                // Result 2 is a plain login. It becomes 4 only when the stored config exists, has
                // registerFirst 1 and an auditMode other than 1, and the model reports first show;
                // that first show is then saved, so the next check reads the updated flag.
                int res = 2;
                ConfigBean config = (ConfigBean) SpUtils.getObject(LbsApp.getApplication(), "sp_key_config");
                if (config != null && config.getRegisterFirst() == 1 && model.isFirstShow() && config.getAuditMode() != 1) {
                    res = 4;
                    model.saveFirstShow();
                }
                message.what = res;
                message.handleMessageToTarget();
            }

            @Override
            public void onFailure(int code, String msg) {
                //隐藏请求框
                message.getTarget().hideLoading();

                // Failure code 2 becomes what = 3 with no text shown. Every other code shows the
                // server text, or the model's error message when that text is empty.
                if (code == 2) {
                    message.what = 3;
                    message.handleMessageToTarget();
                } else {
                    message.getTarget().showMessage(TextUtils.isEmpty(msg) ? model.getErrorMessage() : msg);
                }
            }
        }));
    }


    /**
     * Consent is saved before the permission request starts.
     */
    public void agreePrivacy() {
        model.saveAgreePrivacy();
        requestPermissions();
    }

    public boolean isPrivacyAgreed() {
        return model.isAgreePrivacy();
    }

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
