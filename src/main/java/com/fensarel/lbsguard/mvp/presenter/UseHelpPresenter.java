/*
 * Presenter for a help screen that holds only the shared GlobalRepository and the app's
 * RxErrorHandler. onDestroy drops the handler after the base cleanup.
 */
package com.fensarel.lbsguard.mvp.presenter;

import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class UseHelpPresenter extends BasePresenter<GlobalRepository> {
    private RxErrorHandler errorHandler;

    public UseHelpPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().obtainRepository(GlobalRepository.class));
        this.errorHandler = appComponent.rxErrorHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.errorHandler = null;
    }
}
