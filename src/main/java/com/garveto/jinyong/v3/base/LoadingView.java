package com.garveto.jinyong.v3.base;

/**
 * Show and hide contract for loading, declaring the same two methods as MvpView.
 */
public interface LoadingView {

    /**
     * 显示加载进度条
     */
    void showLoading();

    /**
     * 隐藏加载进度条
     */
    void hideLoading();
}
