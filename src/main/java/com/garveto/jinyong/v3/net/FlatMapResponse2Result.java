package com.garveto.jinyong.v3.net;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

import retrofit2.Response;

/**
 * Turns a Retrofit response into its body on a 2xx status, or into an ApiException that carries
 * the status code as a string.
 */
public class FlatMapResponse2Result<T> implements ObservableSource<T> {
    Response<T> response;

    public FlatMapResponse2Result(Response<T> response) {
        this.response = response;
    }
    @Override
    public void subscribe(Observer<? super T> observer) {
        observer.onSubscribe(Disposables.empty());
        if(response!=null){
            if(response.isSuccessful()){
                observer.onNext(response.body());
                observer.onComplete();
            }else{
                ApiException exception = new ApiException(response.code()+"", "自定义错误");
                if(response.errorBody()!=null){
                    // The raw error body is kept so a later handler can read and parse it.
                    exception.errorBody = response.errorBody();
                }
                observer.onError(exception);
            }
        }else{
            observer.onError(new ApiException("", "null response"));
        }
    }
}
