/*
 * Holds only the GlobalRepository model taken from the component's repository manager and the
 * component's error handler. onDestroy clears the error handler once the base cleanup has
 * finished.
 */
package com.fensarel.lbsguard.mvp.presenter;

import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class PermissionSettingTutorialPresenter extends BasePresenter<GlobalRepository> {
    @Override
    public void onDestroy() {
        super.onDestroy();
        errorHandler = null;
    }

    private RxErrorHandler errorHandler;

    public PermissionSettingTutorialPresenter(AppComponent component) {
        super(component.repositoryManager().obtainRepository(GlobalRepository.class));
        this.errorHandler = component.rxErrorHandler();
    }
}
