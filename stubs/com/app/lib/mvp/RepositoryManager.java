// Stand-in for the MVP framework's repository manager (com.app.lib.mvp), written from this app's callers:
// repositories are built by reflection through their (IRepositoryManager) constructor and cached.
package com.app.lib.mvp;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RepositoryManager implements IRepositoryManager {
    private final Context context;
    private final Map<Class<?>, Object> repositories = new HashMap<>();

    public RepositoryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public synchronized <T> T obtainRepository(Class<T> repository) {
        Object instance = repositories.get(repository);
        if (instance == null) {
            try {
                instance = repository.getConstructor(IRepositoryManager.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build " + repository.getName(), e);
            }
            repositories.put(repository, instance);
        }
        return repository.cast(instance);
    }
}
