package com.garveto.jinyong.v3.base;

/**
 * Bound for BasePresenter views, which presenters hold only through a weak reference.
 */
public interface IView {
    void showLoading();
    void hideLoading();
}
