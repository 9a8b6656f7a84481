/*
 * Presenter for the comic downloads screen. It creates ComicDownloadModelImpl as its model and
 * forwards loads and deletions to it. Each success is passed to the view through showBooks or
 * showDeleted.
 */
package com.garveto.jinyong.activity.download.impl;

import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.ComicBookItem;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import java.util.List;

import contract.ComicDownloadContract;

public class ComicDownloadPresenterImpl extends BasePresenter<ComicDownloadContract.ComicDownloadView, ComicDownloadContract.ComicDownloadModel> implements ComicDownloadContract.ComicDownloadPresenter{
    @Override
    protected ComicDownloadContract.ComicDownloadModel createModel() {
        return new ComicDownloadModelImpl();
    }

    @Override
    public void loadBooks() {
        getModel().loadDownloadedBooks(new ResultCallback<List<ComicBookItem>>() {
            @Override
            public void onSuccess(List<ComicBookItem> comicBookItems) {
                // The model delivers this list on the main thread, so the view can be updated
                // directly.
                getView().showBooks(comicBookItems);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public Comic getBook(long bookId) {
        return null;
    }

    @Override
    public void deleteDownload(long bookId) {
        getModel().removeDownload(bookId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long bookId) {
                // The id handed to showDeleted is the one the model echoes back after its deletion
                // work completes.
                getView().showDeleted(bookId);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }
}
