/*
 * Connects the comic view to ComicChapterModel. Each request is forwarded to the model with a
 * ResultCallback whose success shows the result on the view, while every failure is ignored.
 * createModel hands the model this presenter, and the model's download events come back through
 * onDownloadStarted, onDownloadParse, onTaskProgress and onDownloadError, which pass them straight
 * to the view.
 */
package com.garveto.jinyong.activity.comic.impl;

import com.garveto.jinyong.activity.comic.core.ComicIntent;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Task;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.ChapterListTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import contract.ComicContract.ComicModel;
import contract.ComicContract.ComicPresenterContract;
import contract.ComicContract.ComicView;
import result.ComicChapterResult;

public class ComicPresenter extends BasePresenter<ComicView, ComicModel> implements ComicPresenterContract {
    /**
     * The model gets this presenter before it is returned, so its event handlers have a target.
     * Events that arrive while the model is still being constructed find no view yet.
     */
    @Override
    protected ComicModel createModel() {
        ComicChapterModel model = new ComicChapterModel();
        model.setView(this);
        return model;
    }

    @Override
    public void loadComic(String comicId) {
        getModel().loadComic(comicId, new ResultCallback<ComicEntity>() {
            @Override
            public void onSuccess(ComicEntity comic) {
                getView().showComic(comic);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }
        });
    }


    @Override
    public void loadChapterPage(String comicId, int pageNum, int pageSize) {
        // pageSize is passed as the model's limit argument.
        getModel().loadChapterPage(comicId, pageNum, pageSize, new ResultCallback<ChapterListTo>() {
            @Override
            public void onSuccess(ChapterListTo to) {
                getView().showChapterList(to);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void saveChapters(List<Chapter> chapters) {
        getModel().saveChapters(chapters);
    }

    /**
     * Runs synchronously on the calling thread and returns the id of the comic whose read position
     * was saved.
     */
    @Override
    public long updateReadChapter(String chapterId) {
        return getModel().updateReadChapter(chapterId);
    }


    @Override
    public void loadDownloadTasks(long comicId, boolean ascending) {
        getModel().loadDownloadTasks(comicId, ascending, new ResultCallback<List<Task>>() {
            @Override
            public void onSuccess(List<Task> tasks) {
                getView().showTasks(tasks);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    /**
     * Synchronous: the returned list is read from the database after the download fields are
     * synced.
     */
    @Override
    public List<Chapter> updateChapterDownloadState(List<Chapter> chapters) {
        return getModel().updateChapterDownloadState(chapters);
    }

    @Override
    public void initComic(ComicIntent intent, ChapterListTo chapterListTo) {
        // showChapters can be called twice, first with the saved chapters and then with those
        // built from chapterListTo.
        getModel().initComic(intent, chapterListTo, new ResultCallback<ComicChapterResult>() {
            @Override
            public void onSuccess(ComicChapterResult result) {
                getView().showChapters(result);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    // Download Service progress events

    @Override
    public void onDownloadStarted(long taskId) {
        // These event methods are called by the model's handlers and forward their arguments
        // unchanged.
        getView().onDownloadStarted(taskId);
    }

    @Override
    public void onDownloadParse(long taskId) {
        getView().onDownloadParse(taskId);
    }

    @Override
    public void onTaskProgress(Task task, int progress, int max) {
        getView().onTaskProgress(task, progress, max);
    }

    @Override
    public void onDownloadError(long taskId) {
        getView().onDownloadError(taskId);
    }

    @Override
    public void buyProduct(ProductBuyRawIdStringEntity raw) {
        getModel().buyProduct(raw, new ResultCallback<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo to) {
                getView().showBuyResult(to);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void deleteChapterDownloads(List<Chapter> chapters, boolean eraseBook) {
        // showDeletedTaskIds receives the deleted chapters' task ids on the main thread.
        getModel().deleteChapterDownloads(chapters, eraseBook, new ResultCallback<List<Long>>() {
            @Override
            public void onSuccess(List<Long> taskIds) {
                getView().showDeletedTaskIds(taskIds);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void addDownloadTasks(List<Chapter> chapters,List<Chapter> selected) {
        // showDownloadTasks receives the new tasks after they have been saved and announced with
        // event code 23.
        getModel().addDownloadTasks(chapters, selected, new ResultCallback<ArrayList<Task>>() {
            @Override
            public void onSuccess(ArrayList<Task> tasks) {
                getView().showDownloadTasks(tasks);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

}
