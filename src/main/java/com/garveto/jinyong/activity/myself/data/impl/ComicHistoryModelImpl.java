/*
 * Implements the comic history model on top of the local managers for comics, chapters, download
 * tasks and marks. load turns reading history into MiniComic summaries through an RxJava chain,
 * delivers them on the Android main thread and adds the subscription to the inherited
 * mCompositeSubscription. The mark and delete methods work directly and call back before
 * returning. updateLast stamps the history time and posts the change on RxBus, and getChapters
 * clears chapter download state when the comic has no download tasks.
 */
package com.garveto.jinyong.activity.myself.data.impl;

import com.garveto.jinyong.activity.comic.core.RxBus;
import com.garveto.jinyong.activity.comic.core.RxEvent;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.Mark;
import com.garveto.jinyong.activity.comic.entity.MiniComic;
import com.garveto.jinyong.activity.comic.entity.Task;
import com.garveto.jinyong.activity.comic.manager.ChapterManager;
import com.garveto.jinyong.activity.comic.manager.ComicManager;
import com.garveto.jinyong.activity.comic.manager.MarkManager;
import com.garveto.jinyong.activity.comic.manager.TaskManager;
import com.garveto.jinyong.activity.myself.data.contract.ComicHistoryContract;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ComicHistoryModelImpl extends BaseModel implements ComicHistoryContract.Model {

    private ComicManager mComicManager;
    private ChapterManager mChapterManager;
    private TaskManager mTaskManager;
    private MarkManager markManager;

    /**
     * Fetches the shared manager instances once; every method reads through these fields.
     */
    public ComicHistoryModelImpl() {
        this.mComicManager = ComicManager.getInstance();
        this.mComicManager = ComicManager.getInstance();
        this.mChapterManager = ChapterManager.getInstance();
        this.mTaskManager = TaskManager.getInstance();

        markManager = MarkManager.getInstance();

    }

    @Override
    public void load(ResultCallBack<List<MiniComic>> callBack) {
        // listHistoryInRx runs right here, when load is called, because just takes an already
        // computed list; flatMap then turns that list into summaries.
        Disposable disposable = Observable.just(mComicManager.listHistoryInRx())

                .flatMap(new Function<List<Comic>, ObservableSource<List<MiniComic>>>() {
                    @Override
                    public ObservableSource<List<MiniComic>> apply(
                            final List<Comic> comics) throws Exception {
                        return Observable
                                .create(new ObservableOnSubscribe<List<MiniComic>>() {
                                                    @Override
                                                    public void subscribe(
                                                            ObservableEmitter<List<MiniComic>> observableEmitter)
                                                            throws Exception {
                                                        List<MiniComic> miniComics = new ArrayList<MiniComic>();
                                                        // A comic is kept only when findChaptersByPath on
                                                        // its last path returns at least one chapter. For
                                                        // example, three history comics where one has no
                                                        // matching chapter give a list of two.
                                                        for (Comic comic : comics) {
                                                            List<Chapter> listChapter = mChapterManager
                                                                    .findChaptersByPath(comic.getLast());
                                                            if (listChapter != null && listChapter.size() > 0) {
                                                                MiniComic miniComic = new MiniComic(comic);
                                                                // Page and chapter title are copied only when
                                                                // non-null; otherwise the MiniComic keeps the value
                                                                // from its constructor.
                                                                if (comic.getPage() != null) {
                                                                    miniComic.setPage(comic.getPage());
                                                                }
                                                                if (listChapter.get(0) != null) {
                                                                    // The first matching chapter supplies the total
                                                                    // count shown for the comic.
                                                                    miniComic.setTotal(listChapter.get(0).getCount());
                                                                    if (listChapter.get(0).getTitle() != null) {
                                                                        miniComic.setChapterTitle(listChapter.get(0).getTitle());
                                                                    }
                                                                }
                                                                miniComics.add(miniComic);
                                                            }
                                                        }
                                                        // Emits the whole list once, even when it is empty,
                                                        // then completes.
                                                        observableEmitter.onNext(miniComics);
                                                        observableEmitter.onComplete();
                                                    }
                                                }
                                );
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MiniComic>>() {
                    @Override
                    public void accept(List<MiniComic> comics) {
                        // Because of observeOn, onSuccess is invoked on the Android main thread.
                        callBack.onSuccess(comics);
                    }
                });

        // Keeps the disposable in the inherited composite so it can be disposed along with the
        // model's other subscriptions.
        mCompositeSubscription.add(disposable);

    }


    @Override
    public void loadMark(ResultCallBack<List<Mark>> callBack) {
        // A null list produces no callback at all, while an empty list is still delivered.
        List<Mark> marks = markManager.getMyListMark();
        if (marks != null) {
            callBack.onSuccess(marks);
        }
    }

    @Override
    public void loadMarkByComicId(String comicId, ResultCallBack<List<Mark>> callBack) {
        // Same rule as loadMark: only a non-null list reaches onSuccess.
        List<Mark> marks = markManager.getListMarkById(comicId);
        if (marks != null) {
            callBack.onSuccess(marks);
        }
    }

    @Override
    public Comic load(long id) {
        return null;
    }


    @Override
    public void deleteComic(long id, ResultCallBack<Long> callBack) {
        // Clears only the history timestamp and keeps the comic row, then reports the same id
        // back.
        Comic comic = mComicManager.load(id);
        comic.setHistory(null);
        mComicManager.update(comic);
        callBack.onSuccess(id);
    }

    @Override
    public void deleteComicMarkByComicId(String comicId, ResultCallBack<String> callBack) {
        // Deletes each of the comic's marks by key, one at a time, then reports the comic id.
        List<Mark> listMark = markManager.getListMarkById(comicId);
        for (int i = 0; i < listMark.size(); i++) {
            markManager.deleteByKey(listMark.get(i).getId());
        }
        callBack.onSuccess(comicId);

    }

    @Override
    public void deleteMarkComic(List<Long> markIds, ResultCallBack<List<Long>> callback) {
        // Deletes in list order, then passes onSuccess the same list it was given.
        for (int i = 0; i < markIds.size(); i++) {
            markManager.deleteByKey(markIds.get(i));
        }
        callback.onSuccess(markIds);
    }


    @Override
    public long updateLast(String last, long comicId, int page) {
        Comic comic = mComicManager.load(comicId);

        // The favourite timestamp is refreshed only when one is already set; a null favourite
        // stays null.
        if (comic.getFavorite() != null) {
            comic.setFavorite(System.currentTimeMillis());
        }
        comic.setHistory(System.currentTimeMillis());
        // The given page is stored only when the chapter path changes. With a stored last of "a"
        // and last "a" passed in, the saved page stays as it was.
        if (!last.equals(comic.getLast())) {
            comic.setLast(last);
            comic.setPage(page);
        }

        mComicManager.updateOrInsert(comic);
        // Posts event code 3 with a new summary, so RxBus subscribers receive the updated comic.
        RxBus.getInstance().post(new RxEvent(3, new MiniComic(comic)));
        return comic.getId();


    }


    @Override
    public List<Chapter> getChapters(long id) {
        // Indexes the comic's download tasks by path; below, only whether this map is empty is
        // used.
        Map<String, Task> imageMap = new HashMap();
        List<Task> downloads = mTaskManager.list(id);
        for (Task task : downloads) {
            imageMap.put(task.getPath(), task);
        }

        // No download tasks: reset the stored download state of every chapter
        // (chapter lists are keyed by the comic id prefixed with "5000")
        if (imageMap.isEmpty()) {
            List<Chapter> refreshList = mChapterManager.getListChapter(Long.parseLong("5000" + id));
            if (refreshList != null) {
                for (Chapter item : refreshList) {
                    item.setDownload(false);
                    item.setCount(0);
                    item.setComplete(false);
                    mChapterManager.update(item);
                }
            }
        }

        // Reads the list again after any reset, so the returned chapters carry the updated fields.
        // For id 42 the key is Long.parseLong("500042"), which is 500042.
        return mChapterManager.getListChapter(Long.parseLong("5000" + id));
    }
}
