/*
 * Presenter over GlobalRepository that only holds an RxErrorHandler field and nulls it in
 * onDestroy after the base cleanup.
 */
package com.fensarel.lbsguard.mvp.presenter;

import com.app.lib.mvp.BasePresenter;
import com.fensarel.lbsguard.mvp.model.GlobalRepository;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class FreeExpPresenter extends BasePresenter<GlobalRepository> {
    private RxErrorHandler errorHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.errorHandler = null;
    }

}
