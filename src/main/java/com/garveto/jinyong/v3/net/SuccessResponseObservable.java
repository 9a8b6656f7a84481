/*
 * Emits one value wrapped in a successful Retrofit Response (status 200), so executeWithTransform
 * can hand an unwrapped body back to a ResultObserver.
 */
package com.garveto.jinyong.v3.net;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import retrofit2.Response;

import io.reactivex.annotations.NonNull;

public class SuccessResponseObservable<T> implements ObservableSource<Response<T>> {
    private T value;

    public SuccessResponseObservable(T value) {
        this.value = value;
    }

    @Override
    public void subscribe(@NonNull Observer<? super Response<T>> observer) {
        observer.onNext(Response.success(value));
    }
}
