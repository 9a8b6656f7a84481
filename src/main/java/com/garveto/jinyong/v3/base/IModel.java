/*
 * Model contract exposing a CompositeDisposable that groups Rx subscriptions.
 */
package com.garveto.jinyong.v3.base;

import io.reactivex.disposables.CompositeDisposable;

public interface IModel extends DisposableProvider {
    CompositeDisposable getCompositeSubscription();
}
