package com.garveto.jinyong.v3.net;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import retrofit2.Response;

import scheduler.Nullable2;

/**
 * Rewraps a value as Response.success (status 200) and emits it once, without onComplete.
 */
public class SuccessResponseObservable<T> implements ObservableSource<Response<T>> {
    private T value;

    public SuccessResponseObservable(T value) {
        this.value = value;
    }

    @Override
    public void subscribe(@Nullable2 Observer<? super Response<T>> observer) {
        observer.onNext(Response.success(value));
    }
}
