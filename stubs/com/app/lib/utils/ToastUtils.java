// Stand-in for the MVP framework's toast helper (com.app.lib.utils), written from this app's callers.
package com.app.lib.utils;

import android.content.Context;
import android.widget.Toast;

import com.app.lib.base.App;
import com.app.lib.di.component.AppComponent;

public class ToastUtils {
    private static Context context;

    /** Called by the AppComponent with the Application, whose context every toast uses. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(String text) {
        show(text);
    }

    /** The AppComponent held by the application, which implements com.app.lib.base.App. */
    public static AppComponent obtainAppComponent(Context context) {
        return ((App) context.getApplicationContext()).getAppComponent();
    }
}
