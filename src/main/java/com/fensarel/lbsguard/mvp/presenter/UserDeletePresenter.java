/*
 * Drives account deletion. It sends an SMS code to the phone number stored in the repository, runs
 * a 60-second countdown, and posts the delete request either with or without that code. Each step
 * reports back through the caller's Message: what 3 after a code is sent, 4 on every countdown
 * tick and once at its end, and the caller's own type after deletion. Loading and toast feedback
 * go straight to the message's target. logout and saveLoginState forward login state to
 * GlobalRepository.
 */
package com.fensarel.lbsguard.mvp.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.app.lib.mvp.Message;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.TokenStore;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class UserDeletePresenter extends BasePresenter<GlobalRepository> {
    private RxErrorHandler errorHandler;

    public UserDeletePresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().obtainRepository(GlobalRepository.class));
        this.errorHandler = appComponent.rxErrorHandler();
    }

    public void sendCodeToUserPhone(Message message) {
        String phone = model.getUserPhone();

        // A null or empty stored phone number sends no request and gives the view no feedback at
        // all.
        if (!TextUtils.isEmpty(phone)) {
            requestSmsCode(message, phone);
        }
    }

    private void requestSmsCode(Message message, String phone) {
        // Loading is shown before the request, and each callback below hides it again.
        message.getTarget().showLoading();

        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", 1);

        HttpUtils.getWithAuth(
                "https://api.trackhub.example/locating/user/GetSMSCode",
                JSON.toJSONString(params), new ResponseHandler(new ResponseHandler.Callback() {
                    @Override
                    public void onSuccess(BaseBean result) {
                        message.getTarget().hideLoading();
                        // A blank server message falls back to the repository's default success
                        // text. The view then receives what 3 through the message.
                        message.getTarget().showMessage(TextUtils.isEmpty(result.getMessage()) ? model.getCodeSuccessMsg() : result.getMessage());
                        message.what = 3;
                        message.handleMessageToTargetUnrecycle();
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        message.getTarget().hideLoading();
                        // A blank error text falls back to the repository's generic error message.
                        // The failure code is not used.
                        message.getTarget().showMessage(TextUtils.isEmpty(errMsg) ? model.getErrorMessage() : errMsg);
                    }
                }));
    }

    public void startCountdown(final Message message) {
        // intervalRange(0, 60, 0, 1, SECONDS) emits 0 through 59, the first at once and then one
        // per second. The view therefore sees 60, 59 … 1; for example, t = 59 gives str "1".
        Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addDisposable)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> finishCountdown(message))
                .subscribe(new ErrorHandleSubscriber(errorHandler) {
                    public void updateCountdown(Long t) {
                        message.what = 4;
                        message.str = String.valueOf(60 - t);
                        message.handleMessageToTarget();
                    }

                    @Override
                    public void onNext(Object o) {
                        updateCountdown((Long) o);
                    }
                });
    }

    private static void finishCountdown(Message message) {
        message.what = 4;
        message.str = "";
        message.handleMessageToTargetUnrecycle();
    }

    /**
     * Deletes the account without a code. On success, what is set to the caller's type, so the
     * target receives back the value it passed in. The message is sent before loading is hidden.
     */
    public void destroyAccount(Message message, int type) {
        message.getTarget().showLoading();

        Map<String, Object> params = new HashMap<>();
        params.put("type", type);

        HttpUtils.getWithAuth("https://api.trackhub.example/locating/user/DestroyAccount",
                JSON.toJSONString(params), new ResponseHandler(new ResponseHandler.Callback() {
                    @Override
                    public void onSuccess(BaseBean result) {
                        message.what = type;
                        message.handleMessageToTargetUnrecycle();
                        message.getTarget().hideLoading();
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        message.getTarget().hideLoading();
                        message.getTarget().showMessage(TextUtils.isEmpty(errMsg) ? model.getErrorMessage() : errMsg);
                    }
                }));
    }

    /**
     * Same request with the SMS code added. On success, whatever message the server returned also
     * travels in message.str.
     */
    public void destroyAccountWithCode(Message message, int type, String code) {
        message.getTarget().showLoading();

        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("code", code);

        HttpUtils.getWithAuth("https://api.trackhub.example/locating/user/DestroyAccount",
                JSON.toJSONString(params), new ResponseHandler(new ResponseHandler.Callback() {
                    @Override
                    public void onSuccess(BaseBean result) {
                        message.what = type;
                        message.str = result.getMessage();
                        message.handleMessageToTargetUnrecycle();
                        message.getTarget().hideLoading();
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        message.getTarget().hideLoading();
                        message.getTarget().showMessage(TextUtils.isEmpty(errMsg) ? model.getErrorMessage() : errMsg);
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.errorHandler = null;
    }

    public void logout() {
        model.quit();
    }

    public void saveLoginState() {
        // Login is marked only when a non-empty access token is stored. An empty token leaves the
        // repository's login flag unchanged.
        if (!TextUtils.isEmpty(TokenStore.getToken().getAccessToken())) {
            model.saveLogin(true);
        }
    }
}
