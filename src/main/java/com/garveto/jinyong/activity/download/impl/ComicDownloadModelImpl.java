/*
 * Model side of the comic downloads screen, built on RxJava. loadDownloadedBooks wraps each stored
 * comic in a ComicBookItem and delivers the list on the main thread. removeDownload works on an io
 * thread: in one transaction it deletes a comic's storage records, clears its download field and
 * saves the book, then it deletes the cached files and reports the id or the error on the main
 * thread. Every subscription is added to the inherited disposables.
 */
package com.garveto.jinyong.activity.download.impl;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.activity.comic.core.ComicCacheHelper;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.ComicBookItem;
import com.garveto.jinyong.activity.comic.manager.ComicManager;
import com.garveto.jinyong.activity.comic.manager.ComicStorage;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import contract.ComicDownloadContract;

class  ComicDownloadModelImpl extends BaseModel implements ComicDownloadContract.ComicDownloadModel {

    private ComicManager comicManager;
    private ComicStorage comicStorage;

    public ComicDownloadModelImpl() {
        comicManager = ComicManager.getInstance();
        comicStorage = ComicStorage.getInstance();
    }

    @Override
    public Comic getBook(long bookId) {
        return null;
    }

    @Override
    public void loadDownloadedBooks(final ResultCallback<List<ComicBookItem>> resultCallback) {
        // Observable.just evaluates getAllBooks at once on the calling thread, and with no
        // subscribeOn the mapping also runs there until observeOn.
        Disposable d = Observable.just(comicManager.getAllBooks())

                .flatMap(new Function<List<Comic>, ObservableSource<List<ComicBookItem>>>() {
                    @Override
                    public ObservableSource<List<ComicBookItem>> apply(@NonNull final List<Comic> books)
                            throws Exception {
                        // Emits exactly one list and then completes; with no stored comics that
                        // list is simply empty.
                        return Observable.create(new ObservableOnSubscribe<List<ComicBookItem>>() {
                            @Override
                            public void subscribe(@NonNull ObservableEmitter<List<ComicBookItem>> emitter) throws Exception {
                                List<ComicBookItem> comicBookItems = new ArrayList<ComicBookItem>();
                                for (Comic book : books) {
                                    comicBookItems.add(new ComicBookItem(book));
                                }
                                emitter.onNext(comicBookItems);
                                emitter.onComplete();
                            }
                        });
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<List<ComicBookItem>>() {
                    @Override
                    public void accept(List<ComicBookItem> value) {
                        // This subscribe has no error consumer, so resultCallback.onFailure is
                        // never called from the load path.
                        resultCallback.onSuccess(value);
                    }
                });

        disposables.add(d);
    }


    @Override
    public void removeDownload(final long bookId, final ResultCallback<Long> resultCallback) {
        disposables.add(Observable.just(bookId)
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(final Long comicId) {
                        // The storage deletion, the cleared download field and the book update are
                        // grouped in one transaction, and the updated comic is returned for cache
                        // cleanup.
                        Comic comic= comicManager.runInTransaction(new Callable<Comic>() {
                            @Override
                            public Comic call() throws Exception {
                                Comic book = comicManager.getBookById(comicId);
                                comicStorage.deleteByComicId(comicId);
                                book.setDownload(null);
                                comicManager.updateBook(book);
                                return book;
                            }
                        });
                        // Cache files are deleted after the transaction, outside it, using the
                        // directory path of the comic the transaction returned.
                        ComicCacheHelper.deleteCache(MyApplication.getInstance().getComicStorage(),comic,comic.getDirPath());

                    }
                })

                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long comicId) {
                        // Success passes back the same id the caller gave, once the deletion work
                        // has finished.
                        resultCallback.onSuccess(comicId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Every failure is reported with isNetworkError set to false.
                        resultCallback.onFailure(throwable, false);
                    }
                }));
    }
}
