package com.garveto.jinyong.v3.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public abstract class BaseMVPFragment<V extends MvpView, P extends Presenter<V>> extends BaseFragment {

    private P presenter;

    protected P getPresenter() {
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Created once per fragment instance, before the base class inflates. bindViews and
        // initViews can therefore use getPresenter().
        if (presenter == null) {
            presenter = createPresenter();
            presenter.attachView(createView());
        }

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    protected abstract V createView();
    protected abstract P createPresenter();

    /** MvpView's hooks for views that do not show their own loading: nothing is shown. */
    public void showLoading() {}

    /** Closes the host's loading dialog, if the view opened one. */
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public abstract int getLayoutId() ;

}
