/*
 * Connects the bookshelf view to a BookshelfModel: each request goes to the model, and each
 * success callback passes the model's result to the matching view method. Every onFailure body is
 * empty, so only successes reach the view. getChapters and updateTask return the model's values
 * directly, and getComicStub answers null without asking the model. Because the model finishes its
 * work before returning for every request except the history, those view updates happen inside the
 * presenter call.
 */
package com.garveto.jinyong.activity.myself.data.impl;

import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.ComicBookItem;
import com.garveto.jinyong.activity.comic.entity.ComicMark;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import java.util.List;

import contract.ComicMarkContract;

public class BookshelfPresenter extends BasePresenter<ComicMarkContract.ComicMarkView, ComicMarkContract.Model> implements ComicMarkContract.ComicMarkPresenter {


    @Override
    public void loadMarksByComicId(String comicId) {
        // If the model finds a null list it never calls back, so the view keeps what it already
        // shows.
        getModel().loadMarksByComicId(comicId, new ResultCallback<List<ComicMark>>() {
            @Override
            public void onSuccess(List<ComicMark> list) {
                getView().showMarks(list);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }

        });
    }

    @Override
    public void loadComicHistory() {

        // The comic history arrives through the main-thread scheduler after this method returns.
        getModel().loadComicHistory(new ResultCallback<List<ComicBookItem>>() {
            @Override
            public void onSuccess(List<ComicBookItem> list) {
                getView().showComicHistory(list);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }

        });

    }

    @Override
    public void loadAllMarks() {

        // Uses the same showMarks as loadMarksByComicId, so the view receives both kinds of list
        // through one method.
        getModel().loadAllMarks(new ResultCallback<List<ComicMark>>() {
            @Override
            public void onSuccess(List<ComicMark> list) {
                getView().showMarks(list);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }

        });
    }

    @Override
    public void removeMarksByComicId(String comicId) {

        // The view is told of the removal by comicId only after all marks for that comicId are
        // deleted.
        getModel().removeMarksByComicId(comicId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String key) {
                getView().onComicRemoved(key);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }

        });

    }

    @Override
    public Comic getComicStub(long comicId) {
        // Returns null for every id; the model is not consulted.
        return null;
    }

    @Override
    public List<Chapter> getChapters(long comicId) {
        // Runs on the caller's thread, including any chapter-flag reset and its database writes.
        return getModel().getChapters(comicId);
    }

    @Override
    public void clearComicFlag(long comicId) {

        getModel().clearComicFlag(comicId, new ResultCallback<Long>() {

            @Override
            public void onSuccess(Long id) {
                // Receives the same id that was passed in, after the comic's mark time has been
                // cleared and saved.
                getView().onFlagCleared(id);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void deleteMarks(List<Long> idList) {

        getModel().deleteMarks(idList, new ResultCallback<List<Long>>() {

            @Override
            public void onSuccess(List<Long> list) {
                // The view gets the id list unchanged, after every id in it has been deleted.
                getView().onMarksDeleted(list);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });


    }

    @Override
    public long updateTask(String key, long comicId, int status) {
        // Returns the saved comic's id; the model also posts its update event before this returns.
        return getModel().updateTask(key, comicId, status);

    }

    @Override
    protected ComicMarkContract.Model createModel() {
        // The new model fetches its store instances in its constructor.
        return new BookshelfModel();
    }
}
