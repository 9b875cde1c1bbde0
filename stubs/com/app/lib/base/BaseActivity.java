// Stand-in for the MVP framework's base activity (com.app.lib.base), written from this app's callers.
package com.app.lib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.app.lib.mvp.IPresenter;
import com.app.lib.mvp.IView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import butterknife.ButterKnife;

/**
 * onCreate: layout from getLayoutId, ButterKnife binding, presenter from createPresenter, initData,
 * then EventBus registration when the class has @Subscribe methods (after initData, so a sticky
 * event finds the screen set up). onDestroy: unregisters and destroys the presenter. Bindings are
 * not cleared, as subclasses still use bound views after super.onDestroy().
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements IView {
    protected P presenter;

    protected abstract int getLayoutId(@Nullable Bundle savedInstanceState);

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    protected abstract IPresenter createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId(savedInstanceState));
        ButterKnife.bind(this);
        presenter = (P) createPresenter();
        initData(savedInstanceState);
        register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister(this);
        if (presenter != null) presenter.onDestroy();
    }

    @Override
    public void killMyself() {
        finish();
    }

    /** Registers the subscriber on the default EventBus if its class declares @Subscribe methods. */
    static void register(Object subscriber) {
        for (Class<?> c = subscriber.getClass(); c != BaseActivity.class && c != BaseFragment.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber);
                    return;
                }
            }
        }
    }

    static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber);
    }
}
