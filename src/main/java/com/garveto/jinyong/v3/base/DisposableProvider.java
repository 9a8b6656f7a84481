/*
 * Lets BasePresenter dispose a model's subscriptions without knowing the model's type.
 */
package com.garveto.jinyong.v3.base;

import io.reactivex.disposables.CompositeDisposable;

public interface DisposableProvider {

    CompositeDisposable getDisposables();
}
