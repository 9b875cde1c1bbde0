/*
 * Presenter backed by the shared GlobalRepository from the app component's repository manager; it
 * keeps the component's RxErrorHandler and drops that reference in onDestroy after the base class
 * cleanup.
 */
package com.fensarel.lbsguard.mvp.presenter;

import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class CommonProblemPresenter extends BasePresenter<GlobalRepository> {
    private RxErrorHandler errorHandler;

    public CommonProblemPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().obtainRepository(GlobalRepository.class));
        errorHandler = appComponent.rxErrorHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.errorHandler = null;
    }

}
