/*
 * Bridges the reader view and ReaderModelImpl. Asynchronous requests pass ResultCallBack objects
 * whose onSuccess calls the matching view method, such as onInitLoadSuccess, onChapterChange or
 * buySuccess. loadNext and loadPrev also read the ReaderReturnType that the model returns at once
 * and turn its code into a view state. A code of 1 starts loading, 2 reports no further chapter,
 * and 4 reports an unpurchased chapter. A code of 3, returned when the model does nothing,
 * triggers no view call.
 */
package com.garveto.jinyong.activity.comic.impl;

import android.util.Log;

import com.garveto.jinyong.activity.comic.contract.ReaderContract;
import com.garveto.jinyong.activity.comic.contract.ReaderReturnType;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.ImageUrl;
import com.garveto.jinyong.activity.comic.to.ReaderInitSuccessTo;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallBack;

import java.io.InputStream;
import java.util.List;

public class ReaderPresenterImpl extends BasePresenter<ReaderContract.View, ReaderContract.Model> implements ReaderContract.Presenter {


    @Override
    protected ReaderContract.Model createModel() {
        // The model gets no reference to this presenter, so all of its results come back through
        // callbacks.
        return new ReaderModelImpl();
    }

    @Override
    public void lazyLoad(ImageUrl url) {

    }

    @Override
    public void savePicture(InputStream inputStream, String type, String docName, int lastPage) {

    }

    @Override
    public void loadInit(long id, Chapter[] array) {
        // Takes two callbacks: the first receives the opening pages and comic, the second the
        // chapter the reader opens on. Both are fed by a single image load in the model.
        getModel().loadInit(id, array, new ResultCallBack<ReaderInitSuccessTo>() {
            @Override
            public void onSuccess(ReaderInitSuccessTo data) {
                getView().onInitLoadSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        }, new ResultCallBack<Chapter>() {
            @Override
            public void onSuccess(Chapter data) {
                getView().onChapterChange(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void loadNext() {
        Log.e("loadNext","111111111111");
        // The callback fires later, when the next chapter's images arrive; the returned type is
        // known immediately.
        ReaderReturnType type = getModel().loadNext(new ResultCallBack<List<ImageUrl>>() {
            @Override
            public void onSuccess(List<ImageUrl> data) {
                getView().onNextLoadSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });

        // The codes are the model's status constants. 1 (LOAD_INIT) means a fetch started and 2
        // (LOAD_PREV) means there is no next chapter.
        if (type.result == 1) {
            getView().onNextLoading();
        }

        if (type.result == 2) {
            getView().onNextLoadNone();
        }


        // For code 4, the id passed to the view is the chapter path taken from the model.
        if (type.result == 4) {
            getView().onNextLoadNoPurchase(type.title, type.price, type.id);
        }

    }

    @Override
    public void loadPrev() {
        ReaderReturnType type = getModel().loadPrev(new ResultCallBack<List<ImageUrl>>() {
            @Override
            public void onSuccess(List<ImageUrl> data) {
                getView().onPrevLoadSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
        // Uses the same code mapping as loadNext, routed to the prev view methods.
        if (type.result == 1) {
            getView().onPrevLoading();
        }

        if (type.result == 2) {
            getView().onPrevLoadNone();
        }

        if (type.result == 4) {
            getView().onPrevLoadNoPurchase(type.title, type.price, type.id);
        }
    }

    @Override
    public void setStatus(int status) {
        // The view can set the model's status back to 0 (LOAD_NULL), for example after a
        // no-purchase stop. loadNext and loadPrev stay inert until status is 0.
        getModel().setStatus(status);
    }


    @Override
    public void toNextChapter() {
        // Both chapter moves report through onChapterChange. If the model has no chapter in that
        // direction, the callback never fires.
        getModel().toNextChapter(new ResultCallBack<Chapter>() {
            @Override
            public void onSuccess(Chapter data) {
                getView().onChapterChange(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void toPrevChapter() {
        getModel().toPrevChapter(new ResultCallBack<Chapter>() {
            @Override
            public void onSuccess(Chapter data) {
                getView().onChapterChange(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void updateComic(int page) {
        // The model ignores this until the initial load has finished.
        getModel().updateComic(page);
    }

    @Override
    public void addMark(int page) {
        // The model stores the mark, and the view's addMarSuccess receives an empty string.
        getModel().addMark(page, new ResultCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                getView().addMarSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void buy(ProductBuyRawIdStringEntity entity) {
        // The view's buySuccess receives whatever the model's repository delivers through back.
        // The model updates local purchase flags separately.
        getModel().buy(entity, new ResultCallBack<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo data) {
                getView().buySuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }
}
