/*
 * Contract for screens that show and hide a loading indicator.
 */
package com.garveto.jinyong.v3.base;

public interface BaseView {
    void showLoading();
    void hideLoading();
}
