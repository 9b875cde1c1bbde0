/*
 * Supplies location entries for one friend and sends friend actions to the server.
 * pushFakeLocation builds a UserEntity with fixed coordinates, hands it to the LocationCallback
 * and stores the Message and phone. Any message later posted to the public handler, which runs on
 * its own HandlerThread, repeats that push. startPolling sends what = 1 now and then every five
 * seconds. deleteFriend and addRemind post JSON and report through the Message, and onDestroy
 * stops the background thread.
 */
package com.fensarel.lbsguard.mvp.presenter;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.app.lib.mvp.Message;
import com.app.lib.utils.LogUtils;
import com.fensarel.lbsguard.app.net.HttpUtils;
import com.fensarel.lbsguard.app.net.ResponseHandler;
import com.fensarel.lbsguard.app.net.bean.BaseBean;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;
import com.fensarel.lbsguard.mvp.model.entity.UserEntity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class ShowFriendLocationPresenter extends BasePresenter<GlobalRepository> {
    /**
     * The handler skips its push while this still holds the initial empty literal.
     */
    private String friendPhone = "";
    /**
     * Counts pushes, and the value before the increment goes into the location name.
     */
    private int fakeCounter = 0;
    private LocationCallback locationCallback;
    private RxErrorHandler errorHandler;
    private HandlerThread handlerThread;
    public Handler handler;
    /**
     * The Message saved by the latest pushFakeLocation call, reused by pushes the handler
     * triggers.
     */
    private Message pendingMessage;

    public ShowFriendLocationPresenter(AppComponent component) {
        super(component.repositoryManager().obtainRepository(GlobalRepository.class));
        this.errorHandler = component.rxErrorHandler();
        // The thread is started here so the handler's Looper exists. handleMessage ignores the
        // message content and runs on this thread, so the pushes it triggers call the callback off
        // the main thread.
        handlerThread = new HandlerThread("qbHandler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (friendPhone != ""){
                    pushFakeLocation(pendingMessage,friendPhone);
                }
            }
        };
    }

    /**
     * Works as in MainPresenter: what = 1 on subscribe, because interval's first value comes after
     * five seconds, then every five seconds until the disposable registered through addDisposable
     * is disposed.
     */
    public void startPolling(Message message) {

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

    // Builds a placeholder location entry and hands it to the callback, if one is set.
    public void pushFakeLocation(Message message, String friendPhone) {
        // Stored first so that later handler messages replay with this Message and phone.
        pendingMessage = message;
        this.friendPhone = friendPhone;
        UserEntity entity = new UserEntity();
        entity.setStatus(0);
        entity.setLongitude(116.266701);
        entity.setLatitude(39.989040);
        entity.setPhone("12345678911");
        // The name takes the counter before it is incremented. The first call uses suffix 0 and
        // logs "+1", and the second uses 1 and logs "+2".
        entity.setLocation_name("假地址" + fakeCounter);
        entity.setBattery(100);
        // Seconds since the epoch minus 30, so the entry reads as updated half a minute ago.
        entity.setLocation_update_time(System.currentTimeMillis() / 1000 - 30);
        fakeCounter++;
        LogUtils.log("GET___", "+" + fakeCounter);
        // With no callback set, the entity is still built and the counter still advances, but
        // nothing receives the entity.
        if (locationCallback != null) {
            locationCallback.onLocation(entity);
        }

    }

    /**
     * Only phone is checked, and userId goes out as FriendUserId without a check. Success shows a
     * fixed success text and sends what = 2; failure shows the server text or the model's error
     * message.
     */
    public void deleteFriend(Message message, String userId, String phone) {
        if (TextUtils.isEmpty(phone)) {
            message.getTarget().showMessage(model.getDataErrorMessage());
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("FriendUserId", userId);
        param.put("FriendPhone", phone);
        HttpUtils.getWithAuth("https://api.locator.example/locating/user/deletefriend", JSON.toJSONString(param), new ResponseHandler(new ResponseHandler.Callback() {
            @Override
            public void onSuccess(BaseBean data) {
                message.getTarget().showMessage("操作成功");
                message.what = 2;
                message.handleMessageToTarget();
            }

            @Override
            public void onFailure(int code, String msg) {
                message.getTarget().showMessage(TextUtils.isEmpty(msg) ? model.getErrorMessage() : msg);
            }
        }));
    }

    /**
     * Same request as MainPresenter.addRemind: an empty phone shows the model's data error and
     * sends nothing. Otherwise the coordinates go out unchecked and only text is shown.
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
     * After the base cleanup the error handler is set to null and the handler thread is stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        errorHandler = null;
        handlerThread.quit();
    }

    /**
     * Receives each entity built by pushFakeLocation, on whichever thread made that call.
     */
    public interface LocationCallback {
        void onLocation(UserEntity userEntity);
    }
}
