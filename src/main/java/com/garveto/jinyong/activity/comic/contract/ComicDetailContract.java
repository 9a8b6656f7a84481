/*
 * Groups the Model, View and Presenter interfaces for the comic detail screen. Most Presenter
 * methods mirror a Model method without its ResultCallBack, and each callback's result type
 * matches a View method: for example, ComicEntity goes to getComicDetailSuccess and ChapterListTo
 * goes to getComicChapterSuccess. Presenter extends IPresenter<View>, which ties it to this
 * contract's View. The four task state events have identical signatures on Presenter and View, so
 * they can be relayed one to one.
 */
package com.garveto.jinyong.activity.comic.contract;

import com.garveto.jinyong.activity.comic.core.ComicDetailModel;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Task;
import com.garveto.jinyong.activity.comic.to.DetailLoadSuccessTo;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.ChapterListTo;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

public class ComicDetailContract {

    /**
     * Most methods report through a ResultCallBack, but getChapters and updateLast return their
     * result directly.
     */
    public interface Model extends IModel{

        void getComicDetail(String id, ResultCallBack<ComicEntity> callBack);
        void getComicChapter(String id, int page, int size, ResultCallBack<ChapterListTo> callBack);
        void buy(ProductBuyRawIdStringEntity entity, ResultCallBack<BuySuccessTo> callBack);
        List<Chapter> getChapters(List<Chapter> chapters);
        /**
         * Takes a ComicDetailModel together with a ChapterListTo and reports a
         * DetailLoadSuccessTo, which is the type View.toChapterSuccess accepts.
         */
        void load(ComicDetailModel model, ChapterListTo chapterListTo, ResultCallBack<DetailLoadSuccessTo> callBack);
        /**
         * Takes the comic's String cid but returns a long, while loadTask takes its cid as a long.
         */
        long updateLast(String cid);
        void updateChapters(List<Chapter> chapters);
        /**
         * Receives both the chapter list and the permitted subset, and yields an ArrayList<Task>
         * in the shape View.addTaskSuccess takes.
         */
        void addTask(List<Chapter>chapters, List<Chapter> permittedChapters, ResultCallBack<ArrayList<Task>> callBack);
        void loadTask(long cid, boolean asc, ResultCallBack<List<Task>> callBack);
        /**
         * Reports the affected ids as List<Long>, matching View.onTaskDeleteSuccess.
         */
        void deleteTask(List<Chapter> chapters, boolean needDelete, ResultCallBack<List<Long>> callBack);
    }

    public interface View extends IView{

        void getComicDetailSuccess(ComicEntity entity);
        void getComicChapterSuccess(ChapterListTo chapterListTo);
        void buySuccess(BuySuccessTo buyEntityTo);
        void toChapterSuccess(DetailLoadSuccessTo detailLoadSuccessTo);
        void addTaskSuccess(ArrayList<Task> tasks);
        void loadTask(List<Task> tasks);
        /**
         * Progress and total arrive as separate ints rather than a ratio.
         */
        void onTaskProcess(Task task, int progress, int total) ;
        /**
         * Pause, parse and error events identify a task only by its long _id, while onTaskProcess
         * carries the whole Task.
         */
        void onTaskPause(long _id);
        void onTaskParse(long _id);
        void onTaskError(long _id);
        void onTaskDeleteSuccess(List<Long> _ids);
    }

    public interface Presenter extends IPresenter<View>{

        void getComicDetail(String id);
        void getComicChapter(String id, int page, int size);
        void buy(ProductBuyRawIdStringEntity entity);
        List<Chapter> getChapters(List<Chapter> chapters);
        void load(ComicDetailModel comicDetailModel, ChapterListTo chapterListTo);
        long updateLast(String cid);
        void updateChapters(List<Chapter> chapters);
        void addTask(List<Chapter>chapters, List<Chapter> permittedChapters);
        void loadTask(long cid, boolean asc);
        /**
         * Model has no counterpart for these task events; their signatures match the View's.
         */
        void onTaskProcess(Task task, int progress, int total);
        void onTaskPause(long _id);
        void onTaskParse(long _id);
        void onTaskError(long _id);
        void deleteTask(List<Chapter> chapters, boolean needDelete);
    }
}
