/*
 * Presents comic history and bookmarks by forwarding each request to the ComicHistoryModelImpl
 * made in createModel and passing each success result to the matching View method. Each callback's
 * onFailure body is empty, so only successes reach the View. updateLast and getChapters return the
 * model's result directly, with no callback.
 */
package com.garveto.jinyong.activity.myself.data.impl;

import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.Mark;
import com.garveto.jinyong.activity.comic.entity.MiniComic;
import com.garveto.jinyong.activity.myself.data.contract.ComicHistoryContract;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallBack;

import java.util.List;

public class ComicHistoryPresenterImpl extends BasePresenter<ComicHistoryContract.View,ComicHistoryContract.Model> 
        implements ComicHistoryContract.Presenter {

    @Override
    protected ComicHistoryContract.Model createModel() {
        return new ComicHistoryModelImpl();
    }

    @Override
    public void load() {
        getModel().load(new ResultCallBack<List<MiniComic>>() {
            @Override
            public void onSuccess(List<MiniComic> miniComics) {
                // getView is read when the callback fires, which for load is later, on the main
                // thread.
                getView().loadSuccess(miniComics);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
        
    }

    @Override
    public void loadMark() {
        getModel().loadMark(new ResultCallBack<List<Mark>>() {
            @Override
            public void onSuccess(List<Mark> marks) {
                // Runs synchronously inside getModel().loadMark, and does not run when the model
                // finds a null list.
                getView().loadMarkSuccess(marks);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void loadMarkByComicId(String comicId) {
        getModel().loadMarkByComicId(comicId, new ResultCallBack<List<Mark>>() {
            @Override
            public void onSuccess(List<Mark> marks) {
                // Reuses loadMarkSuccess, so the View gets the same callback for all marks and for
                // one comic's marks.
                getView().loadMarkSuccess(marks);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });

    }

    @Override
    public Comic load(long id) {
        return null;
    }

    @Override
    public void deleteComic(long id){

        getModel().deleteComic(id, new ResultCallBack<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                // Passes back the id given to deleteComic, boxed as Long and unboxed for the View.
                getView().deleteComicSuccess(aLong);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });

    }
    @Override
    public void deleteComicMarkByComicId(String comicId){

        getModel().deleteComicMarkByComicId(comicId, new ResultCallBack<String>() {
            @Override
            public void onSuccess(String id) {
                // Receives the same comicId that was passed in.
                getView().deleteComicMarkByComicIdSuccess(id);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });

    }
	@Override
    public void deleteComicMark(List<Long> markIds){

        getModel().deleteMarkComic(markIds, new ResultCallBack<List<Long>>() {
            @Override
            public void onSuccess(List<Long> deletedIds) {
                // Receives the same list that was passed in as markIds.
                getView().deleteComicMarkSuccess(deletedIds);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {

            }
        });

    }


    @Override
    public long updateLast(String last, long comicId,int page) {
        // Runs on the caller's thread and returns the comic id the model gives back.
        return getModel().updateLast(last, comicId,page);

    }

    @Override
    public List<Chapter> getChapters(long id) {
        // Before returning, the model may reset chapters in storage when the comic has no download
        // tasks.
        return getModel().getChapters(id);
    }
}
