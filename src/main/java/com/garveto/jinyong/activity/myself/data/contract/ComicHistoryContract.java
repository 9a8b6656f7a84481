/*
 * Groups the View, Presenter and Model interfaces for the comic history and bookmark screen. Most
 * Presenter operations call a Model method that takes a ResultCallBack, and a success reaches the
 * View through the matching *Success method. updateLast, getChapters and load(long) return their
 * values directly instead of going through a callback.
 */
package com.garveto.jinyong.activity.myself.data.contract;

import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.Mark;
import com.garveto.jinyong.activity.comic.entity.MiniComic;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

import java.util.List;

public class ComicHistoryContract {
    public interface View extends IView{
        void loadSuccess(List<MiniComic> miniComics);
        void loadMarkSuccess(List<Mark> marks);
        void deleteComicSuccess(long id);
        /**
         * Receives the mark ids that were deleted, as given to deleteComicMark.
         */
        void deleteComicMarkSuccess(List<Long> marks);
        void deleteComicMarkByComicIdSuccess(String comicId);

    }
    public interface Presenter extends IPresenter<View>{
        void load();
        void loadMark();
        void loadMarkByComicId(String comicId);
        void deleteComic( long id);
        void deleteComicMark(List<Long> markIds);
        void deleteComicMarkByComicId(String comicId);
        /**
         * Returns the comic's id after its last chapter path, page and history time are recorded.
         */
        long updateLast(String last, long comicId,int page);
        List<Chapter> getChapters(long id);
        Comic load(long id);
    }

    public interface Model extends IModel{
        void load(ResultCallBack<List<MiniComic>> callBack);
        void loadMark(ResultCallBack<List<Mark>> callBack);
        void loadMarkByComicId(String comicId,ResultCallBack<List<Mark>> callBack);
        void deleteComic(long id,ResultCallBack<Long> callBack);
        void deleteComicMarkByComicId(String comicId,ResultCallBack<String> callBack);
        /**
         * Its name differs from the Presenter's deleteComicMark, which is the method that calls
         * it.
         */
        void deleteMarkComic(List<Long> markIds,ResultCallBack<List<Long>> callBack);
        long updateLast(String last, long comicId,int page);
        List<Chapter> getChapters(long id);
        Comic load(long id);
    }
}
