/*
 * Connects the reader screen to its model: each call is forwarded to the model made by
 * createModel, and the callbacks passed along hand successful results to the matching view method.
 * Failure callbacks here do nothing, so a failed open, load or purchase produces no view call. For
 * neighbour loads, the returned LoadState status becomes a view call at once, while the pages
 * reach the view later through the callback.
 */
package com.garveto.jinyong.activity.comic.impl;

import android.util.Log;

import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.ChapterImage;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import contract.ComicReaderContract;
import contract.LoadState;
import result.ComicOpenResult;

import java.io.InputStream;
import java.util.List;

public class ComicReaderView extends BasePresenter<ComicReaderContract.View, ComicReaderContract.Model> implements ComicReaderContract.Presenter {

    @Override
    public void openPreviousChapter() {
        // If the model finds no previous chapter, this callback is not called and the view is not
        // told anything.
        getModel().openPreviousChapter(new ResultCallback<Chapter>() {
            @Override
            public void onSuccess(Chapter result) {
                getView().onChapterChange(result);
            }

            @Override
            public void onFailure(Throwable t, Boolean network) {

            }
        });
    }

    @Override
    protected ComicReaderContract.Model createModel() {
        // Each presenter gets its own ComicReaderPresenter, so loadMode, the comic and the
        // navigator are kept per presenter.
        return new ComicReaderPresenter();
    }

    @Override
    public void openComic(long comicId, Chapter[] chapters) {
        // The first callback receives the opened pages with the comic, and the second the chapter
        // being shown. Both fire when the initial fetch succeeds or falls back to cached pages.
        getModel().openComic(comicId, chapters,
                new ResultCallback<ComicOpenResult>() {
                    @Override
                    public void onSuccess(ComicOpenResult result) {
                        getView().onInitLoadSuccess(result);
                    }

                    @Override
                    public void onFailure(Throwable t, Boolean network) {

                    }
                },
                new ResultCallback<Chapter>() {
                    @Override
                    public void onSuccess(Chapter result) {
                        getView().onChapterChange(result);
                    }

                    @Override
                    public void onFailure(Throwable t, Boolean network) {

                    }
                });
    }

    @Override
    public void onResourceStreamLoaded(InputStream stream, String url, String mimeType, int index) {

    }

    @Override
    public void openNextChapter() {
        getModel().openNextChapter(new ResultCallback<Chapter>() {
            @Override
            public void onSuccess(Chapter result) {
                getView().onChapterChange(result);
            }

            @Override
            public void onFailure(Throwable t, Boolean network) {

            }
        });
    }

    @Override
    public void purchaseChapter(ProductBuyRawIdStringEntity rawId) {
        // Only success reaches the view; the model updates chapter purchase flags on its own.
        getModel().purchaseChapter(rawId, new ResultCallback<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo result) {
                getView().onBuySuccess(result);
            }

            @Override
            public void onFailure(Throwable t, Boolean network) {

            }
        });
    }

    @Override
    public void setLoadMode(int mode) {
        // Passes the raw mode through; the model's constants are private, so callers must use the
        // same int values, for example 0 for idle.
        getModel().setLoadMode(mode);
    }

    @Override
    public void savePageProgress(int pageIndex) {
        getModel().savePageProgress(pageIndex, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                getView().onProgressSaved(result);
            }

            @Override
            public void onFailure(Throwable t, Boolean network) {

            }
        });
    }

    @Override
    public void loadNextChapter() {
        Log.e("loadNext", "111111111111");
        LoadState state = getModel().loadNextChapter(new ResultCallback<List<ChapterImage>>() {
            @Override
            public void onSuccess(List<ChapterImage> result) {
                getView().onNextLoadSuccess(result);
            }

            @Override
            public void onFailure(Throwable t, Boolean network) {
            }
        });
        // Status 1 shows the loading state, 2 reports that there is no next chapter, and 4 asks
        // for a purchase; status 3 (busy or disabled) gets no view call.
        if (state.status == 1) {
            getView().onNextLoading();
        }
        if (state.status == 2) {
            getView().onNextLoadNone();
        }
        if (state.status == 4) {
            getView().onNextPurchaseRequired(state.title, state.price, state.chapterId);
        }
    }


    @Override
    public void setPageIndex(int pageIndex) {
        // Forwarded as is; the model ignores it during the initial load.
        getModel().setPageIndex(pageIndex);
    }

    @Override
    public void onChapterListChanged(ChapterImage chapterImage) {

    }

    @Override
    public void loadPreviousChapter() {
        // Same status handling as loadNextChapter, routed to the previous-chapter view methods.
        LoadState state = getModel().loadPreviousChapter(new ResultCallback<List<ChapterImage>>() {
            @Override
            public void onSuccess(List<ChapterImage> result) {
                getView().onPrevLoadSuccess(result);
            }

            @Override
            public void onFailure(Throwable t, Boolean network) {
            }
        });
        if (state.status == 1) {
            getView().onPrevLoading();
        }
        if (state.status == 2) {
            getView().onPrevLoadNone();
        }
        if (state.status == 4) {
            getView().onPrevPurchaseRequired(state.title, state.price, state.chapterId);
        }
    }

}
