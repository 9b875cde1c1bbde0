// Stand-in for the MVP framework's model contract (com.app.lib.mvp), written from this app's callers.
package com.app.lib.mvp;

public interface IModel {
    void onDestroy();
}
