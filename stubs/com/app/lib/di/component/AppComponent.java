// Stand-in for the MVP framework's application component (com.app.lib.di.component), written from this
// app's callers: the Application builds one and hands it out through com.app.lib.base.App.
package com.app.lib.di.component;

import android.app.Application;

import com.app.lib.mvp.IRepositoryManager;
import com.app.lib.mvp.RepositoryManager;
import com.app.lib.utils.ToastUtils;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class AppComponent {
    private final IRepositoryManager repositoryManager;
    private final RxErrorHandler rxErrorHandler = new RxErrorHandler();

    public AppComponent(Application application) {
        repositoryManager = new RepositoryManager(application);
        ToastUtils.init(application);
    }

    public IRepositoryManager repositoryManager() {
        return repositoryManager;
    }

    public RxErrorHandler rxErrorHandler() {
        return rxErrorHandler;
    }
}
