package com.garveto.jinyong.v3.base;

/**
 * View side of the MVP pair, the type that Presenter and BasePresenter are bound to.
 */
public interface MvpView {

    /**
     * 显示加载进度条
     */
    void showLoading();

    /**
     * 隐藏加载进度条
     */
    void hideLoading();
}
