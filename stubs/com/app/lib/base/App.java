// Stand-in for the MVP framework's application contract (com.app.lib.base), written from this app's
// callers: the app's Application implements it so that ToastUtils.obtainAppComponent finds the AppComponent.
package com.app.lib.base;

import com.app.lib.di.component.AppComponent;

public interface App {
    AppComponent getAppComponent();
}
