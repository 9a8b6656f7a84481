/*
 * Base observer that turns Retrofit Response values into success and failure callbacks. onNext
 * calls onFinish, then passes a 2xx body to onSuccess or sends the status code and error text to
 * handleHttpError. onError calls onFinish and passes the throwable to onFailure, flagged as a
 * network error for connection, timeout, network and unknown-host exceptions. Exceptions thrown
 * from these callbacks are printed and swallowed, so they never reach the stream.
 */
package com.garveto.jinyong.v3.net;

import android.accounts.NetworkErrorException;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

import retrofit2.Response;

import io.reactivex.annotations.NonNull;

public abstract class ResultObserver<T> extends DisposableObserver<Response<T>> {

    /**
     * Overrides DisposableObserver's onStart hook, which runs once the subscription is in place;
     * it does nothing unless a subclass overrides it.
     */
    public void onStart() {
    }

    @Override
    public void onNext(@NonNull Response<T> t) {
        onFinish();
        if (t.isSuccessful()) {
            try {
                onSuccess(t.body());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Starts as the HTTP reason phrase and is replaced by the full error body text
                // when a body exists; reading it consumes the body.
                String message = t.message();
                ResponseBody responseBody = t.errorBody();
                if (null != responseBody) {
                    message = responseBody.string();
                }
                handleHttpError(t.code(), message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        onFinish();
        try {
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                onFailure(e, true);
            } else {
                onFailure(e, false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * onFailure gets an ApiException whose code is the status as a string, and the onHttpError
     * hook runs after it.
     */
    public void handleHttpError(int code, String message) {
        // 用于处理 http error
        onFailure(new ApiException(code + "", message), false);
        onHttpError(code, message);
    }

    public void onHttpError(int code, String message) {
        //如需要单独处理http error 请覆盖该方法
    }

    public void onFinish() {
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(Throwable e, Boolean isNetworkError);
}
