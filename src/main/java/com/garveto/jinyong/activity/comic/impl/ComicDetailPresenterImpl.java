/*
 * Connects the comic detail screen to ComicDetailModelImpl. Each asynchronous request goes to the
 * model together with a ResultCallBack, and that callback's onSuccess hands the result to one
 * matching view method. Data therefore travels from the view to this presenter, on to the model,
 * and back to the view through the callback. A few calls return synchronously through the model.
 * The onTask methods pass download task updates straight to the view.
 */
package com.garveto.jinyong.activity.comic.impl;

import com.garveto.jinyong.activity.comic.contract.ComicDetailContract;
import com.garveto.jinyong.activity.comic.core.ComicDetailModel;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Task;
import com.garveto.jinyong.activity.comic.to.DetailLoadSuccessTo;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.ChapterListTo;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * createModel below builds a ComicDetailModelImpl and returns it as the model.
 */
public class ComicDetailPresenterImpl extends BasePresenter<ComicDetailContract.View, ComicDetailContract.Model> implements ComicDetailContract.Presenter {



    @Override
    public void getComicDetail(final String id) {
        // The fetched ComicEntity goes only to getComicDetailSuccess.
        getModel().getComicDetail(id, new ResultCallBack<ComicEntity>() {
            @Override
            public void onSuccess(ComicEntity data) {
                getView().getComicDetailSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void getComicChapter(String id, int start, int num) {
        // start and num are passed to the model unchanged to choose the requested range. The
        // resulting ChapterListTo goes to getComicChapterSuccess.
        getModel().getComicChapter(id, start, num, new ResultCallBack<ChapterListTo>() {
            @Override
            public void onSuccess(ChapterListTo data) {
                getView().getComicChapterSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void buy(final ProductBuyRawIdStringEntity product) {
        // The product goes to the model as given, and the view's buySuccess receives the model's
        // BuySuccessTo.
        getModel().buy(product, new ResultCallBack<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo data) {
                getView().buySuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void load(ComicDetailModel model, ChapterListTo chapterListTo) {
        // Passes an existing ComicDetailModel and chapter list to the model's load. The resulting
        // DetailLoadSuccessTo is handed to the view's toChapterSuccess.
        getModel().load(model, chapterListTo, new ResultCallBack<DetailLoadSuccessTo>() {
            @Override
            public void onSuccess(DetailLoadSuccessTo data) {
                getView().toChapterSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void addTask(List<Chapter> allList, List<Chapter> downloadList) {
        // Both lists go to the model. The Task objects it returns are passed on to addTaskSuccess.
        getModel().addTask(allList, downloadList, new ResultCallBack<ArrayList<Task>>() {
            @Override
            public void onSuccess(ArrayList<Task> data) {
                getView().addTaskSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void deleteTask(List<Chapter> chapters, boolean delect) {
        // The delect flag is forwarded untouched, and the Long values in the result reach
        // onTaskDeleteSuccess.
        getModel().deleteTask(chapters, delect, new ResultCallBack<List<Long>>() {
            @Override
            public void onSuccess(List<Long> data) {
                getView().onTaskDeleteSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public long updateLast(String id) {
        // Unlike the callback-based requests, this returns the model's long value directly to the
        // caller.
        return getModel().updateLast(id);
    }

    @Override
    public void onTaskProcess(Task task, int progress, int total) {
        // onTaskProcess, onTaskParse, onTaskPause and onTaskError relay task updates to the view
        // with the same arguments. None of them touches the model.
        getView().onTaskProcess(task, progress, total);
    }

    @Override
    public void onTaskParse(long id) {
        getView().onTaskParse(id);
    }

    @Override
    public void onTaskPause(long id) {
        getView().onTaskPause(id);
    }

    @Override
    public void onTaskError(long id) {
        getView().onTaskError(id);
    }

    @Override
    public void loadTask(long id, boolean asc) {
        getModel().loadTask(id, asc, new ResultCallBack<List<Task>>() {
            @Override
            public void onSuccess(List<Task> data) {
                getView().loadTask(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public List<Chapter> getChapters(List<Chapter> chapters) {
        // Returns the model's list for the given chapters directly, with no callback.
        return getModel().getChapters(chapters);
    }

    @Override
    public void updateChapters(List<Chapter> chapters) {
        getModel().updateChapters(chapters);
    }

    @Override
    protected ComicDetailContract.Model createModel() {
        ComicDetailModelImpl model = new ComicDetailModelImpl();
        // Gives the model a reference to this presenter before returning it, so the model can call
        // presenter methods.
        model.setPresenter(this);
        return model;
    }


}
