// Stand-in for the MVP framework's base presenter (com.app.lib.mvp), written from this app's callers.
package com.app.lib.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<M extends IModel> implements IPresenter {
    protected M model;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter() {
    }

    public BasePresenter(M model) {
        this.model = model;
    }

    /** Ties a subscription to this presenter: it is disposed in onDestroy. */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        if (model != null) model.onDestroy();
    }
}
