/*
 * Decides where the splash screen goes next, and wraps single repository flags for privacy
 * consent, the welcome page and the OAID. route reads two flags from the shared GlobalRepository
 * inside a timer callback, writes a code into the caller's Message and sends it to the message's
 * target. Each other method is a one-call pass-through to the repository.
 */
package com.fensarel.lbsguard.mvp.presenter;

import com.app.lib.di.component.AppComponent;
import com.app.lib.di.scope.ActivityScope;
import com.app.lib.mvp.BasePresenter;
import com.app.lib.mvp.Message;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

@ActivityScope
public class SplashPresenter extends BasePresenter<GlobalRepository> {
    private RxErrorHandler errorHandler;

    public SplashPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().obtainRepository(GlobalRepository.class));
        this.errorHandler = appComponent.rxErrorHandler();
    }

    public void route(Message message) {
        // Observable.timer without a scheduler emits on RxJava's computation scheduler, so the
        // branch below runs off the calling thread. Errors go to the app-wide RxErrorHandler
        // through ErrorHandleSubscriber.
        Observable.timer(0, TimeUnit.SECONDS).subscribe(new ErrorHandleSubscriber(errorHandler) {
            public void navigate(Long t) {
                // The checks run in order: welcome not yet shown gives 1, otherwise no login gives
                // 2, otherwise 0. For example, welcome shown but not logged in yields 2.
                if (!model.isShowWelcome()) {
                    message.what = 1;
                } else if (!model.isLogin()) {
                    message.what = 2;
                } else {
                    message.what = 0;
                }
                message.handleMessageToTarget();
            }

            @Override
            public void onNext(Object o) {
                navigate((Long) o);
            }
        });
    }

    /***
     * 是否同意隐私协议
     */
    public boolean isPrivacyAgreed() {
        return model.isAgreePrivacy();
    }

    /***
     * 保存隐私协议同意
     */
    public void savePrivacyAgreement() {
        model.saveAgreePrivacy();
    }

    /***
     * 保存显示过欢迎页面
     */
    public void markWelcomeShown() {
        model.saveShowWelcome();
    }

    /***
     * 主动更新一次Oaid
     */
    public void saveOaid() {
        model.saveOAID();
    }
}
