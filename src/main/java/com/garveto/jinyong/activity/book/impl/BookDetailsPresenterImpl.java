/*
 * Runs book detail requests for the view. Each fetch shows loading, calls the model made in
 * createModel, then hides loading and passes the result or error to the view. Music details reuse
 * the book detail view callbacks. Buy reports through its own callbacks and shows no loading
 * indicator.
 */
package com.garveto.jinyong.activity.book.impl;

import android.content.Context;

import com.garveto.jinyong.activity.book.contract.BookDetailsContract;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class BookDetailsPresenterImpl extends BasePresenter<BookDetailsContract.View,BookDetailsContract.Model> implements BookDetailsContract.Presenter {

    @Override
    protected BookDetailsContract.Model createModel() {
        return new BookDetailsModelImpl();
    }

    @Override
    public void getBookDetails(String bookId) {
        // Loading is shown before the request and hidden in both callbacks before the result is
        // delivered, so every request pairs one showLoading with one hideLoading.
        getView().showLoading();
        getModel().getBookDetails(bookId, new ResultCallBack<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo response) {
                getView().hideLoading();
                getView().getBookDetailsSuccess(response);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                getView().hideLoading();
                getView().getBookDetailsFailure(e, isNetWorkError);
            }
        });
    }

    @Override
    public void getMusicDetails(String bookId) {
        getView().showLoading();
        // Follows the same flow as getBookDetails, so the view cannot tell from the callback
        // whether book or music details were requested.
        getModel().getMusicDetails(bookId, new ResultCallBack<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo response) {
                getView().hideLoading();
                getView().getBookDetailsSuccess(response);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                getView().hideLoading();
                getView().getBookDetailsFailure(e, isNetWorkError);
            }
        });
    }

    @Override
    public void saveBookDetail(Context context, BookDetailsTo bookDetailsTo) {
        // Saving goes straight to the model, with no loading state and no result callback.
        getModel().saveBookDetail(context, bookDetailsTo);
    }

    @Override
    public void buy(BuyRawEntity buyRawEntity) {
        // There is no showLoading here, so the view sees only buySuccess or buyFailure.
        getModel().buy(buyRawEntity, new ResultCallBack<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo response) {
                getView().buySuccess(response);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetWorkError) {
                getView().buyFailure(e, isNetWorkError);
            }
        });
    }
}
