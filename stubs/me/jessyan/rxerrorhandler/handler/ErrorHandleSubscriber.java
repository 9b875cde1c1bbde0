// Stand-in for the RxErrorHandler library (me.jessyan.rxerrorhandler.handler), written from this app's
// callers: an rxjava Observer whose errors go to the RxErrorHandler; subclasses give onNext.
package me.jessyan.rxerrorhandler.handler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public abstract class ErrorHandleSubscriber<T> implements Observer<T> {
    private final RxErrorHandler errorHandler;

    public ErrorHandleSubscriber(RxErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        errorHandler.handleError(e);
    }

    @Override
    public void onComplete() {
    }
}
