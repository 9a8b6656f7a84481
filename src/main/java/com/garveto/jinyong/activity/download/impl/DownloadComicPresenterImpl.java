/*
 * Connects the downloaded-comics View to DownloadComicModelImpl. Each action forwards to the Model
 * with a ResultCallBack whose onSuccess hands the result straight to the View. The Model comes
 * from createModel, and the Model and View are fetched through BasePresenter at the time each call
 * or result happens.
 */
package com.garveto.jinyong.activity.download.impl;

import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.MiniComic;
import com.garveto.jinyong.activity.download.contract.DownloadComicContract;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallBack;

import java.util.List;

public class DownloadComicPresenterImpl extends BasePresenter<DownloadComicContract.View, DownloadComicContract.Model>
        implements DownloadComicContract.Presenter {

    @Override
    public void deleteComic(long comicId) {
        // The id the View gets back is the one the Model passes on, which is the same id given
        // here.
        getModel().deleteComic(comicId, new ResultCallBack<Long>() {
            @Override
            public void onSuccess(Long deletedId) {
                // The Model observes on the main thread, so this call arrives there and the View
                // can update its list directly.
                getView().deleteComicSuccess(deletedId);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void load() {
        // Model.load delivers on the main thread, so loadSuccess is called there too.
        getModel().load(new ResultCallBack<List<MiniComic>>() {
            @Override
            public void onSuccess(List<MiniComic> miniComics) {
                getView().loadSuccess(miniComics);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    protected DownloadComicContract.Model createModel() {
        return new DownloadComicModelImpl();
    }

    @Override
    public Comic load(long comicId) {
        return null;
    }

}
