/*
 * Holds the GlobalRepository model and the component's error handler. setVip hands the given flag
 * straight to model.saveVip, and onDestroy clears the error handler after the base cleanup.
 */
package com.fensarel.lbsguard.mvp.presenter;

import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class RechargePresenter extends BasePresenter<GlobalRepository> {
    @Override
    public void onDestroy() {
        super.onDestroy();
        errorHandler = null;
    }

    private RxErrorHandler errorHandler;

    public RechargePresenter(AppComponent component) {
        super(component.repositoryManager().obtainRepository(GlobalRepository.class));
        this.errorHandler = component.rxErrorHandler();
    }

    public void setVip(boolean vip) {
        model.saveVip(vip);
    }
}
