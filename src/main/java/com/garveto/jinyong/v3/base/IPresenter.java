package com.garveto.jinyong.v3.base;

/**
 * attach must come before detach; BasePresenter creates its model in attach.
 */
public interface IPresenter<V extends IView> {
    void attach(V view);
    void detach();
}
