/*
 * Backs the bookshelf's marks, chapters and reading history using four shared instances from
 * getInstance: marks through the download manager, comics through the comic manager, chapters
 * through the chapter manager, and tasks through the storage instance. Most methods finish their
 * store calls and then pass the result to the callback, while getChapters and updateTask return
 * values directly. loadComicHistory joins each comic with the chapter found by its last key.
 * updateTask saves the comic's new times, key and page, then posts an event carrying the comic.
 */
package com.garveto.jinyong.activity.myself.data.impl;

import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.ComicBookItem;
import com.garveto.jinyong.activity.comic.entity.ComicMark;
import com.garveto.jinyong.activity.comic.entity.Task;
import com.garveto.jinyong.activity.comic.manager.ChapterManager;
import com.garveto.jinyong.activity.comic.manager.ComicManager;
import com.garveto.jinyong.activity.comic.manager.ComicStorage;
import com.garveto.jinyong.activity.comic.manager.DownloadManager;
import com.garveto.jinyong.activity.comic.core.ComicChapter;
import com.garveto.jinyong.activity.comic.core.ComicService;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contract.ComicMarkContract;

import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

/**
 * Model behind the bookshelf screen. Every call except loadComicHistory runs synchronously on
 * the caller's thread and reports through its callback before returning.
 */
class BookshelfModel extends BaseModel implements ComicMarkContract.Model {

    /**
     * Comic records: listed for the history and read and written by clearComicFlag and updateTask.
     */
    private ComicManager comicDbManager = ComicManager.getInstance();
    private ChapterManager chapterManager;
    /**
     * Holds the download tasks that getChapters checks before it resets chapter flags.
     */
    private ComicStorage taskManager;
    /**
     * Every mark read or deleted here goes through this instance.
     */
    private DownloadManager downloadManager;

    public BookshelfModel() {

        comicDbManager = ComicManager.getInstance();
        chapterManager = ChapterManager.getInstance();
        taskManager = ComicStorage.getInstance();
        downloadManager = DownloadManager.getInstance();
    }

    @Override
    public void loadMarksByComicId(String comicId, ResultCallback<List<ComicMark>> callback) {
        // When the list is null the callback is not invoked at all, neither success nor failure,
        // so the caller gets no answer.
        List<ComicMark> list = downloadManager.listMarks(comicId);
        if (list != null) {
            callback.onSuccess(list);
        }
    }

    @Override
    public void deleteMarks(List<Long> idList, ResultCallback<List<Long>> callback) {

        // 1. delete tasks in the database
        for (int i = 0; i < idList.size(); i++) {
            downloadManager.deleteMark(idList.get(i));
        }

        // Reports back the same ids it was given; an empty list skips the loop and succeeds at
        // once.
        callback.onSuccess(idList);
    }

    @Override
    public void removeMarksByComicId(String comicId, ResultCallback<String> callback) {

        // 1. remove marks from local database
        List<ComicMark> list = downloadManager.listMarks(comicId);
        for (int i = 0; i < list.size(); i++) {
            downloadManager.deleteMark(list.get(i).getId());
        }

        callback.onSuccess(comicId);

    }

    @Override
    public Comic getComicStub(long comicId) {
        return null;
    }

    @Override
    public List<Chapter> getChapters(long comicId) {

        // Only whether the map ends up empty is used below, so this amounts to asking whether the
        // comic has any tasks; duplicate chapter ids simply overwrite each other.
        Map<String, Task> map = new HashMap<>();
        List<Task> taskList = taskManager.listTasks(comicId);
        for (Task task : taskList) {
            map.put(task.getChapterId(), task);
        }

        if (map.isEmpty()) {
            // The chapter key is the prefix followed by the decimal digits of comicId: comicId 12
            // gives 500012. A negative id, or one longer than 15 digits, makes parseLong throw
            // NumberFormatException.
            List<Chapter> list = chapterManager.listChapters(Long.parseLong("5000" + comicId));

            // 2. clear all flags
            if (list != null) {
                for (Chapter chapter : list) {
                    chapter.setDownloading(false);
                    chapter.setCount(0);
                    chapter.setComplete(false);
                    // Each reset is written back, so the query below returns the cleared flags.
                    chapterManager.update(chapter);
                }
            }
        }

        // Queried again whether or not the reset ran, so the result always comes from the store
        // rather than from the edited objects.
        return chapterManager.listChapters(Long.parseLong("5000" + comicId));
    }

    @Override
    public void loadComicHistory(ResultCallback<List<ComicBookItem>> callback) {

        // listComics runs right away on the calling thread when just is assembled, not at
        // subscription.
        Disposable disposable = Observable.just(comicDbManager.listComics())

                .flatMap(new Function<List<Comic>, ObservableSource<List<ComicBookItem>>>() {
                    @Override
                    public ObservableSource<List<ComicBookItem>> apply(@io.reactivex.annotations.NonNull List<Comic> list) throws Exception {

                        // With no subscribeOn, this block runs on the subscribing thread, so the
                        // chapter lookups happen on the caller's thread; only delivery of the
                        // result moves to the main thread.
                        return Observable.create(new ObservableOnSubscribe<List<ComicBookItem>>() {
                            @Override
                            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<List<ComicBookItem>> emitter) throws Exception {

                                List<ComicBookItem> comicBookModels = new ArrayList<>();

                                for (Comic comic : list) {
                                    // Comics whose last key matches no chapter are left out, so
                                    // the history can be shorter than the comic list.
                                    List<Chapter> chapterList = chapterManager.listChaptersByKey(comic.getLast());
                                    if (chapterList != null && chapterList.size() > 0) {
                                        ComicBookItem item = new ComicBookItem(comic);
                                        if (comic.getCover() != null) {
                                            item.setCover(comic.getCover());
                                        }
                                        // Only the first matching chapter supplies the title, page
                                        // count and path.
                                        if (chapterList.get(0) != null) {
                                            item.setChapterTitle(chapterList.get(0).getTitle());
                                            item.setPageCount(chapterList.get(0).getCount());
                                            if (chapterList.get(0).getPath() != null)
                                                item.setChapterPath(chapterList.get(0).getPath());
                                        }
                                        comicBookModels.add(item);
                                    }
                                }

                                // 3. return the list
                                emitter.onNext(comicBookModels);
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ComicBookItem>>() {
                    @Override
                    public void accept(List<ComicBookItem> list) {
                        callback.onSuccess(list);
                    }
                });

        // Kept in the inherited container so the pending main-thread delivery can be disposed
        // along with this model's other work.
        disposables.add(disposable);

    }

    @Override
    public void loadAllMarks(ResultCallback<List<ComicMark>> callback) {

        List<ComicMark> list = downloadManager.listAllMarks();
        if (list != null) {
            callback.onSuccess(list);
        }
    }

    @Override
    public void clearComicFlag(final long comicId, ResultCallback<Long> callback) {

        Comic comic = comicDbManager.getComic(comicId);
        // Clearing the mark time is the whole flag change; updateTask sets it again.
        comic.setMarkTime(null);
        comicDbManager.update(comic);

        callback.onSuccess(comicId);
    }

    @Override
    public long updateTask(String key, long comicId, int status) {

        Comic comic = comicDbManager.getComic(comicId);

        // The favorite time is refreshed only for a comic that already has one. The mark time is
        // always refreshed.
        if (comic.getFavorite() != null) {
            comic.setFavorite(System.currentTimeMillis());
        }
        comic.setMarkTime(System.currentTimeMillis());

        // 更换源
        if (!key.equals(comic.getLast())) {
            // The last key is what loadComicHistory later uses to look up this comic's chapter.
            comic.setLast(key);
        }
        // status is the page the reader opens at: a mark's page or the history's page.
        comic.setPage(status);


        // Saving before posting means the event's item is built from the values just stored.
        comicDbManager.save(comic);

        // Posts a ComicChapter with code 3 whose payload is a one-element array holding a new
        // ComicBookItem for this comic.
        ComicService.getInstance().post(new ComicChapter(3, new Object[]{new ComicBookItem(comic)}));
        return comic.getId();
    }
}
