/*
 * Holds the GlobalRepository model, the component's error handler and an Activity supplied by the
 * caller. onDestroy runs the base cleanup and then sets the error handler to null.
 */
package com.fensarel.lbsguard.mvp.presenter;

import android.app.Activity;

import com.app.lib.di.component.AppComponent;
import com.app.lib.mvp.BasePresenter;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class PermissionAskPresenter extends BasePresenter<GlobalRepository> {
    @Override
    public void onDestroy() {
        super.onDestroy();
        errorHandler = null;
    }

    private RxErrorHandler errorHandler;
    private Activity activity;

    public PermissionAskPresenter(AppComponent component, Activity activity) {
        super(component.repositoryManager().obtainRepository(GlobalRepository.class));
        this.errorHandler = component.rxErrorHandler();
        this.activity = activity;
    }
}
