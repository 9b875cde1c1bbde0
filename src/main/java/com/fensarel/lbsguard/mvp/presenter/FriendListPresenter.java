/*
 * Fetches user info and reports only one outcome to the view: a failure with code -1 becomes
 * what=-1 on the given Message, while success and other failure codes produce nothing here. It
 * also passes VIP checks and logout straight to GlobalRepository.
 */
package com.fensarel.lbsguard.mvp.presenter;

import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.app.lib.mvp.Message;
import com.fensarel.lbsguard.app.net.UserInfoFetcher;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class FriendListPresenter extends BasePresenter<GlobalRepository> {
    private RxErrorHandler errorHandler;

    public FriendListPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().obtainRepository(GlobalRepository.class));
        errorHandler = appComponent.rxErrorHandler();
    }

    public void loadFriendList(Message message) {
        UserInfoFetcher.fetchUserInfo(new UserInfoFetcher.UserInfoCallback() {
            @Override
            public void onSuccess(String userInfo) {

            }

            @Override
            public void onFailure(int code, String msg) {
                // Any other failure code is dropped, so the view gets no message for it.
                if (code == -1) {
                    message.what = -1;
                    message.handleMessageToTarget();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.errorHandler = null;
    }

    public boolean isVip() {
        return model.isVip();
    }

    public void logout() {
        model.logout();
    }

}
