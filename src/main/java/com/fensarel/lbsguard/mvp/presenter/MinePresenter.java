/*
 * Backs the profile screen. It returns VIP state, VIP time, user id and phone from
 * GlobalRepository and logs out through it. It also checks the session with the user info fetch
 * and reports to the view through the Message's what value.
 */
package com.fensarel.lbsguard.mvp.presenter;

import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.app.lib.mvp.Message;
import com.fensarel.lbsguard.app.net.UserInfoFetcher;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class MinePresenter extends BasePresenter<GlobalRepository> {
    /**
     * Releases the error handler after the base cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        errorHandler = null;
    }

    private RxErrorHandler errorHandler;

    public MinePresenter(AppComponent component) {
        super(component.repositoryManager().obtainRepository(GlobalRepository.class));
        this.errorHandler = component.rxErrorHandler();
    }

    public boolean isVip() {
        return model.isVip();
    }

    public long getVipTime() {
        return model.getVipTime();
    }

    /**
     * Success sends what = 1, not the 2 used by MainPresenter. A failure sends what = -1 only for
     * code -1 and is otherwise silent.
     */
    public void checkLogin(Message message) {
        UserInfoFetcher.fetchUserInfo(new UserInfoFetcher.UserInfoCallback() {
            @Override
            public void onSuccess(String phone) {
                message.what = 1;
                message.handleMessageToTarget();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code==-1){
                    message.what = -1;
                    message.handleMessageToTarget();
                }
            }
        });
    }

    public String getUserId() {
        return model.getUserId();
    }

    public String getUserPhone() {
        return model.getUserPhone();
    }

    public void logout() {
        model.logout();
    }
}
