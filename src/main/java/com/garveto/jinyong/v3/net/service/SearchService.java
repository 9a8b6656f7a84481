/*
 * Declares the single search request, a paged GET against the search endpoint.
 */
package com.garveto.jinyong.v3.net.service;

import com.garveto.jinyong.to.SearchResultTo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit leaves a null keyword or type out of the query string, so getSearchResult(null, null,
 * 1, 10) sends only page=1&num=10.
 */
public interface SearchService {

    //搜索
    @GET("search")
    Observable<Response<SearchResultTo>> getSearchResult(@Query("keyword") String keyword,
                                                         @Query("type") String type,
                                                         @Query("page") int page,
                                                         @Query("num") int num);
}
