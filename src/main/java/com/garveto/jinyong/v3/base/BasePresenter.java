/*
 * Holds the view only weakly, so a presenter that outlives its screen does not keep it alive.
 * attachView also creates the model. detach disposes the model's subscriptions and drops the view,
 * so getView then returns null and callers must check for it.
 */
package com.garveto.jinyong.v3.base;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BasePresenter<V extends MvpView, M extends DisposableProvider> implements Presenter<V> {

    protected WeakReference<V> viewRef;
    protected M model;

    @Override
    public void attachView(V view) {
        this.viewRef = new WeakReference<V>(view);
        this.model = createModel();
    }

    protected abstract M createModel();

    @Override
    public void detach() {

        CompositeDisposable disposables = model.getDisposables();
        if (disposables != null) {
            disposables.dispose();
        }

        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }

    }

    protected M getModel() {
        return model;
    }

    protected V getView() {
        return viewRef != null ? viewRef.get() : null;
    }
}
