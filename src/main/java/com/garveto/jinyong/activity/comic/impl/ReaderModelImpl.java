/*
 * Supplies the reader's pages one chapter at a time and keeps reading position, bookmarks and
 * purchase flags in local storage. loadInit finds the comic's last-read chapter, builds a
 * ReaderChapterManger over the chapter array and starts an image fetch. loadNext and loadPrev
 * start further fetches only while status is LOAD_NULL. The shared status field routes each fetch
 * result: images() reads it to choose the chapter move and the callback, then resets it to
 * LOAD_NULL. Pages come from local storage for complete chapters and from ComicRespository
 * otherwise. On error, cached ImageUrl rows serve as the fallback.
 */
package com.garveto.jinyong.activity.comic.impl;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.activity.comic.contract.ReaderContract;
import com.garveto.jinyong.activity.comic.contract.ReaderReturnType;
import com.garveto.jinyong.activity.comic.core.Download;
import com.garveto.jinyong.activity.comic.core.RxBus;
import com.garveto.jinyong.activity.comic.core.RxEvent;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.ImageUrl;
import com.garveto.jinyong.activity.comic.entity.Mark;
import com.garveto.jinyong.activity.comic.manager.ChapterManager;
import com.garveto.jinyong.activity.comic.manager.ComicManager;
import com.garveto.jinyong.activity.comic.manager.ImageUrlManager;
import com.garveto.jinyong.activity.comic.manager.MarkManager;
import com.garveto.jinyong.activity.comic.manager.ReaderChapterManger;
import com.garveto.jinyong.activity.comic.saf.DocumentFile;
import com.garveto.jinyong.activity.comic.to.ReaderInitSuccessTo;
import com.garveto.jinyong.helper.TimeHelper;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.repository.ComicRespository;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ReaderModelImpl extends BaseModel implements ReaderContract.Model {
    /**
     * The status values also serve as result codes in ReaderReturnType. loadNext and loadPrev
     * return LOAD_INIT when a fetch starts, LOAD_PREV when no chapter is left, LOAD_NEXT when they
     * do nothing, and LOAD_NO_PURCHASE for a locked chapter.
     */
    private static final int LOAD_NULL = 0;
    private static final int LOAD_INIT = 1;
    private static final int LOAD_PREV = 2;
    private static final int LOAD_NEXT = 3;
    private static final int LOAD_NO_PURCHASE = 4;
    private ComicManager mComicManager;
    private ImageUrlManager mImageUrlManager;
    private ChapterManager mChapterManager;
    private MarkManager mMarkManager;
    private ReaderChapterManger mReaderChapterManger;
    private Comic mComic;
    /**
     * Each flag is cleared once the manager reports no chapter in that direction, and nothing sets
     * it back. After that, later calls return LOAD_NEXT at once.
     */
    private boolean isShowNext = true;
    private boolean isShowPrev = true;
    /**
     * Counts error-path completions outside the initial load; the finally block in images() uses
     * it.
     */
    private int count = 0;
    /**
     * Starts at LOAD_INIT, so updateComic and addMark do nothing and images() treats the first
     * result as the opening chapter.
     */
    private int status = LOAD_INIT;

    com.garveto.jinyong.v3.repository.ComicRespository comicRespository;

    public ReaderModelImpl() {
        comicRespository = new com.garveto.jinyong.v3.repository.ComicRespository(netData,getCompositeSubscription());
        mComicManager = ComicManager.getInstance();
        mImageUrlManager = ImageUrlManager.getInstance();
        mChapterManager = ChapterManager.getInstance();
        mMarkManager = MarkManager.getInstance();
    }

    protected void initSubscription() {
        // Listens on bus code 122 for a BuySuccessTo and marks the bought chapter as purchased,
        // both in the reader's array and in storage, the same way buy() does. A null payload,
        // product or chapter is ignored.
        addSubscription(122, new Consumer<RxEvent>() {
            @Override
            public void accept(RxEvent event) throws Exception {
                BuySuccessTo to = (BuySuccessTo) event.getData();
                if (to != null && to.product != null && to.product.chapter != null) {
                    Chapter[] chapters = mReaderChapterManger.getArray();
                    for (int i = 0; i < chapters.length; i++) {
                        // Chapters are matched by path against the product's chapter id, and every
                        // match is updated, not only the first.
                        if (chapters[i].getPath().equals(to.product.chapter.id)) {
                            chapters[i].setHas_purchased(true);
                            mChapterManager.update(chapters[i]);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void loadInit(long id, Chapter[] array, final ResultCallBack<ReaderInitSuccessTo> back, final ResultCallBack<Chapter> chapterResultCallBack) {
        // The chapter is chosen by the comic's stored last path. If no chapter path matches, no
        // manager is created and no load starts.
        mComic = mComicManager.load(id);
        for (int i = 0; i != array.length; i++) {
            if (array[i].getPath().equals(mComic.getLast())) {
                // Each matching index gets a new manager and a fetch. Because status is LOAD_INIT,
                // the result is handled as the opening chapter.
                mReaderChapterManger = new ReaderChapterManger(array, i);
                images(getObservable(array[i]), back, chapterResultCallBack, null);
            }
        }
    }

    @Override
    public void buy(ProductBuyRawIdStringEntity entity, final ResultCallBack<BuySuccessTo> back) {
        // back goes straight to the repository. The inner callback only updates local purchase
        // flags.
        comicRespository.buy(entity, back, new ResultCallBack<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo data) {
                if (data.product != null && data.product.chapter != null) {
                    Chapter[] chapters = mReaderChapterManger.getArray();
                    for (int i = 0; i < chapters.length; i++) {
                        if (chapters[i].getPath().equals(data.product.chapter.id)) {
                            chapters[i].setHas_purchased(true);
                            mChapterManager.update(chapters[i]);
                        }
                    }
                }

                // When the product carries the comic and that comic is purchased, every stored
                // chapter of it is marked purchased.
                if (data.product != null && data.product.comic != null && mComic != null && mComic.getId() != null) {

                    // The lookup id is the digits 5000 followed by the comic id, parsed as a long;
                    // for comic id 37 that gives 500037.
                    List<Chapter> chapterList = mChapterManager.getListChapter(Long.parseLong("5000" + mComic.getId()));

                    if (chapterList != null && chapterList.size() > 0 && data.product.comic.has_purchased) {
                        for (int i = 0; i < chapterList.size(); i++) {
                            chapterList.get(i).setHas_purchased(true);
                            mChapterManager.update(chapterList.get(i));
                        }
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void updateComic(int page) {
        // Page writes are ignored while status is LOAD_INIT, meaning until a first image result
        // has been delivered.
        if (status != LOAD_INIT) {
            mComic.setPage(page);
            mComicManager.update(mComic);

            // Posts code 4 with the comic id after the stored comic changes; updateChapter posts
            // the same event.
            RxBus.getInstance().post(new RxEvent(4, mComic.getId()));
        }
    }


    @Override
    public ReaderReturnType loadNext(ResultCallBack<List<ImageUrl>> back) {

        // Only one neighbour fetch runs at a time. status must be idle, and it stays LOAD_NEXT
        // until images() resets it.
        if (status == LOAD_NULL && isShowNext) {
            Chapter chapter = mReaderChapterManger.getNextChapter();
            if (chapter != null) {

                // A chapter is readable if it is free or already purchased. Otherwise its price,
                // title and path are returned, and status blocks further loads until setStatus
                // changes it.
                if (chapter.isIs_free() || chapter.getHas_purchased()) {
                    status = LOAD_NEXT;
                    images(getObservable(chapter), null, null, back);
                    return new ReaderReturnType(LOAD_INIT);
                }
                else {
                    status = LOAD_NO_PURCHASE;
                    return new ReaderReturnType(LOAD_NO_PURCHASE,chapter.getPrice(),chapter.getTitle(),chapter.getPath());
                }
            } else {
                // With no next chapter, next requests are turned off for the rest of this model's
                // life.
                isShowNext = false;
                return new ReaderReturnType(LOAD_PREV);
            }
        }
        // Busy, blocked or already exhausted cases all end here with LOAD_NEXT.
        return new ReaderReturnType(LOAD_NEXT);
    }

    @Override
    public ReaderReturnType loadPrev(ResultCallBack<List<ImageUrl>> back) {
        // Mirrors loadNext, using the previous chapter and isShowPrev; the return codes mean the
        // same.
        if (status == LOAD_NULL && isShowPrev) {
            Chapter chapter = mReaderChapterManger.getPrevChapter();
            if (chapter != null) {
                if (chapter.isIs_free() || chapter.getHas_purchased()) {
                    status = LOAD_PREV;
                    images(getObservable(chapter), null, null, back);
                    return new ReaderReturnType(LOAD_INIT);
                }
                else {
                    status = LOAD_NO_PURCHASE;
                    return new ReaderReturnType(LOAD_NO_PURCHASE,chapter.getPrice(),chapter.getTitle(),chapter.getPath());
                }
            } else {
                isShowPrev = false;
                return new ReaderReturnType(LOAD_PREV);
            }
        }
        return new ReaderReturnType(LOAD_NEXT);
    }

    @Override
    public void setStatus(int status) {
        // Lets callers reset the status, for example to LOAD_NULL after a LOAD_NO_PURCHASE stop,
        // so loadNext and loadPrev can run again.
        this.status = status;
    }


    @Override
    public void toPrevChapter(ResultCallBack<Chapter> back) {
        // prevChapter and nextChapter come from the manager. A null result means no move, and the
        // callback is not called.
        Chapter chapter = mReaderChapterManger.prevChapter();
        if (chapter != null) {
            updateChapter(chapter, false, back);
        }
    }

    @Override
    public void toNextChapter(ResultCallBack<Chapter> back) {
        Chapter chapter = mReaderChapterManger.nextChapter();
        if (chapter != null) {
            updateChapter(chapter, true, back);
        }
    }

    @Override
    public void addMark(int page, ResultCallBack<String> back) {

        // No mark is made while status is LOAD_INIT or when the manager has no current chapter,
        // and back is then not called.
        if (status != LOAD_INIT) {
            Chapter chapter = mReaderChapterManger.nowChapter();
            if (chapter != null) {
                // The mark records the comic and chapter identifiers and titles, the page, the
                // chapter's page count and the current system time.
                Mark mark = new Mark(mComic.getCid(),chapter.getPath(),page,mComic.getTitle(),chapter.getTitle(),mComic.getCover(),mComic.getId(),mComic.getIntro(),chapter.getCount(), TimeHelper.getSystemTime()) ;
                mark.setAuthor(mComic.getAuthor());
                mMarkManager.insert(mark);
                back.onSuccess("");
            }
        }


    }


    private void updateChapter(Chapter chapter, boolean forward, ResultCallBack<Chapter> back) {
        // The view is told about the new chapter first; the stored comic is updated afterwards.
        back.onSuccess(chapter);

        mComic.setLast(chapter.getPath());
        mComic.setChapter(chapter.getTitle());
        // Moving forward resumes at page 1, and moving back resumes at the chapter's count. For
        // example, a chapter whose fetch returned 24 URLs stores page 24.
        mComic.setPage(forward ? 1 : chapter.getCount());

        mComicManager.update(mComic);


        RxBus.getInstance().post(new RxEvent(4, mComic.getId()));

    }

    private Observable<List<ImageUrl>> getObservable(Chapter chapter) {
        Observable<List<ImageUrl>> observable;
        // Complete chapters are read from the app's comic storage. Other chapters are fetched by
        // path and id through the repository.
        if (chapter.isComplete()) {
            DocumentFile dir = MyApplication.getInstance().getComicStorage();
            observable = Download.images(dir, mComic, chapter, mComic.getTitle());
        } else {
            observable = comicRespository.getChapterImage(chapter.getPath(),chapter.getId());
        }
        return observable;
    }

    private void images(Observable<List<ImageUrl>> observable, final ResultCallBack<ReaderInitSuccessTo> toResultCallBack, final ResultCallBack<Chapter> chapterResultCallBack, final ResultCallBack<List<ImageUrl>> pagesCallBack) {

        // Work subscribes on the io scheduler and delivers on the main thread, so both consumers,
        // and every status change they make, run on the main thread.
        mCompositeSubscription.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<List<ImageUrl>>() {
            @Override
            public void accept(List<ImageUrl> imageUrlList) throws Exception {
                // Every fetched list is cached first; the error path later reads this cache back.
                mImageUrlManager.insertOrReplace(imageUrlList);
                // status at delivery decides the chapter move. LOAD_INIT and LOAD_NEXT advance the
                // manager, LOAD_PREV steps it back, and any other value moves nothing.
                switch (status) {
                    case LOAD_INIT:
                        Chapter _chapter = mReaderChapterManger.moveNext();
                        // The saved page count is the number of image URLs, so 18 URLs give a
                        // count of 18.
                        _chapter.setCount(imageUrlList.size());
                        mChapterManager.update(_chapter);

                        // The comic's current chapter title is saved only when the new title
                        // differs from the comic's title.
                        if (!_chapter.getTitle().equals(mComic.getTitle())) {
                            mComic.setChapter(_chapter.getTitle());
                            mComicManager.update(mComic);
                        }

                        if (chapterResultCallBack != null) {
                            chapterResultCallBack.onSuccess(_chapter);
                        }

                        if (toResultCallBack != null) {
                            toResultCallBack.onSuccess(new ReaderInitSuccessTo(imageUrlList, mComic));
                        }

                        break;
                    case LOAD_PREV:
                        Chapter chapterPrev = mReaderChapterManger.movePrev();
                        chapterPrev.setCount(imageUrlList.size());
                        mChapterManager.update(chapterPrev);

                        if (pagesCallBack != null) {
                            pagesCallBack.onSuccess(imageUrlList);
                        }
                        break;
                    case LOAD_NEXT:
                        Chapter chapterNext = mReaderChapterManger.moveNext();
                        chapterNext.setCount(imageUrlList.size());
                        mChapterManager.update(chapterNext);

                        if (pagesCallBack != null) {
                            pagesCallBack.onSuccess(imageUrlList);
                        }
                        break;
                }
                // Returns to idle so the next loadNext or loadPrev can start.
                status = LOAD_NULL;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On failure, the same chapter move is made, and pages cached by an earlier fetch
                // are served instead. If nothing is cached, no callback is called.
                try {
                    Chapter chapter = null;
                    List<ImageUrl> imageUrlList = null;

                    switch (status) {
                        case LOAD_INIT:
                            chapter = mReaderChapterManger.moveNext();
                            imageUrlList = mImageUrlManager.getListImageUrl(chapter.getId());
                            if (imageUrlList != null && imageUrlList.size() != 0) {
                                chapter.setCount(imageUrlList.size());

                                if (!chapter.getTitle().equals(mComic.getTitle())) {
                                    mComic.setChapter(chapter.getTitle());
                                    mComicManager.update(mComic);
                                }

                                if (chapterResultCallBack != null) {
                                    chapterResultCallBack.onSuccess(chapter);
                                }

                                if (toResultCallBack != null) {
                                    toResultCallBack.onSuccess(new ReaderInitSuccessTo(imageUrlList, mComic));
                                }
                            }
                            break;
                        case LOAD_PREV:
                            chapter = mReaderChapterManger.movePrev();
                            imageUrlList = mImageUrlManager.getListImageUrl(chapter.getId());
                            if (imageUrlList != null && imageUrlList.size() != 0) {
                                chapter.setCount(imageUrlList.size());
                                if (pagesCallBack != null) {
                                    pagesCallBack.onSuccess(imageUrlList);
                                }
                            }
                            break;
                        case LOAD_NEXT:
                            chapter = mReaderChapterManger.moveNext();
                            imageUrlList = mImageUrlManager.getListImageUrl(chapter.getId());
                            if (imageUrlList != null && imageUrlList.size() != 0) {
                                chapter.setCount(imageUrlList.size());
                                if (pagesCallBack != null) {
                                    pagesCallBack.onSuccess(imageUrlList);
                                }
                            }
                            break;
                    }
                    // Reached only if the fallback did not throw.
                    status = LOAD_NULL;
                } finally {
                    // Runs after either outcome. Outside the initial load, count grows by one per
                    // error, and only the first error (count 1) forces LOAD_NULL. From the second
                    // error on, a fallback that threw leaves status where it was.
                    if (status != LOAD_INIT) {
                        count++;
                        if (count < 2) {
                            status = LOAD_NULL;
                        }
                    }
                }
            }
        }));
    }
}
