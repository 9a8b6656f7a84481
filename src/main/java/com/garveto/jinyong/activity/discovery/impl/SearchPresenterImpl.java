/*
 * Passes the search screen's requests to the model and relays the answers to the view. The model
 * is created through createModel and reached through getModel. Each callback forwards onSuccess
 * data to the matching view method, and every onFailure here does nothing, so the view receives no
 * notice of failures.
 */
package com.garveto.jinyong.activity.discovery.impl;

import com.garveto.jinyong.activity.discovery.contract.SearchContract;
import com.garveto.jinyong.to.SearchHistoryTo;
import com.garveto.jinyong.to.SearchResultTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class SearchPresenterImpl extends BasePresenter<SearchContract.View,SearchContract.Model> implements SearchContract.Presenter{
    @Override
    protected SearchContract.Model createModel() {
        return new SearchModelImpl();
    }

    @Override
    public void getHot() {
       // The view gets null, so it adds no hot row and only refreshes its list.
       getView().getHotSuccess(null);
    }

    @Override
    public void getHistory() {
        // The model calls back synchronously, so the view is updated before this call returns.
        getModel().getHistory(new ResultCallBack<SearchHistoryTo>() {
            @Override
            public void onSuccess(SearchHistoryTo data) {
                getView().getHistorySuccess(data);
            }

            @Override
            public void onFailure(Throwable tr, Boolean netError) {

            }
        });
    }

    @Override
    public void getSearchResult(String key,String type,int page, int pageSize) {
        getModel().getSearchResult(key,type,page, pageSize, new ResultCallBack<SearchResultTo>() {
            @Override
            public void onSuccess(SearchResultTo data) {
                getView().getSearchResultSuccess(data);
            }

            @Override
            public void onFailure(Throwable tr, Boolean netError) {

            }
        });
    }

    @Override
    public void saveHistory(String keyString) {
        // Nothing is reported back: the save runs without a callback, and the view is not
        // refreshed by it.
        getModel().saveHistory(keyString);
    }

    @Override
    public void deleteHistory() {
        getModel().deleteHistory(new ResultCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // The model's message string is forwarded as is, and the view removes the history
                // rows in response.
                getView().deleteHistorySuccess(data);
            }

            @Override
            public void onFailure(Throwable tr, Boolean netError) {

            }
        });
    }
}
