/*
 * Holds only the GlobalRepository model from the component's repository manager and the
 * component's error handler. onDestroy sets the error handler to null after the base cleanup.
 */
package com.fensarel.lbsguard.mvp.presenter;

import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class RechargeV2Presenter extends BasePresenter<GlobalRepository> {
    @Override
    public void onDestroy() {
        super.onDestroy();
        errorHandler = null;
    }

    private RxErrorHandler errorHandler;

    public RechargeV2Presenter(AppComponent component) {
        super(component.repositoryManager().obtainRepository(GlobalRepository.class));
        this.errorHandler = component.rxErrorHandler();
    }
}
