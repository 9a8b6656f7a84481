/*
 * Turns each play-screen request into a model call and routes the outcome to a matching view
 * method through an anonymous RequestCallback. The model comes from createModel and is reached
 * through getModel(). Only the two book-detail loads wrap the request in showLoading and
 * hideLoading; the other calls report straight to their success or error method. getView() is read
 * when a callback runs, not when the request starts. On failure, each callback passes the
 * throwable and the isNet flag to the view unchanged.
 */
package com.garveto.jinyong.activity.play.impl;

import com.garveto.jinyong.entity.AddMarkSuccessEntity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.rawentity.AddDanmuRawEntity;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.DanMuTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.RequestCallback;

import contract.PlayContract;

public class PlayPresenterImpl extends BasePresenter<PlayContract.PlayView, PlayContract.PlayModel> implements PlayContract.PlayPresenter {

    @Override
    public void postDanmu(AddDanmuRawEntity entity){
        // The CommentEntity returned for the posted danmu goes to onDanmuAdded, and failures go to
        // onAddDanmuError.
        getModel().postDanmu(entity, new RequestCallback<CommentEntity>() {
            @Override
            public void onSuccess(CommentEntity response) {
                getView().onDanmuAdded(response);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNet) {
                getView().onAddDanmuError(e,isNet);
            }
        });
    }

    @Override
    protected PlayContract.PlayModel createModel() {
        return new PlayModelImpl();
    }

    @Override
    public void addBookmark(SimpleBookmarkRawEntity entity) {
        // Bookmark results need no loading indicator, so the view gets the response or the error
        // directly.
        getModel().addBookmark(entity, new RequestCallback<AddMarkSuccessEntity>() {
            @Override
            public void onSuccess(AddMarkSuccessEntity response) {
                 getView().onBookmarkAdded(response);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNet) {
                getView().onAddBookmarkError(e, isNet);
            }
        });
    }

    @Override
    public void loadDanmu(String sectionId, int offset) {
        // The section id and offset pass through unchanged, and each page of results goes to
        // showDanmu.
        getModel().loadDanmu(sectionId, offset, new RequestCallback<DanMuTo>() {
            @Override
            public void onSuccess(DanMuTo response) {
                getView().showDanmu(response);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNet) {
                getView().onLoadDanmuError(e, isNet);
            }
        });
    }

    @Override
    public void loadAlbumDetails(String bookId) {
        // The indicator is shown before the request starts, so it is visible for the whole wait.
        getView().showLoading();
        getModel().loadAlbumDetails(bookId, new RequestCallback<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo response) {
                // hideLoading runs first in both branches, so the indicator clears whatever the
                // outcome; leaving it out of either branch would keep it on screen.
                getView().hideLoading();
                getView().showBookDetails(response);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNet) {
                getView().hideLoading();
                getView().onBookDetailsError(e, isNet);
            }
        });
    }

    @Override
    public void loadBookDetailsById(String bookId) {
        // Same flow as loadAlbumDetails, but through loadBookDetailsById. Both report to
        // showBookDetails and onBookDetailsError, so the view cannot tell which request produced a
        // result.
        getView().showLoading();
        getModel().loadBookDetailsById(bookId, new RequestCallback<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo response) {
                getView().hideLoading();
                getView().showBookDetails(response);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNet) {
                getView().hideLoading();
                getView().onBookDetailsError(e, isNet);
            }
        });
    }

    @Override
    public void buyBook(BuyRawEntity entity) {
        // A purchase shows no loading indicator, so any progress feedback during the request is up
        // to the view.
        getModel().buyBook(entity, new RequestCallback<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo response) {
                getView().onBuySuccess(response);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNet) {
                getView().onBuyError(e, isNet);
            }
        });
    }



}
