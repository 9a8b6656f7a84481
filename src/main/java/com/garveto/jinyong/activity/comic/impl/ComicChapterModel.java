/*
 * Backs the comic chapter screen by keeping one current Comic and reading and writing its
 * chapters, download tasks and comic record through the manager singletons, while the repository
 * handles remote comic, chapter-list and purchase requests. initComic or loadDownloadTasks must
 * run first, because they set the comic that most other methods read. Work runs in RxJava chains
 * that deliver on the Android main thread and report through ResultCallback, and these chains are
 * added to the inherited disposables. Handlers registered in the constructor keep the comic in
 * step with bus events and pass download progress on to the ComicPresenter given by setView.
 */
package com.garveto.jinyong.activity.comic.impl;

import android.annotation.SuppressLint;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.activity.comic.core.ComicCacheHelper;
import com.garveto.jinyong.activity.comic.core.ComicChapter;
import com.garveto.jinyong.activity.comic.core.ComicIntent;
import com.garveto.jinyong.activity.comic.core.ComicService;
import com.garveto.jinyong.activity.comic.core.DownloadService;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.ComicBookItem;
import com.garveto.jinyong.activity.comic.entity.Task;
import com.garveto.jinyong.activity.comic.manager.ChapterManager;
import com.garveto.jinyong.activity.comic.manager.ComicManager;
import com.garveto.jinyong.activity.comic.manager.ComicStorage;
import com.garveto.jinyong.activity.comic.manager.SyncManager;
import com.garveto.jinyong.entity.ChapterEntity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.ChapterListTo;
import com.garveto.jinyong.utils.FileUtils;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ComicRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contract.ComicContract.ComicModel;
import result.ComicChapterResult;

public class ComicChapterModel extends BaseModel implements ComicModel {

    /**
     * Receives the same inherited disposable container that this model adds its own chains to.
     */
    ComicRepository repository = new ComicRepository(apiClient, getDisposables());

    private ComicManager comicManager = ComicManager.getInstance();
    private ChapterManager chapterManager = ChapterManager.getInstance();
    /**
     * Holds download tasks by comic id: read with getTasks and loadTasks, written with saveTask
     * and removeTask.
     */
    private ComicStorage taskManager = ComicStorage.getInstance();
    private SyncManager syncManager = SyncManager.getInstance();
    /**
     * Target of the download event handlers; null until setView is called.
     */
    private ComicPresenter view;
    /**
     * Current comic. It is set by initComic and loadDownloadTasks, replaced by the event code 8
     * handler, and read by most methods, which throw NullPointerException while it is still null.
     */
    private Comic comic;

    /**
     * Handlers are registered here at construction, before setView gives them a view to report to.
     */
    public ComicChapterModel() {
        registerEventListeners();
    }

    public void setView(ComicPresenter view) {
        this.view = view;
    }

    @Override
    public void saveChapters(List<Chapter> chapters) {
        for (Chapter chapter : chapters) {
            chapterManager.saveChapter(chapter);
        }
    }

    /**
     * Marks chapterId as the chapter being read, saves the comic, announces it with event code 3
     * and returns the comic id. Moving to a different chapter resets the page to 1, while reading
     * the current one again keeps the saved page: last chapter "c7" at page 12 stays at page 12
     * when "c7" is read again. chapterId must not be null, since equals is called on it.
     */
    @Override
    public long updateReadChapter(String chapterId) {
        // The favorite time is refreshed only when it was already set, so a null value stays null
        // here, while read time is always updated.
        if (comic.getFavorite() != null) {
            comic.setFavorite(System.currentTimeMillis());
        }
        comic.setReadTime(System.currentTimeMillis());
        // update last read chapter id
        if (!chapterId.equals(comic.getLastChapterId())) {
            comic.setLastChapterId(chapterId);
            comic.setPage(1);
        }
        comicManager.saveComic(comic);
        ComicService.getInstance().dispatch(
                new ComicChapter(3, new ComicBookItem(comic)));
        return comic.getId();
    }

    /**
     * Hands the request straight to the repository, which answers through callback.
     */
    @Override
    public void loadComic(String comicId, ResultCallback<ComicEntity> callback) {
        repository.getComic(comicId, callback);
    }

    @Override
    public void loadChapterPage(String comicId, int page, int limit, ResultCallback<ChapterListTo> callback) {
        repository.getChapterList(comicId, page, limit, callback);
    }

    /**
     * Syncs the download fields of the chapters with the comic's stored tasks, then returns a
     * fresh list read from the database rather than the list passed in. With no tasks at all,
     * every chapter is reset to not downloaded, state 0 and incomplete; otherwise only chapters
     * that have a task are changed.
     */
    @Override
    public List<Chapter> updateChapterDownloadState(List<Chapter> chapters) {
        Map<String, Task> taskmap = new HashMap<>();
        for (Task task : taskManager.getTasks(comic.getId())) {
            // A chapter id seen twice keeps the later task.
            taskmap.put(task.getChapterId(), task);
        }
        if (taskmap.isEmpty()) {
            // clear download state for all
            for (Chapter chapter : chapters) {
                chapter.setDownloaded(false);
                chapter.setState(0);
                chapter.setComplete(false);
                chapterManager.saveChapter(chapter);	// persist change
            }
        }
        else {
            applyDownloadTasks(chapters);
        }
        // The database key joins source id, the digits 000 and comic id as text: source id 5 and
        // comic id 12 give "5" + "000" + "12", parsed as 500012.
        long dbComicId = Long.parseLong(comic.getSourceId() + "000" + comic.getId());
        return chapterManager.getChapters(dbComicId);
    }

    /**
     * Resolves the current comic and may report chapters twice. refreshChapters first reports what
     * the database holds, merged with purchase flags from chapterListTo, and loadChapterList then
     * reports the chapters built from chapterListTo when it lists any.
     */
    @Override
    public void initComic(ComicIntent intent, ChapterListTo chapterListTo, ResultCallback<ComicChapterResult> callback) {
        // When intent.id is -1 the comic is looked up by intent.type and intent.comicId, and a
        // result without a saved id is filled from the intent's fields and saved.
        if (intent.id == -1) {
            comic = comicManager.findComic(intent.type, intent.comicId);
            if (comic.getId() == null || comic.getId() == -1) {
                comic.setTitle(intent.title);
                comic.setCoverUrl(intent.cover);
                comic.setDescription(intent.detail);
                comic.setSubtitle(intent.subtitle);
                comic.setAuthor(intent.author);
                comic.setLastChapterId(intent.lastChapterId);
                comicManager.saveComic(comic);
            }
        }
        else {
            comic = comicManager.getComic(intent.id);
        }

        refreshChapters(chapterListTo, callback);

        // loadChapterList runs only for a non-empty remote list, so a null or empty one leads to
        // one callback at most.
        if (chapterListTo != null) {
            List<ChapterEntity> chapters = chapterListTo.chapters;
            if (chapters != null && chapters.size() > 0) {
                loadChapterList(chapterListTo, callback);
            }
        }
    }

    /**
     * Loads the comic and its stored tasks, resets each task's state, sorts the tasks and passes
     * them to callback on the main thread. loadTasks runs at once on the calling thread when just
     * is built, and with no subscribeOn the sorting runs there too. An error reaches the empty
     * error consumer, so callback is not called.
     */
    @Override
    public void loadDownloadTasks(long comicId, final boolean ascending, final ResultCallback<List<Task>> callback) {
        comic = comicManager.getComic(comicId);
        disposables.add(Observable.just(taskManager.loadTasks(comicId))
                .doOnNext(new Consumer<List<Task>>() {
                    @Override
                    public void accept(List<Task> tasks) {
                        // Overwrites each task's state from its finished flag before sorting.
                        prepareTasks(tasks);
                        // Remote comics are ordered by each chapter's position in the cached path
                        // list, local comics by task title. When the cached path list is null the
                        // tasks keep their loaded order.
                        if (!comic.isLocal()) {
                            // load cached chapter paths
                            final List<String> list = ComicCacheHelper.loadChapterPaths(MyApplication.getInstance().getContentResolver(),
                                    MyApplication.getInstance().getComicStorage(), comic,
                                    comic.getCachePath());

                            // sort tasks
                            if(list!=null) {
                                Collections.sort(tasks, new Comparator<Task>() {
                                    public int compare(Task o1, Task o2) {
                                        if (ascending) {
                                            // Ascending puts higher list positions first: with
                                            // list [a, b, c], comparing a to c gives 2 - 0 = 2, so
                                            // c sorts before a. A chapter missing from the list
                                            // has position -1, which places it last when ascending
                                            // and first otherwise.
                                            return list.indexOf(o2.getChapterId()) - list.indexOf(o1.getChapterId());
                                        } else {
                                            return list.indexOf(o1.getChapterId()) - list.indexOf(o2.getChapterId());
                                        }
                                    }
                                });
                            }
                        }else{
                            Collections.sort(tasks, new Comparator<Task>() {
                                public int compare(Task o1, Task o2) {
                                    if (ascending) {
                                        // A null title throws NullPointerException in compareTo.
                                        return o1.getTitle().compareTo(o2.getTitle());
                                    } else {
                                        return o2.getTitle().compareTo(o1.getTitle());
                                    }
                                }
                            });
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Task>>() {
                    @Override
                    public void accept(List<Task> tasks) {
                        callback.onSuccess(tasks);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                })
        );
    }

    /**
     * Removes the chosen chapters' tasks and files on an io thread and returns their task ids on
     * the main thread. eraseBook also clears the comic's download time and deletes its whole
     * cache, and once done it sends event code 41 with the comic id.
     */
    @Override
    public void deleteChapterDownloads(List<Chapter> chapters, final boolean eraseBook, final ResultCallback<List<Long>> callback) {
        // update DB off the main thread
        final long comicId = comic.getId();
        disposables.add(Observable.just(chapters)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<List<Chapter>>() {
                    @Override
                    public void accept(List<Chapter> chapters) {
                        // Task removal runs in one transaction through comicManager.runAsync, on
                        // this thread.
                        deleteChapters(chapters, eraseBook);
                        // For a remote comic, erasing the book removes the whole cache; otherwise
                        // only the selected chapters' folders are removed.
                        if (!comic.isLocal()) {
                            if (eraseBook) {
                                ComicCacheHelper.deleteCache(MyApplication.getInstance().getComicStorage(), comic,
                                        comic.getCachePath());
                            } else {
                                ComicCacheHelper.deleteChapterFolders(MyApplication.getInstance().getComicStorage(), comic, chapters,
                                        comic.getCachePath());
                            }
                        }
                    }
                })
                .flatMap(new Function<List<Chapter>, ObservableSource<List<Long>>>() {
                    @Override
                    public ObservableSource<List<Long>> apply(@NonNull final List<Chapter> chapters) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<List<Long>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<Long>> e) {
                                // Emits the chapters' task ids, the rows the view clears.
                                List<Long> ids = new ArrayList<>();
                                for (Chapter chapter : chapters) {
                                    ids.add(chapter.getTid());
                                }
                                e.onNext(ids);
                                e.onComplete();
                        }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Long>>() {
                    @Override
                    public void accept(List<Long> ids) {
                        if (eraseBook) {
                            ComicService.getInstance().dispatch(
                                    new ComicChapter(41, comicId));
                        }

                        callback.onSuccess(ids);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                })
        );
    }

    /**
     * Sends the purchase through the repository with two callbacks: the caller's, and an inner one
     * that updates the saved chapters' purchase flags.
     */
    @Override
    public void buyProduct(ProductBuyRawIdStringEntity raw, ResultCallback<BuySuccessTo> callback) {
        repository.buyProduct(raw, callback, new ResultCallback<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo to) {
                //购买的小说，通知更新数据库
                if (to.product != null && to.product.chapter != null) {
                    // A chapter purchase updates only the first saved chapter matching both id and
                    // title; when none matches, nothing changes.
                    List<Chapter> chapters = chapterManager.findChapter(to.product.chapter.id,
                            to.product.chapter.title);
                    if (chapters != null && chapters.size() > 0) {
                        Chapter chapter = chapters.get(0);
                        chapter.setPurchased(to.product.chapter.has_purchased);
                        chapterManager.saveChapter(chapter);
                    }
                }
                //购买的整部小说，章节购买状态都改
                if (to.product != null && to.product.comic != null
                        && comic != null && comic.getId() != null) {
                    // For a whole-comic purchase, chapters are read by the key "5000" followed by
                    // the comic id, so comic 12 gives 500012, and each one is marked purchased and
                    // saved. When has_purchased is false nothing changes.
                    List<Chapter> chapters = chapterManager.getChapters(Long.parseLong("5000" + comic.getId()));
                    if (chapters != null && chapters.size() > 0) {
                        if (to.product.comic.has_purchased) {
                            for (int i = 0; i < chapters.size(); i++) {
                                chapters.get(i).setPurchased(true);
                                chapterManager.saveChapter(chapters.get(i));
                            }
                        }
                    }
                }
            }

            // Failures change nothing in the database.
            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    /**
     * Creates one waiting task per selected chapter, stamps the comic's download time, saves the
     * comic and its tasks and caches the full chapter list. Then, on the main thread, it sends
     * event code 23 with the comic and tasks and passes the tasks to callback. The cover image is
     * fetched separately when no local copy exists.
     */
    @Override
    public void addDownloadTasks(final List<Chapter> chapters, final List<Chapter> selected, final ResultCallback<ArrayList<Task>> callback) {
        // save tasks to DB off the main thread
        Disposable disposable = Observable.create(new ObservableOnSubscribe<ArrayList<Task>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ArrayList<Task>> emitter) throws Exception {
                final ArrayList<Task> list = buildTasks(selected);

                comic.setDownload(System.currentTimeMillis());
                // The comic and its tasks are saved in one transaction through
                // comicManager.runAsync, on this thread, so the tasks have their ids when emitted.
                comicManager.runAsync(new Runnable() {
                    public void run() {
                        comicManager.saveComic(comic);
                        for (Task task : list) {
                            task.setComicId(comic.getId());
                            taskManager.saveTask(task);
                        }
                    }
                });

                // cache the chapter list
                ComicCacheHelper.cacheChapters(MyApplication.getInstance().getContentResolver(), MyApplication.getInstance().getComicStorage(),
                        chapters, comic);
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Task>>() {
                    @Override
                    public void accept(ArrayList<Task> list) throws Exception {
                        ComicService.getInstance().dispatch(
                                new ComicChapter(23, new ComicBookItem(comic), list));
                        callback.onSuccess(list);

                    }
                });
        // This check runs on the calling thread right after subscribing, so it does not wait for
        // the tasks to be saved; the local cover is looked for as the comic id plus .png in
        // FileUtils.directory.
        String imageDir = FileUtils.directory;
        File coverFile=new File(imageDir,comic.getId()+".png");
        if(!coverFile.exists()) {
            // download cover image to local
            repository.downloadImage(comic.getCoverUrl(), "" + comic.getId(), new DisposableObserver<String>() {

                @Override
                public void onNext(final String img) {
                    // The cover URL is replaced by the string the repository emits and the comic
                    // is saved again; an error leaves the cover as it was.
                    comic.setCoverUrl(img);
                    comicManager.saveComic(comic);
                    // persist comic
                }

                @Override
                public void onError(Throwable e) { }

                @Override
                public void onComplete() {

                }
            });
        }
        disposables.add(disposable);
    }

    /**
     * Each handler is tied to an event code, and the event arguments must have the types they are
     * cast to, or the handler throws ClassCastException.
     */
    protected void registerEventListeners() {
        // comic data
        subscribeEvent(4, new Consumer<ComicChapter>() {
            public void accept(ComicChapter event) {
                if (comic != null && comic.getId() != null) {
                    // The Long id is unboxed, so the ids are compared by value.
                    if (comic.getId() == ((long) event.getArg())) {
                        // update same instance with new page
                        final Comic c = comicManager.getComic(comic.getId());
                        comic.setPage(c.getPage());
                        comic.setLastChapterId(c.getLastChapterId());
                        comic.setChapter(c.getChapter());
                    }
                }
            }
        });


        subscribeEvent(8, new Consumer<ComicChapter>() {
            public void accept( ComicChapter event) {
                if (comic != null && comic.getId() != null) {
                    // The event's comic is inserted and then read back by its own id, replacing
                    // the current comic even when the two ids differ.
                    Comic c = (Comic) event.getArg();
                    comicManager.insertComic(c);
                    comic = comicManager.getComic(c.getId());
                }
            }
        });

        subscribeEvent(21, new Consumer<ComicChapter>() {
            public void accept(ComicChapter event) {
                // Argument 0 is the download state and argument 1 the task id; STATE_PAUSE is
                // reported as started, and any state other than the three listed is ignored.
                long taskId = (long) event.getArg(1);
                switch ((int) event.getArg()) {
                    case DownloadService.STATE_PAUSE:
                        view.onDownloadStarted(taskId);
                        break;
                    case DownloadService.STATE_PARSE:
                        view.onDownloadParse(taskId);
                        break;
                    case DownloadService.STATE_ERROR:
                        view.onDownloadError(taskId);
                }
            }
        });

        subscribeEvent(22, new Consumer<ComicChapter>() {
            public void accept(ComicChapter event) {
                final Task task = (Task) event.getArg();
                // Arguments 1 and 2 are passed as the progress and its maximum.
                view.onTaskProgress(task, (int) event.getArg(1), (int) event.getArg(2));
            }
        });

        subscribeEvent(23, new Consumer<ComicChapter>() {
            public void accept(ComicChapter event) {
                // Only the first task's key is read, and an empty list throws
                // IndexOutOfBoundsException.
                final List<Task> list = (List<Task>) event.getArg(1);
                list.get(0).getKey();
                // Unboxing throws NullPointerException when the comic's id is null.
                long comicId = comic.getId();
            }
        });

        // A second handler for the same event code; it copies page and last chapter id again,
        // but not the chapter title.
        subscribeEvent(4, new Consumer<ComicChapter>() {
            public void accept(ComicChapter event) {
                if (comic != null && comic.getId() != null) {
                    if (comic.getId() == ((long) event.getArg())) {
                        // update same instance with new page
                        final Comic c = comicManager.getComic(comic.getId());
                        comic.setPage(c.getPage());
                        comic.setLastChapterId(c.getLastChapterId());
                    }
                }
            }
        });

    }

    /**
     * Reports the comic's saved chapters, with is_free and has_purchased copied from the matching
     * entries of chapterListTo. With a non-empty remote list, only chapters found in it are
     * reported, in remote order: saved [c1, c2, c3] and remote [c3, c1] give [c3, c1]. Without
     * one, all saved chapters are reported. A comic with no id, or an empty result, ends without
     * calling callback.
     */
    @SuppressLint("CheckResult")
    public void refreshChapters(ChapterListTo chapterListTo, final ResultCallback<ComicChapterResult> callback) {
        if (comic.getId() == null) {
            return;
        }
        List<Chapter> lastChapters = new ArrayList<>();
        long dbComicId = Long.parseLong(comic.getSourceId() + "000" + comic.getId());
        final List<Chapter> newChapters = chapterManager.getChapters(dbComicId);
        // get last purchase info
        if (chapterListTo != null && chapterListTo.chapters != null && chapterListTo.chapters.size() > 0) {
            for (ChapterEntity chapter : chapterListTo.chapters) {
                for (int i = 0; i < newChapters.size(); i++) {
                    // A remote id matching several saved chapters adds each of them, and a remote
                    // id listed twice adds its chapters twice.
                    if (chapter.id.equals(newChapters.get(i).getChapterId())) {
                        newChapters.get(i).setFree(chapter.is_free);
                        newChapters.get(i).setPurchased(chapter.has_purchased);
                        lastChapters.add(newChapters.get(i));
                    }
                }
            }
            // All saved chapters are written back with the new flags; lastChapters is then saved
            // again below.
            chapterManager.saveChapters(newChapters);
        } else {
            lastChapters.addAll(newChapters);
        }
        chapterManager.saveChapters(lastChapters);

        // With no subscribeOn, the download-state pass runs on the calling thread and only the
        // callback moves to the main thread.
        disposables.add(Observable.just(lastChapters)
                .doOnNext(new Consumer<List<Chapter>>() {
                    @Override
                    public void accept(List<Chapter> chaps) {
                        if (comic.getId() == null || chaps.size() == 0) {
                            return;
                        }
                        applyDownloadTasks(chaps);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Chapter>>() {
                    @Override
                    public void accept(List<Chapter> chapters) {
                        if (chapters == null || chapters.size() == 0) {
                            return;
                        }
                        ComicChapterResult result = new ComicChapterResult(chapters, comic);
                        callback.onSuccess(result);
                    }
                }));

    }

    /**
     * Sets downloaded, state and complete from the matching task, then saves each changed chapter.
     * Chapters without a task are left as they are.
     */
    private void applyDownloadTasks(List<Chapter> chapters) {
        Map<String, Task> taskmap = new HashMap<>();
        for (Task task : taskManager.getTasks(comic.getId())) {
            taskmap.put(task.getChapterId(), task);
        }
        if (!taskmap.isEmpty()) {
            // scan database to load download status to chapter list
            for (Chapter chapter : chapters) {
                Task task = taskmap.get(chapter.getChapterId());
                if (task != null) {
                    chapter.setDownloaded(true);
                    chapter.setState(task.getState());
                    chapter.setComplete(task.isFinish());
                    chapterManager.saveChapter(chapter);	// persist changes
                }
            }
        }
    }

    private void prepareTasks(List<Task> tasks) {
        for (Task task : tasks) {
            // Unfinished tasks get state 1 and finished ones 0, replacing whatever was stored.
            int state = !task.isFinish() ? DownloadService.STATE_PAUSE : DownloadService.STATE_FINISH;
            // Copies the current comic's cid and source id onto each task.
            task.setCid(comic.getCid());
            task.setSourceId(comic.getSourceId());
            task.setState(state);
        }
    }

    /**
     * Tasks are removed by the chapters' task ids. When download is set, the download time is
     * cleared and the comic's downloaded files are deleted.
     */
    private void deleteChapters(final List<Chapter> chapters, final boolean download) {
        comicManager.runAsync(new Runnable() {
            public void run() {
                for (Chapter chapter : chapters) {
                    // Tasks are removed by chapter.getTid(), the same ids that
                    // deleteChapterDownloads emits to the view.
                    taskManager.removeTask(chapter.getTid());	// delete existing task
                }

                if (download) {
                    comic.setDownload(null);
                    comicManager.updateComic(comic);

                    // update comic and delete its files
                    ComicCacheHelper.deleteCache(MyApplication.getInstance().getComicStorage(), comic,
                            comic.getCachePath());
                }
            }
        });
    }

    /**
     * Builds one task per selected chapter, in the same order, each in STATE_WAIT with the comic's
     * source id and cid; nothing is saved here.
     */
    private ArrayList<Task> buildTasks(List<Chapter> selected) {
        ArrayList<Task> list = new ArrayList<>(selected.size());
        for (Chapter chapter : selected) {
            Task task = new Task(null, -1L, chapter.getChapterId(), chapter.getTitle(), 0, 0);
            task.setSourceId(comic.getSourceId());
            task.setCid(comic.getCid());
            task.setState(DownloadService.STATE_WAIT);
            list.add(task);
        }
        return list;
    }


    /**
     * 加载远程章节到本地
     */
    @SuppressLint("CheckResult")
    private void loadChapterList(ChapterListTo chapterListTo, final ResultCallback<ComicChapterResult> callback) {
        // Emits chapterListTo once and never completes, so the chain ends only when it is
        // disposed.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<ChapterListTo>() {
            @Override
            public void subscribe(
                    @NonNull ObservableEmitter<ChapterListTo> e)
                    throws Exception {
                e.onNext(chapterListTo);
            }
        })
                .flatMap(new Function<ChapterListTo, ObservableSource<List<Chapter>>>() {
                    @Override
                    public ObservableSource<List<Chapter>> apply(
                            @NonNull ChapterListTo chapterListTo)
                            throws Exception {
                        List<ChapterEntity> entities = chapterListTo.chapters;
                        List<Chapter> chapters = new ArrayList<>();
                        // Each entity becomes a Chapter under the comic's database key, carrying
                        // title, id, price, purchase and free flags, and pages. The key is the
                        // same for every entity: source 5 and comic 12 give 500012.
                        for (int i = 0; i < entities.size(); i++) {
                            String key = entities.get(i).title;
                            String chapterId = entities.get(i).id;
                            long dbComicId = Long.parseLong(comic.getSourceId() + "000" + comic.getId());
                            chapters.add(new Chapter(dbComicId,
                                    key, chapterId, entities.get(i).price,
                                    entities.get(i).has_purchased, entities.get(i).is_free,
                                    entities.get(i).pages));
                        }
                        return Observable.just(chapters);
                    }
                }).doOnNext(new Consumer<List<Chapter>>() {
                    @Override
                    public void accept(List<Chapter> chapters)
                            throws Exception {
                        // Skipped when the comic has no id, since tasks are looked up by it.
                        if (comic.getId() != null) {
                            applyDownloadTasks(chapters);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Chapter>>() {

                    @Override
                    public void accept(@NonNull List<Chapter> chapters)
                            throws Exception {
                        ComicChapterResult result = new ComicChapterResult(chapters, comic);
                        //保存章节到数据库
                        chapterManager.saveChapters(chapters);
                        callback.onSuccess(result);
                    }
                });
        disposables.add(disposable);
    }
}
