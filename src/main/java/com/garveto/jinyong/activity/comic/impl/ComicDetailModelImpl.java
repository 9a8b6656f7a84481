/*
 * Serves as the model for a comic detail screen. It keeps one current Comic in mComic, loads or
 * creates it from the local store, merges server chapter lists with stored chapters and download
 * tasks, and creates, deletes and lists download tasks. Network calls go through ComicRespository,
 * storage goes through the manager singletons, and file work goes through Download. RxBus handlers
 * registered in the constructor keep mComic in step and pass download progress to the presenter.
 * updateLast, preLoad, addTask, deleteTask and getChapters read mComic without a null check, so
 * load or loadTask must run first.
 */
package com.garveto.jinyong.activity.comic.impl;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.activity.comic.contract.ComicDetailContract;
import com.garveto.jinyong.activity.comic.core.ComicDetailModel;
import com.garveto.jinyong.activity.comic.core.Download;
import com.garveto.jinyong.activity.comic.core.DownloadService;
import com.garveto.jinyong.activity.comic.core.RxBus;
import com.garveto.jinyong.activity.comic.core.RxEvent;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.MiniComic;
import com.garveto.jinyong.activity.comic.entity.Task;
import com.garveto.jinyong.activity.comic.manager.ChapterManager;
import com.garveto.jinyong.activity.comic.manager.ComicManager;
import com.garveto.jinyong.activity.comic.manager.TagRefManager;
import com.garveto.jinyong.activity.comic.manager.TaskManager;
import com.garveto.jinyong.activity.comic.to.DetailLoadSuccessTo;
import com.garveto.jinyong.entity.ChapterEntity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.ChapterListTo;
import com.garveto.jinyong.to.ProductBuySuccessTo;
import com.garveto.jinyong.utils.FileUtil;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.repository.ComicRespository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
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

/**
 * Builds on BaseModel, which supplies netData, addSubscription and the mCompositeSubscription
 * container that the Rx chains here are added to.
 */
public class ComicDetailModelImpl extends BaseModel implements ComicDetailContract.Model {
    /**
     * The comic this model works on. It is replaced by load, loadTask and the code-8 handler, and
     * read elsewhere without a null check.
     */
    private Comic mComic;
    private ComicManager mComicManager = ComicManager.getInstance();
    private ChapterManager mChapterManager = ChapterManager.getInstance();
    private TaskManager mTaskManager = TaskManager.getInstance();
    private TagRefManager mTagRefManager = TagRefManager.getInstance();
    private ComicDetailPresenterImpl presenter;
    /**
     * A field initializer, so it receives BaseModel's netData and composite subscription before
     * the constructor body runs.
     */
    ComicRespository respository = new ComicRespository(netData, getCompositeSubscription());

    public ComicDetailModelImpl() {
        // The handlers are registered before any comic is loaded, which is why the comic handlers
        // check mComic for null.
        initSubscription();
    }

    /**
     * Must be called before any code-21 or code-22 event arrives, since those handlers call the
     * presenter without a null check.
     */
    public void setPresenter(ComicDetailPresenterImpl presenter) {
        this.presenter = presenter;
    }

    protected void initSubscription() {
        // Code-4 events carry a comic id. When it matches the current comic, page, last and
        // chapter are refreshed from the stored record and the other fields of mComic stay as they
        // are.
        addSubscription(4, new Consumer<RxEvent>() {

            @Override
            public void accept(RxEvent event) throws Exception {
                if (mComic != null && mComic.getId() != null && mComic.getId() == ((Long) event.getData()).longValue()) {
                    Comic comic = mComicManager.load(mComic.getId());
                    mComic.setPage(comic.getPage());
                    mComic.setLast(comic.getLast());
                    mComic.setChapter(comic.getChapter());
                }
            }
        });
        // Code-8 events carry a whole Comic, which is stored before mComic is reloaded by that
        // comic's id, so mComic can switch to another comic. Nothing happens while no saved comic
        // is loaded.
        addSubscription(8, new Consumer<RxEvent>() {

            @Override
            public void accept(RxEvent event) throws Exception {
                if (mComic != null && mComic.getId() != null) {
                    Comic comic = (Comic) event.getData();
                    mComicManager.insertOrReplace(comic);
                    mComic = mComicManager.load(comic.getId());
                }
            }
        });
        // Code-21 events carry the state at index 0 and the task id at index 1. Only the parse,
        // error and pause states reach the presenter; any other state is dropped.
        addSubscription(21, new Consumer<RxEvent>() {

            @Override
            public void accept(RxEvent event) throws Exception {
                long tid = (long) event.getData(1);
                int state = (int) event.getData();
                switch (state) {
                    case DownloadService.STATE_PARSE:
                        presenter.onTaskParse(tid);
                        break;
                    case DownloadService.STATE_ERROR:
                        presenter.onTaskError(tid);
                        break;
                    case DownloadService.STATE_PAUSE:
                        presenter.onTaskPause(tid);
                        break;
                }
            }
        });
        // Index 0 holds the task, index 1 the progress and index 2 the total, and all three are
        // passed to the presenter unchanged.
        addSubscription(22, new Consumer<RxEvent>() {

            @Override
            public void accept(RxEvent event) throws Exception {
                Task task = (Task) event.getData();
                int progress = (int) event.getData(1);
                int total = (int) event.getData(2);
                presenter.onTaskProcess(task, progress, total);
            }
        });
        addSubscription(23, new Consumer<RxEvent>() {

            @Override
            public void accept(RxEvent event) throws Exception {
                List<Task> list = (List<Task>) event.getData(1);
                long start = list.get(0).getKey();
                long target = mComic.getId();
            }
        });
        // Another code-4 handler. For the same matching id it copies only page and last from the
        // stored record.
        addSubscription(4, new Consumer<RxEvent>() {

            @Override
            public void accept(RxEvent event) throws Exception {
                if (mComic != null && mComic.getId() != null && mComic.getId() == ((Long) event.getData()).longValue()) {
                    Comic comic = mComicManager.load(mComic.getId());
                    mComic.setPage(comic.getPage());
                    mComic.setLast(comic.getLast());
                }
            }
        });
    }

    @Override
    public void getComicDetail(String cid, ResultCallBack<ComicEntity> callBack) {
        respository.getComicDetail(cid, callBack);
    }

    @Override
    public void getComicChapter(String cid, int page, int size, ResultCallBack<ChapterListTo> callBack) {
        respository.getComicChapter(cid, page, size, callBack);
    }

    @Override
    public void buy(ProductBuyRawIdStringEntity rawIdStringEntity, ResultCallBack<BuySuccessTo> callBack) {
        // The caller's callBack is passed along with an internal listener, which writes purchase
        // results into the local chapter table so later database reads show the new state.
        respository.buy(rawIdStringEntity, callBack, new ResultCallBack<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo buySuccessTo) {
                if(buySuccessTo.product != null && buySuccessTo.product.chapter != null) {
                    //更新单个
                    List<Chapter> chapterdata = mChapterManager.getChapter(buySuccessTo.product.chapter.id, buySuccessTo.product.chapter.title);
                    if(chapterdata != null && chapterdata.size() > 0) {
                        Chapter chapter = chapterdata.get(0);
                        chapter.setHas_purchased(buySuccessTo.product.chapter.has_purchased);
                        mChapterManager.update(chapter);
                    }
                }
                if(buySuccessTo.product != null && buySuccessTo.product.comic != null && mComic != null && mComic.getId() != null) {
                    //更新全部
                    List<Chapter> chapters = mChapterManager.getListChapter(Long.parseLong(("5000" + mComic.getId())));
                    if(chapters != null && chapters.size() > 0) {
                        // Chapters are only set to purchased here, never cleared, and only when
                        // the whole comic is reported as bought.
                        if(buySuccessTo.product.comic.has_purchased) {
                            for (int i = 0; i < chapters.size(); i++) {
                                chapters.get(i).setHas_purchased(true);
                                mChapterManager.update(chapters.get(i));
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetWorkError) {
            }
        });
    }

    @Override
    public void load(ComicDetailModel detailModel, ChapterListTo bean, ResultCallBack<DetailLoadSuccessTo> callBack) {
        // An id of -1 means the comic is known only by source and cid. It is loaded or created
        // from those, and a record whose id is null or -1 is filled from detailModel and saved.
        if (detailModel.id == -1) {
            mComic = mComicManager.loadOrCreate(detailModel.source, detailModel.cid);
            if (mComic.getId() == null || mComic.getId() == -1) {
                mComic.setTitle(detailModel.title);
                mComic.setCover(detailModel.cover);
                mComic.setIntro(detailModel.detail);
                mComic.setHighlight(detailModel.hightLight);
                mComic.setLocal(detailModel.local);
                mComic.setLast(detailModel.last);
                mComicManager.updateOrInsert(mComic);
            }
        } else {
            mComic = mComicManager.load(detailModel.id);
        }
        // preLoad first delivers the stored chapters with server flags merged in. When the server
        // sent chapters, the private load then rebuilds the list from them, so the callback can
        // fire twice.
        preLoad(bean, callBack);
        if (bean != null && bean.chapters != null && bean.chapters.size() > 0) {
            load(bean, callBack);
        }
    }

    @Override
    public long updateLast(String last) {
        // The favorite timestamp is refreshed only for comics already marked as favorite; a null
        // favorite stays null.
        if (mComic.getFavorite() != null) {
            mComic.setFavorite(System.currentTimeMillis());
        }
        mComic.setHistory(System.currentTimeMillis());
        // last must not be null. Opening a different chapter resets the page to 1, while reopening
        // the same chapter keeps the saved page.
        if (!last.equals(mComic.getLast())) {
            mComic.setLast(last);
            mComic.setPage(1);
        }
        mComicManager.updateOrInsert(mComic);
        // Posts a code-3 event with a MiniComic snapshot after the save, then returns the comic's
        // id.
        RxBus.getInstance().post(new RxEvent(3, new MiniComic(mComic)));
        return mComic.getId();
    }

    /**
     * Rebuilds chapters from the server list alone. With no subscribeOn, the chain up to observeOn
     * runs on the calling thread, and the stored result reaches the callback on the main thread.
     */
    private void load(final ChapterListTo chapterListTo, final ResultCallBack<DetailLoadSuccessTo> resultCallBack) {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<ChapterListTo>() {
            @Override
            public void subscribe(ObservableEmitter<ChapterListTo> emitter) throws Exception {
                emitter.onNext(chapterListTo);
            }
        })
                .flatMap(new Function<ChapterListTo, ObservableSource<List<Chapter>>>() {
                    @Override
                    public ObservableSource<List<Chapter>> apply(ChapterListTo chapterListTo) throws Exception {
                        List<ChapterEntity> list = chapterListTo.chapters;
                        List<Chapter> cList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            Chapter c = null;
                            String title = list.get(i).title;
                            String path = list.get(i).id;
                            boolean Is_free = list.get(i).is_free;
                            boolean Is_buy = list.get(i).has_purchased;
                            int price = list.get(i).price;
                            int pages = list.get(i).pages;
                            // The key joins the source, "000" and the comic id: source 1 and id 42
                            // give "100042", which parses to 100042. The server chapter id becomes
                            // the path, which preLoad and updateChapterList match on.
                            c = new Chapter(Long.parseLong((mComic.getSource() + "000" + mComic.getId())), title, path, price, Is_buy, Is_free, pages);
                            cList.add(c);
                        }
                        return Observable.just(cList);
                    }
                })
                .doOnNext(new Consumer<List<Chapter>>() {
                    @Override
                    public void accept(List<Chapter> value) throws Exception {
                        // Tasks are listed by comic id, so their state can only be merged for a
                        // saved comic.
                        if (mComic.getId() != null) {
                            updateChapterList(value);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Chapter>>() {
                    @Override
                    public void accept(List<Chapter> cList) throws Exception {
                        DetailLoadSuccessTo detailLoadSuccessTo = new DetailLoadSuccessTo(cList, mComic);
                        // Stores the chapters passed to the callback, including their merged
                        // download flags.
                        mChapterManager.insertOrReplace(cList);
                        resultCallBack.onSuccess(detailLoadSuccessTo);
                    }
                });
        mCompositeSubscription.add(disposable);
    }

    /**
     * Returns without a callback when the comic has no id yet.
     */
    public void preLoad(ChapterListTo chapterListTo, ResultCallBack<DetailLoadSuccessTo> resultCallBack) {
        if (mComic.getId() == null) {
            return;
        }
        List<Chapter> cList = new ArrayList<>();
        // Stored chapters for this comic, found with the same source + "000" + id key that load
        // uses.
        List<Chapter> dbList = mChapterManager.getListChapter(Long.parseLong((mComic.getSource() + "000" + mComic.getId())));
        //服务器有来源
        if (chapterListTo != null && chapterListTo.chapters != null && chapterListTo.chapters.size() > 0) {
            // Each server chapter is matched to stored chapters by path. Matches take the server's
            // free and purchased flags and are collected, so cList holds only the chapters the
            // server lists, in server order.
            for (ChapterEntity chapterEntity : chapterListTo.chapters) {
                for (int i = 0; i < dbList.size(); i++) {
                    if (chapterEntity.id.equals(dbList.get(i).getPath())) {
                        dbList.get(i).setIs_free(chapterEntity.is_free);
                        dbList.get(i).setHas_purchased(chapterEntity.has_purchased);
                        cList.add(dbList.get(i));
                    }
                }
            }
            // All stored chapters are written back, including ones the server does not list, which
            // keep their old flags.
            mChapterManager.insertOrReplace(dbList);
        } else {
            // With no server data, every stored chapter is used as it is.
            cList.addAll(dbList);
        }
        mChapterManager.insertOrReplace(cList);
        // With no subscribeOn, task merging runs on the caller's thread and only the callback
        // moves to the main thread. An empty list produces no callback.
        mCompositeSubscription.add(Observable.just(cList).doOnNext(new Consumer<List<Chapter>>() {
            @Override
            public void accept(List<Chapter> cList) {
                if (mComic.getId() != null && cList.size() != 0) {
                    updateChapterList(cList);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Chapter>>() {
            @Override
            public void accept(List<Chapter> cList) {
                if (cList != null && cList.size() != 0) {
                    DetailLoadSuccessTo detailLoadSuccessTo = new DetailLoadSuccessTo(cList, mComic);
                    resultCallBack.onSuccess(detailLoadSuccessTo);
                }
            }
        }));
    }

    /**
     * Maps path to task for the current comic; when two tasks share a path, the later one in the
     * list wins. Matching chapters are marked as downloaded with the task's progress and finish
     * state and then saved. Chapters without a task are left untouched.
     */
    private void updateChapterList(List<Chapter> cList) {
        Map<String, Task> taskMap = new HashMap<>();
        for (Task task : mTaskManager.list(mComic.getId())) {
            taskMap.put(task.getPath(), task);
        }
        if (!taskMap.isEmpty()) {
            Task task;
            for (Chapter chapter : cList) {
                task = taskMap.get(chapter.getPath());
                if (task != null) {
                    chapter.setDownload(true);
                    chapter.setCount(task.getProgress());
                    chapter.setComplete(task.isFinish());
                    mChapterManager.update(chapter);
                }
            }
        }
    }

    @Override
    public void addTask(final List<Chapter> cList, final List<Chapter> dList, final ResultCallBack<ArrayList<Task>> callBack) {
        // The work runs on the io scheduler. The task list is built first, then the comic and its
        // tasks are saved in one transaction.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<ArrayList<Task>>() {
            @Override
            public void subscribe(final ObservableEmitter<ArrayList<Task>> emitter) throws Exception {
                final ArrayList<Task> result = getTaskList(dList);
                mComic.setDownload(System.currentTimeMillis());
                mComicManager.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        mComicManager.updateOrInsert(mComic);
                        for (Task task : result) {
                            // The comic is saved before this loop, so its id is available to key
                            // each task.
                            task.setKey(mComic.getId());
                            mTaskManager.insert(task);
                        }
                    }
                });
                //存储到本地
                Download.updateComicIndex(MyApplication.getInstance().getContentResolver(), MyApplication.getInstance().getComicStorage(), cList, mComic);
                // Emitted after the chapter index for cList, the whole list rather than only
                // dList, has been written to storage. loadTask reads that index back to order
                // tasks.
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Task>>() {
            @Override
            public void accept(ArrayList<Task> tasks) throws Exception {
                // Announces the new tasks with a code-23 event carrying a MiniComic and the task
                // list, before the caller's callback runs.
                RxBus.getInstance().post(new RxEvent(23, new MiniComic(mComic), tasks));
                callBack.onSuccess(tasks);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any failure in the io work is reported with isNetWorkError set to false.
                callBack.onFailure(throwable, false);
            }
        });

        // Starts the cover download apart from the task chain, and only when SDPATH has no file
        // named after the id with .png. On success the returned string replaces the cover and the
        // comic is saved again.
        String sdPath = FileUtil.SDPATH;
        File comicCoverImageFile = new File(sdPath, mComic.getId() + ".png");
        if (!comicCoverImageFile.exists()) {//没有下载到本地 下载下来 保存到本地
            respository.downloadComicImage(mComic.getCover(), mComic.getId()+ "", new DisposableObserver<String>(){

                @Override
                public void onNext(String s) {
                    mComic.setCover(s);
                    mComicManager.updateOrInsert(mComic);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
        mCompositeSubscription.add(disposable);
    }

    @Override
    public void deleteTask(final List<Chapter> cList, final boolean isEmpty, final ResultCallBack<List<Long>> resultCallBack) {

        // The id is read up front so the code-41 event still carries it after the io work.
        final long id = mComic.getId();
        // Database deletes and file deletes run on the io scheduler before the chapters are mapped
        // to their task ids.
        mCompositeSubscription.add(Observable.just(cList).subscribeOn(Schedulers.io()).doOnNext(new Consumer<List<Chapter>>() {
            @Override
            public void accept(List<Chapter> cList) {
                deleteFromDatabase(cList, isEmpty);
                // Local comics keep their files. For other comics, isEmpty removes the whole comic
                // folder and otherwise only the given chapters are removed.
                if (!mComic.getLocal()) {
                    if (isEmpty) {
                        Download.delete(MyApplication.getInstance().getComicStorage(), mComic, mComic.getTitle());
                    } else {
                        Download.delete(MyApplication.getInstance().getComicStorage(), mComic, cList, mComic.getTitle());
                    }
                }

            }
        }).flatMap(new Function<List<Chapter>, ObservableSource<List<Long>>>() {
            @Override
            public ObservableSource<List<Long>> apply(final List<Chapter> chapters) throws Exception {
                return Observable.create(new ObservableOnSubscribe<List<Long>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<Long>> subscriber) {
                        // Collects each chapter's task id in list order, and these ids are handed
                        // to resultCallBack.
                        List<Long> keys = new ArrayList<>();
                        for (Chapter chapter : chapters) {
                            keys.add(chapter.getTid());
                        }
                        subscriber.onNext(keys);
                        subscriber.onComplete();
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Long>>() {
            @Override
            public void accept(List<Long> cIdList) {
                // The code-41 event with the comic id is posted only when isEmpty is true.
                if (isEmpty) {
                    RxBus.getInstance().post(new RxEvent(41, id));
                }
                resultCallBack.onSuccess(cIdList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    /**
     * All task deletes run in one transaction, with each chapter's tid selecting the task to
     * delete.
     */
    private void deleteFromDatabase(final List<Chapter> cList, final boolean isEmpty) {
        mComicManager.runInTx(new Runnable() {
            @Override
            public void run() {
                for (Chapter chapter : cList) {
                    mTaskManager.delete(chapter.getTid());
                }
                // Clearing the download time and, for non-local comics, deleting the folder happen
                // together with the task deletes in one transaction.
                if (isEmpty) {
                    // With isEmpty, the download timestamp that addTask set is cleared to null and
                    // saved.
                    mComic.setDownload(null);
                    mComicManager.update(mComic);
                    if (!mComic.getLocal()) {
                        Download.delete(MyApplication.getInstance().getComicStorage(), mComic, mComic.getTitle());
                    }
                }
            }
        });
    }

    @Override
    public List<Chapter> getChapters(List<Chapter> cList) {
        // Resyncs chapter download flags against the stored tasks, then returns a fresh list from
        // the database rather than cList itself.
        Map<String, Task> taskMap = new HashMap<>();
        for (Task task : mTaskManager.list(mComic.getId())) {
            taskMap.put(task.getPath(), task);
        }
        // With no tasks at all, every given chapter is reset to not downloaded, count 0 and not
        // complete.
        if (taskMap.isEmpty()) {
            for (Chapter chapter : cList) {
                chapter.setDownload(false);
                chapter.setCount(0);
                chapter.setComplete(false);
                mChapterManager.update(chapter);
            }
        } else {
            // Otherwise only chapters with a matching task are updated, and the others keep the
            // flags they had.
            updateChapterList(cList);
        }
        return mChapterManager.getListChapter(Long.parseLong((mComic.getSource() + "000" + mComic.getId())));
    }

    @Override
    public void loadTask(final long id, final boolean asc, final ResultCallBack<List<Task>> resultCallBack) {
        // Replaces mComic with the stored comic for id, so later calls on this model work on that
        // comic.
        mComic = mComicManager.load(id);
        // Observable.just calls listInRx at once on the calling thread. The sort runs there too,
        // and only the callback moves to the main thread.
        mCompositeSubscription.add(Observable.just(mTaskManager.listInRx(id)).doOnNext(new Consumer<List<Task>>() {
            @Override
            public void accept(List<Task> tasks) {
                updateTaskList(tasks);
                if (!mComic.getLocal()) {
                    final ArrayList<String> sList = Download.getComicIndex(MyApplication.getInstance().getContentResolver(), MyApplication.getInstance().getComicStorage(), mComic, mComic.getTitle());
                    if (sList != null) {
                        // Sorts by each task path's position in the stored index. With asc true
                        // the comparator returns index(t1) - index(task), so paths at indices 0, 1
                        // and 2 come out as 2, 1, 0. A path missing from the index has position -1
                        // and ends up last when asc is true and first otherwise.
                        Collections.sort(tasks, new Comparator<Task>() {

                            @Override
                            public int compare(Task task, Task t1) {
                                return asc ? sList.indexOf(t1.getPath()) - sList.indexOf(task.getPath()) : sList.indexOf(task.getPath()) - sList.indexOf(t1.getPath());
                            }
                        });
                    }
                } else {
                    // For local comics, tasks are sorted by title instead, in ascending order when
                    // asc is true.
                    Collections.sort(tasks, new Comparator<Task>() {

                        @Override
                        public int compare(Task task, Task t1) {
                            return asc ? task.getTitle().compareTo(t1.getTitle()) : t1.getTitle().compareTo(task.getTitle());
                        }
                    });
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Task>>() {
            @Override
            public void accept(List<Task> tasks) {
                resultCallBack.onSuccess(tasks);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        }));
    }

    @Override
    public void updateChapters(List<Chapter> list) {
        // Saves each chapter as given, in list order; an empty list writes nothing.
        for (Chapter chapter : list) {
            mChapterManager.update(chapter);
        }
    }

    private void updateTaskList(List<Task> tasks) {
        for (Task task : tasks) {
            // Tasks read from storage have their state set here: unfinished tasks become paused
            // and finished ones become finished, and cid and source are copied from mComic.
            int state = !task.isFinish() ? DownloadService.STATE_PAUSE : DownloadService.STATE_FINISH;
            task.setCid(mComic.getCid());
            task.setSource(mComic.getSource());
            task.setState(state);
        }
    }

    private ArrayList<Task> getTaskList(List<Chapter> chapters) {
        ArrayList<Task> taskList = new ArrayList<>(chapters.size());
        for (Chapter chapter : chapters) {
            // Each new task starts with a null id, key -1 and trailing values of 0. addTask sets
            // the key to the comic id before inserting.
            Task task = new Task(null, -1l, chapter.getPath(), chapter.getTitle(), 0, 0);
            task.setSource(mComic.getSource());
            task.setCid(mComic.getCid());
            // New tasks start in the wait state, with source and cid taken from the current comic.
            task.setState(DownloadService.STATE_WAIT);
            taskList.add(task);
        }
        return taskList;
    }

}
