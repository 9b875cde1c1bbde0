// Stand-in for the MVP framework's repository manager (com.app.lib.mvp), written from this app's callers.
package com.app.lib.mvp;

import android.content.Context;

public interface IRepositoryManager {
    Context getContext();

    /** The one instance of the given repository, built on first use with its (IRepositoryManager) constructor. */
    <T> T obtainRepository(Class<T> repository);
}
