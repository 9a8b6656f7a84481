/*
 * MVP view contract that adds loading show and hide to MvpView.
 */
package com.garveto.jinyong.v3.base;

public interface IView extends MvpView {
    void showLoading();
    void hideLoading();
}
