/*
 * Emits the held value to each subscriber as a successful Retrofit response, wrapping it with
 * Response.success.
 */
package com.garveto.jinyong.v3.net;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import retrofit2.Response;

public class FlatMapResult2Response<T> implements ObservableSource<Response<T>> {

    private T t;

    public FlatMapResult2Response(T t) {
        this.t = t;
    }
    @Override
    public void subscribe(Observer<? super Response<T>> observer) {
        observer.onNext(Response.success(t));
    }
}
