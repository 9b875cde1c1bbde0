// Stand-in for the MVP framework's app helper (com.app.lib.utils), written from this app's callers.
package com.app.lib.utils;

public class AppUtils {
    public static void showText(String text) {
        ToastUtils.show(text);
    }

    public static void makeText(String text) {
        ToastUtils.show(text);
    }

    public static void showToast(String text) {
        ToastUtils.show(text);
    }
}
