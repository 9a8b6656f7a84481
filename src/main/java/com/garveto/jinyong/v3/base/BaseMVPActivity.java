package com.garveto.jinyong.v3.base;

import android.os.Bundle;

public abstract class BaseMVPActivity <V extends MvpView, P extends Presenter<V>> extends BaseActivity {

    private P presenter;

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The presenter is created and attached before super.onCreate, so initViews and initData
        // can already use getPresenter().
        if (presenter == null) {
            presenter = createPresenter();
            presenter.attachView(createView());
        }

        // super.onCreate()需要放到最后一行，presenter要在初始化回调之前创建
        super.onCreate(savedInstanceState);

    }

    protected abstract V createView();
    protected abstract P createPresenter();

    /** MvpView's hooks for views that do not show their own loading: nothing is shown. */
    public void showLoading() {}

    /** Closes the loading dialog, if the view opened one. */
    public void hideLoading() {
        dismissLoading();
    }


    @Override
    protected void onDestroy() {
        // Runs after super.onDestroy has disposed the activity's disposables.
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }
}
