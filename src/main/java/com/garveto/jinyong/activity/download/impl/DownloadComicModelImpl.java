/*
 * Backs the downloaded-comics screen with local storage work run through RxJava. deleteComic
 * clears a comic's download tasks and download record in one ComicManager transaction on the io
 * scheduler, then removes its stored files and reports the id on the main thread. load turns the
 * downloaded Comic list into MiniComic items and hands them to the callback on the main thread.
 * Each subscription is added to the BaseModel's mCompositeSubscription, so disposing that
 * container cancels work still pending.
 */
package com.garveto.jinyong.activity.download.impl;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.activity.comic.core.Download;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.MiniComic;
import com.garveto.jinyong.activity.comic.manager.ComicManager;
import com.garveto.jinyong.activity.comic.manager.TaskManager;
import com.garveto.jinyong.activity.download.contract.DownloadComicContract;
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
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Package-private, so code outside this package gets it through
 * DownloadComicPresenterImpl.createModel.
 */
class DownloadComicModelImpl extends BaseModel implements DownloadComicContract.Model {

    /**
     * Gives access to Comic rows, including transactional work through callInTx. Both deleteComic
     * and load use it.
     */
    private ComicManager mComicManager = ComicManager.getInstance();

    /**
     * Holds download tasks, which deleteComic removes by comic id.
     */
    private TaskManager mTaskManager = TaskManager.getInstance();

    public DownloadComicModelImpl() {

    }

    /**
     * The delete runs inside doOnNext, so all of it happens on the io scheduler and the same id
     * then flows on unchanged to onSuccess. An exception thrown in the transaction or in the file
     * deletion ends the stream in the error consumer instead.
     */
    @Override
    public void deleteComic(final long comicId, final ResultCallBack<Long> callBack) {
        mCompositeSubscription.add(
                Observable.just(comicId)
                        .doOnNext(new Consumer<Long>() {
                            @Override
                            public void accept(final Long id) {
                                // Loading the comic, deleting its tasks and clearing its download
                                // record run as one transaction, so a failure partway does not
                                // leave the tasks gone while the record is still set, or the
                                // reverse.
                                Comic comic = mComicManager.callInTx(new Callable<Comic>() {
                                    @Override
                                    public Comic call() throws Exception {
                                        Comic comic = mComicManager.load(id);
                                        mTaskManager.deleteByComicId(id);
                                        // Clearing the download field and saving it with update
                                        // marks the comic as no longer downloaded in the database.
                                        comic.setDownload(null);
                                        mComicManager.update(comic);
                                        return comic;
                                    }
                                });
                                // Files are removed only after the transaction returns, using the
                                // comic it returned. A database failure therefore leaves the files
                                // in place, while a failed file deletion comes after the database
                                // changes are already saved.
                                Download.delete(MyApplication.getInstance().getComicStorage(), comic, comic.getTitle());
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long deletedId) {
                                // Runs on the main thread because of observeOn, so the callback
                                // may update views.
                                callBack.onSuccess(deletedId);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Every error is reported with the network flag false, since this
                                // work touches only local storage.
                                callBack.onFailure(throwable, false);
                            }
                        })
        );
    }

    /**
     * listDownloadInRx is called while the chain is built, on the caller's thread, not at
     * subscription. With no subscribeOn, the MiniComic mapping also runs on that thread, and only
     * the callback moves to the main thread. An empty list still reaches onSuccess, as an empty
     * MiniComic list.
     */
    @Override
    public void load(final ResultCallBack<List<MiniComic>> callBack) {
        Disposable disposable = Observable.just(mComicManager.listDownloadInRx())
                .flatMap(new Function<List<Comic>, ObservableSource<? extends List<MiniComic>>>() {
                    @Override
                    public ObservableSource<? extends List<MiniComic>> apply(final List<Comic> comics) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<List<MiniComic>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<MiniComic>> emitter) throws Exception {
                                // Makes one MiniComic per Comic, in the same order, emitted as a
                                // single list and then completed.
                                List<MiniComic> miniComics = new ArrayList<>();
                                for (Comic comic: comics) {
                                    miniComics.add(new MiniComic(comic));
                                }
                                emitter.onNext(miniComics);
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MiniComic>>() {
                    @Override
                    public void accept(List<MiniComic> miniComics) {
                        callBack.onSuccess(miniComics);
                    }
                });
        // Registering the disposable lets a dispose of the composite drop a list that has not yet
        // reached the main thread.
        mCompositeSubscription.add(disposable);
    }

    @Override
    public Comic load(long comicId) {
        return null;
    }
}
