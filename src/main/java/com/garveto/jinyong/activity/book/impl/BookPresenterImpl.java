/*
 * Presenter linking the book details view to BookModelImpl: each request goes to the model, and
 * the model's callback result is routed back to a view method. Both detail loads show loading
 * first and hide it on success and on failure before passing on the details or the error.
 * Purchases report success or failure without a loading indicator, and saveBook passes straight
 * through.
 */
package com.garveto.jinyong.activity.book.impl;

import android.content.Context;

import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import contract.BookDetailsContract;

public class BookPresenterImpl extends BasePresenter<BookDetailsContract.BookDetailsView, BookDetailsContract.BookModel>
        implements BookDetailsContract.BookDetailsPresenter {

    /**
     * BasePresenter obtains its model through this method, so getModel returns a BookModelImpl.
     */
    @Override
    protected BookDetailsContract.BookModel createModel() {
        return new BookModelImpl();
    }

    @Override
    public void saveBook(Context context, BookDetailsTo bookDetailsTo) {
        getModel().saveBook(context, bookDetailsTo);
    }

    @Override
    public void loadAlbumDetails(String bookId) {
        // Loading is hidden again in both callbacks, so the indicator is cleared whatever the
        // outcome.
        getView().showLoading();
        getModel().loadAlbumDetails(bookId, new ResultCallback<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo bookDetailsTo) {
                getView().hideLoading();
                getView().onBookDetailsLoaded(bookDetailsTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
                getView().onBookDetailsFailed(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void requestBookDetails(String bookId) {
        // Same flow as loadAlbumDetails but backed by the model's requestBookDetails call.
        getView().showLoading();
        getModel().requestBookDetails(bookId, new ResultCallback<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo bookDetailsTo) {
                getView().hideLoading();
                getView().onBookDetailsLoaded(bookDetailsTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
                getView().onBookDetailsFailed(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void buySection(BuyRawEntity buy) {
        // The view alone decides how to show the purchase result, including whether it was a
        // network error.
        getModel().buySection(buy, new ResultCallback<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo buySuccessTo) {
                getView().onBuySuccess(buySuccessTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().onBuyFailed(throwable, isNetworkError);
            }
        });
    }
}
