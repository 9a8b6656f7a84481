/*
 * Connects WuxiaContract.View to a WuxiaModelImpl created in createModel. Each request is
 * forwarded to the model, and its result is handed to the view through an anonymous callback.
 */
package com.garveto.jinyong.activity.wuxia.impl;

import com.garveto.jinyong.activity.wuxia.constract.WuxiaContract;
import com.garveto.jinyong.to.WuxiaListTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class WuxiaPresenterImpl extends BasePresenter<WuxiaContract.View, WuxiaContract.Model> implements WuxiaContract.Presenter {


    @Override
    protected WuxiaContract.Model createModel() {
        return new WuxiaModelImpl();
    }

    @Override
    public void getWuXia(String index) {
        // The argument, named index here, is passed on as the model's wuxiaurl parameter with no
        // conversion; on failure the view is not notified.
        getModel().getWuXia(index, new ResultCallBack<WuxiaListTo>() {
            @Override
            public void onSuccess(WuxiaListTo wuxiaListTo) {
                getView().getWuXiaSuccess(wuxiaListTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void getWuXiaPost(int page,int size) {
        getModel().getWuXiaPost(page,size, new ResultCallBack<WuxiaPostListTo>() {
            @Override
            public void onSuccess(WuxiaPostListTo wuxiaPostListTo) {
                getView().getWuXiaPostSuccess(wuxiaPostListTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                // Only the paged post request reports failure to the view, through
                // getWuXiaPostFailture; the throwable and the network-error flag are not passed
                // along.
                getView().getWuXiaPostFailture();
            }


        });
    }


}
