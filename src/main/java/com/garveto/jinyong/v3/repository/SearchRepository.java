/*
 * Runs a paged search through SearchApi and relays the result or failure to a ResultCallback,
 * tracking the observer in a caller-owned CompositeDisposable.
 */
package com.garveto.jinyong.v3.repository;

import com.garveto.jinyong.to.SearchResultTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.net.ErrorTipObserver;

import api.SearchApi;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import retrofit2.Response;

public class SearchRepository {
    ApiClient apiClient;
    CompositeDisposable disposable;

    public SearchRepository(ApiClient apiClient, CompositeDisposable disposable) {
        this.apiClient = apiClient;
        this.disposable = disposable;
    }

    public void searchBooks(String query, String type, int page, int size, final ResultCallback<SearchResultTo> callback) {
        // query, type, page and size go to SearchApi.search unchanged; no range checks on page or
        // size are made here.
        Observable<Response<SearchResultTo>> result = apiClient.createService(SearchApi.class).search(query, type, page, size);
        ErrorTipObserver<SearchResultTo> observer = new ErrorTipObserver<SearchResultTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(SearchResultTo searchResultTo) {
                callback.onSuccess(searchResultTo);
            }
        };
        // Added before executeWithTransform starts the request, so disposing the composite stops
        // the callback.
        disposable.add(observer);
        ApiClient.executeWithTransform(result, observer);
    }
}
