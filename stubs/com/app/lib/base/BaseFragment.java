// Stand-in for the MVP framework's base fragment (com.app.lib.base), written from this app's callers.
package com.app.lib.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.lib.mvp.IPresenter;
import com.app.lib.mvp.IView;

import butterknife.ButterKnife;

/**
 * onCreate: presenter from createPresenter. onCreateView: view from initView, ButterKnife binding.
 * onActivityCreated: initData, then EventBus registration as in BaseActivity. onDestroy:
 * unregisters and destroys the presenter.
 */
public abstract class BaseFragment<P extends IPresenter> extends Fragment implements IView {
    protected P presenter;

    protected abstract View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    protected abstract IPresenter createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) createPresenter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
        BaseActivity.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity.unregister(this);
        if (presenter != null) presenter.onDestroy();
    }
}
