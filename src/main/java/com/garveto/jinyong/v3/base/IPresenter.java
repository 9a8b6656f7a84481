package com.garveto.jinyong.v3.base;

/**
 * attachView must come before detach; BasePresenter creates its model in attachView.
 */
public interface IPresenter<V extends IView> extends Presenter<V> {
    void attachView(V view);
    void detach();
}
