package com.garveto.jinyong.v3.base;

/**
 * Callback for a result of type T or a failure. isNetworkError is a boxed Boolean and may be
 * null.
 */
public interface ResultCallback <T> {

    void onSuccess(T data);

    void onFailure(Throwable t, Boolean isNetworkError);
}
