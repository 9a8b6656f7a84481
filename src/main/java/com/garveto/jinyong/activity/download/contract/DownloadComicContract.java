/*
 * Declares the downloaded-comics screen's three roles. The Model lists downloaded comics and
 * deletes one by id, the Presenter exposes those actions, and the View receives the list and each
 * deleted id. Results return through ResultCallBack, except load(long).
 */
package com.garveto.jinyong.activity.download.contract;

import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.MiniComic;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

import java.util.List;

public class DownloadComicContract {

    public interface Model extends IModel {
        void load(ResultCallBack<List<MiniComic>> callBack);

        void deleteComic(long comicId, ResultCallBack<Long> callBack);

        Comic load(long comicId);
    }

    public interface Presenter extends IPresenter<View> {
        void load();
        void deleteComic(long serialId);
        Comic load(long comicId);
    }

    public interface View extends IView {
        void loadSuccess(List<MiniComic> miniComics);
        void deleteComicSuccess(long comicId);
    }
}
