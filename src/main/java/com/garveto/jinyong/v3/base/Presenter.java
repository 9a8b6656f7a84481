package com.garveto.jinyong.v3.base;

/**
 * Contract implemented by BasePresenter: attachView connects a view and detach releases it.
 */
public interface Presenter<V extends MvpView> {

    void attachView(V view);

    void detach();

}
