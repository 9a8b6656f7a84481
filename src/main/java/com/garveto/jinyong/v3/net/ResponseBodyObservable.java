/*
 * Turns one Retrofit Response into either its body or an ApiException; it is the first step of
 * executeWithTransform.
 */
package com.garveto.jinyong.v3.net;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import retrofit2.Response;

import io.reactivex.annotations.NonNull;

public class ResponseBodyObservable<T> implements ObservableSource<T> {
    Response<T> response;

    public ResponseBodyObservable(Response<T> response) {
        this.response = response;
    }

    @Override
    public void subscribe(@NonNull Observer<? super T> observer) {
        // A null response fails with an empty code. A non-2xx one fails with the status code as
        // text, and its error body is attached for ErrorTipObserver to read.
        if (response == null) {
            observer.onError(new ApiException("", "null response"));
        } else if (response.isSuccessful()) {
            observer.onNext(response.body());
        } else {
            ApiException apiException = new ApiException("" + response.code(), "自定义错误");
            if (response.errorBody() != null) {
                apiException.errorBody = response.errorBody();
            }
            observer.onError(apiException);
        }
    }
}
