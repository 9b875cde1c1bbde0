// Stand-in for the MVP framework's view contract (com.app.lib.mvp), written from this app's callers.
package com.app.lib.mvp;

import android.support.annotation.NonNull;

public interface IView {
    default void showLoading() {}

    default void hideLoading() {}

    default void showMessage(@NonNull String message) {}

    /** Receives the Message a presenter hands back through Message.handleMessageToTarget. */
    default void handleMessage(@NonNull Message message) {}

    default void killMyself() {}
}
