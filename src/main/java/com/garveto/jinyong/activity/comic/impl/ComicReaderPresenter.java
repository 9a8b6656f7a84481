/*
 * Opens a comic at the chapter the reader last read, fetches that chapter's page images, and on
 * request fetches the chapter before or after it, either from local storage or from the
 * repository. One loadMode field orders this work: it starts in the initial-load mode, neighbour
 * fetches set it, and the result handlers in subscribeChapterPages return it to idle.
 * loadNextChapter and loadPreviousChapter refuse to start unless it is idle. Chapter moves, page
 * changes and reading marks are written back through the manager singletons, and purchase results
 * mark chapters as bought in the chapter store.
 */
package com.garveto.jinyong.activity.comic.impl;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.activity.comic.core.ComicCacheHelper;
import com.garveto.jinyong.activity.comic.core.ComicChapter;
import com.garveto.jinyong.activity.comic.core.ComicService;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.ChapterImage;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.ComicMark;
import com.garveto.jinyong.activity.comic.manager.ChapterManager;
import com.garveto.jinyong.activity.comic.manager.ChapterNavigator;
import com.garveto.jinyong.activity.comic.manager.ComicManager;
import com.garveto.jinyong.activity.comic.manager.ImageCacheManager;
import com.garveto.jinyong.activity.comic.manager.ReadLogManager;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.ComicRepository;

import contract.ComicReaderContract;
import contract.LoadState;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import result.ComicOpenResult;

import java.util.List;

import functional.ValueConsumer;

public class ComicReaderPresenter extends BaseModel implements ComicReaderContract.Model {

    /**
     * Values of loadMode. MODE_PURCHASE_REQUIRED is set when a neighbouring chapter is neither
     * free nor bought; since loads only start from MODE_IDLE, it blocks further loads until
     * setLoadMode changes the mode.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_LOADING_CURRENT = 1;
    private static final int MODE_LOADING_PREVIOUS = 2;
    private static final int MODE_LOADING_NEXT = 3;
    private static final int MODE_PURCHASE_REQUIRED = 4;

    /**
     * Built with the inherited apiClient and given the same disposable set that
     * subscribeChapterPages adds its subscriptions to.
     */
    ComicRepository comicRepository = new ComicRepository(apiClient, getDisposables());

    /**
     * Both this field and chapterNavigator are set in openComic, the navigator only when a chapter
     * path matches the comic's last chapter id; the other methods use chapterNavigator without a
     * null check, so openComic must run first.
     */
    private Comic comic;
    private ChapterNavigator chapterNavigator;

    /**
     * Cleared when a neighbour lookup finds no chapter, and nothing here sets them back: the first
     * miss returns status 2, later calls return status 3.
     */
    private boolean nextEnabled = true;
    private boolean previousEnabled = true;
    /**
     * Incremented in the finally block of the failure handler whenever loadMode is not the
     * initial-load mode; it decides whether that block forces loadMode back to idle.
     */
    private int retryCount = 0;
    /**
     * Starts as MODE_LOADING_CURRENT rather than MODE_IDLE, so neighbour loads, progress saving
     * and page updates wait until the first chapter's fetch has been handled.
     */
    private int loadMode = 1;

    /**
     * Singletons, so chapter and comic updates made here are written through the same instances as
     * the rest of the app.
     */
    private ComicManager comicManager = ComicManager.getInstance();
    private ImageCacheManager chapterCache = ImageCacheManager.getInstance();
    private ChapterManager chapterStore = ChapterManager.getInstance();
    private ReadLogManager readLogManager = ReadLogManager.getInstance();

    /**
     * Chapters downloaded in full are read from local comic storage. Others are requested from
     * the repository by chapter id and path.
     */
    private Observable<List<ChapterImage>> loadChapterPages(Chapter chapter) {
        Observable<List<ChapterImage>> request;
        if (chapter.isComplete()) {
            request = ComicCacheHelper.loadImages(
                    MyApplication.getInstance().getComicStorage(),
                    comic,
                    chapter,
                    comic.getCachePath());
        } else {
            request = comicRepository.getChapterPages(chapter.getPath(), chapter.getId());
        }

        return request;
    }

    /**
     * Subscribes to a page fetch and routes its result by the current loadMode. The initial mode
     * feeds openCallback and chapterCallback, and the neighbour modes feed pagesCallback;
     * callbacks not used by a mode may be null. The fetch runs on the IO scheduler and results
     * arrive on the Android main thread, so loadMode and the navigator are changed there.
     */
    private void subscribeChapterPages(
            Observable<List<ChapterImage>> chapterPages,
            final ResultCallback<ComicOpenResult> openCallback,
            final ResultCallback<Chapter> chapterCallback,
            final ResultCallback<List<ChapterImage>> pagesCallback

    ) {
        disposables.add(chapterPages.
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribeOn(Schedulers.io()).
                        subscribe(
                        new ValueConsumer<List<ChapterImage>>() {
                            @Override
                            public void accept(List<ChapterImage> chapterImages)  {
                                // Cached before the mode check, whatever the mode; the failure
                                // handler below looks pages up in this cache by chapter path.
                                chapterCache.put(chapterImages);
                                switch (loadMode) {
                                    case MODE_LOADING_CURRENT:
                                        // The loaded chapter is taken from the navigator, and its
                                        // page count is set from the list size and stored. The
                                        // comic's saved chapter title is rewritten only when it
                                        // differs, so an unchanged title causes no comic write.
                                        Chapter chapter = chapterNavigator.nextChapter();
                                        chapter.setCount(chapterImages.size());
                                        chapterStore.update(chapter);
                                        if (!chapter.getTitle().equals(comic.getChapterTitle())) {
                                            comic.setChapterTitle(chapter.getTitle());
                                            comicManager.update(comic);
                                        }

                                        if (chapterCallback != null) {
                                            chapterCallback.onSuccess(chapter);
                                        }
                                        if (openCallback != null) {
                                            openCallback.onSuccess(new ComicOpenResult(chapterImages, comic));
                                        }
                                        break;
                                    case MODE_LOADING_PREVIOUS:
                                        // Neighbour loads store the page count but leave the comic
                                        // record alone; the comic is updated only when
                                        // openPreviousChapter or openNextChapter moves to the
                                        // chapter.
                                        chapter = chapterNavigator.prevChapter();
                                        chapter.setCount(chapterImages.size());
                                        chapterStore.update(chapter);

                                        if (pagesCallback != null)
                                            pagesCallback.onSuccess(chapterImages);
                                        break;
                                    case MODE_LOADING_NEXT:
                                        chapter = chapterNavigator.nextChapter();
                                        chapter.setCount(chapterImages.size());
                                        chapterStore.update(chapter);

                                        if (pagesCallback != null)
                                            pagesCallback.onSuccess(chapterImages);
                                        break;
                                }

                                // Back to idle so the next neighbour load can start; a callback
                                // that throws above skips this reset.
                                loadMode = MODE_IDLE;
                            }
                        },
                        new ValueConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure, pages already cached under the chapter path are used
                                // instead. In the initial mode they go to the chapter and open
                                // callbacks. With no cached pages the waiting callback gets the failure.
                                try {
                                    switch (loadMode) {
                                        case MODE_LOADING_CURRENT:
                                            Chapter chapter = chapterNavigator.nextChapter();
                                            List<ChapterImage> images = chapterCache.get(chapter.getPath());
                                            // A null or empty cache entry means there is nothing
                                            // to fall back on. Unlike the success path, the
                                            // fallback sets the count without writing the chapter
                                            // to chapterStore.
                                            if (images != null && images.size() != 0) {
                                                chapter.setCount(images.size());
                                                if (!chapter.getTitle().equals(comic.getChapterTitle())) {
                                                    comic.setChapterTitle(chapter.getTitle());
                                                    comicManager.update(comic);
                                                }
                                                if (chapterCallback != null) {
                                                    chapterCallback.onSuccess(chapter);
                                                }
                                                if (openCallback != null) {
                                                    openCallback.onSuccess(new ComicOpenResult(images, comic));
                                                }
                                            } else if (openCallback != null) {
                                                openCallback.onFailure(throwable, false);
                                            }
                                            break;
                                        case MODE_LOADING_PREVIOUS:
                                            chapter = chapterNavigator.prevChapter();
                                            images = chapterCache.get(chapter.getPath());
                                            if (images != null && images.size() != 0) {
                                                chapter.setCount(images.size());

                                                if (pagesCallback != null)
                                                    pagesCallback.onSuccess(images);
                                            } else if (pagesCallback != null) {
                                                pagesCallback.onFailure(throwable, false);
                                            }

                                            break;
                                        case MODE_LOADING_NEXT:
                                            chapter = chapterNavigator.nextChapter();
                                            images = chapterCache.get(chapter.getPath());
                                            if (images != null && images.size() != 0) {
                                                chapter.setCount(images.size());

                                                if (pagesCallback != null)
                                                    pagesCallback.onSuccess(images);
                                            } else if (pagesCallback != null) {
                                                pagesCallback.onFailure(throwable, false);
                                            }
                                            break;
                                    }

                                    loadMode = MODE_IDLE;
                                }finally {
                                    // Runs after every failure, including after the reset above.
                                    // Outside the initial mode retryCount goes up each time, and
                                    // while it is still below 2 loadMode is forced to idle.
                                    // Starting from 0, a throw during a next-chapter fallback
                                    // leaves MODE_LOADING_NEXT, the count becomes 1 and the mode
                                    // is reset. Once the count has reached 2, a mode left by a
                                    // throw stays set and both load methods keep returning status
                                    // 3. In the initial mode nothing changes here.
                                    if (loadMode != MODE_LOADING_CURRENT) {
                                        if ((++retryCount) < 2) {
                                            loadMode = MODE_IDLE;
                                        }
                                    }
                                }
                            }
                        }
                ));
    }

    /**
     * The chapter goes to the callback before anything is persisted. Going back into a 24-page
     * chapter saves page 24, and going forward saves page 1. The chapter path becomes the comic's
     * last chapter id, and after the comic is saved an event with the comic id is posted through
     * ComicService.
     */
    private void saveAndOpenChapter(Chapter chapter, boolean nextPage, final ResultCallback<Chapter> callback) {
        callback.onSuccess(chapter);
        comic.setLastChapterId(chapter.getPath());
        comic.setChapterTitle(chapter.getTitle());
        // forward starts at the first page, backward at the chapter's last page
        comic.setPage(nextPage ? 1 : chapter.getCount());
        this.comicManager.update(comic);
        ComicService.getInstance().post(new ComicChapter(4, new Object[]{comic.getId()}));
    }

    @Override
    public void openComic(long comicId, Chapter[] chapters,
                          final ResultCallback<ComicOpenResult> openCallback,
                          final ResultCallback<Chapter> chapterCallback) {
        // Loads the stored comic record by id, then compares every chapter path with its last
        // chapter id.
        comic = comicManager.load(comicId);
        // The loop does not stop at a match: each matching entry builds a new navigator positioned
        // at that index and starts its own fetch. With no match, no navigator is built and neither
        // callback is ever called.
        for (int i = 0; i != chapters.length; ++i) {
            if (chapters[i].getPath().equals(comic.getLastChapterId())) {
                chapterNavigator = new ChapterNavigator(chapters, i);
                subscribeChapterPages(
                        loadChapterPages(chapters[i]),
                        openCallback, chapterCallback, null);
            }
        }
    }

    @Override
    public LoadState loadPreviousChapter(final ResultCallback<List<ChapterImage>> callback) {
        // Starts a fetch only from MODE_IDLE with previous loads enabled. Status 1 means a fetch
        // started, 2 means there is no earlier chapter (previous loads are then disabled), 3 means
        // busy or disabled, and 4 means a purchase is needed and carries price, title and path.
        if (loadMode == MODE_IDLE && previousEnabled) {
            Chapter chapter = chapterNavigator.getPrevChapter();
            if (chapter != null) {
                // Free or bought chapters load; otherwise loadMode becomes MODE_PURCHASE_REQUIRED
                // and no fetch runs.
                if (chapter.isFree() || chapter.isPurchased()) {
                    loadMode = MODE_LOADING_PREVIOUS;
                    subscribeChapterPages(loadChapterPages(chapter), null, null, callback);
                    return new LoadState(1);
                } else {
                    loadMode = MODE_PURCHASE_REQUIRED;
                    return new LoadState(4, chapter.getPrice(), chapter.getTitle(), chapter.getPath());
                }
            } else {
                previousEnabled = false;
                return new LoadState(2);
            }
        } else
            return new LoadState(3);
    }

    @Override
    public void purchaseChapter(ProductBuyRawIdStringEntity rawId, final ResultCallback<BuySuccessTo> callback) {
        // The caller's callback and this handler are both passed to the repository; this handler
        // only updates purchase flags, and it does not change loadMode, so MODE_PURCHASE_REQUIRED
        // stays until setLoadMode is called.
        comicRepository.buyProduct(rawId, callback, new ResultCallback<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo buySuccessTo) {
                if (buySuccessTo.product != null && buySuccessTo.product.chapter != null) {
                    Chapter[] chapters = chapterNavigator.getChapters();
                    for (int i = 0; i < chapters.length; i++) {
                        // A bought chapter is found by comparing each navigator chapter's path
                        // with the product's chapter id, and the match is saved to the chapter
                        // store.
                        if (chapters[i].getPath().equals(buySuccessTo.product.chapter.id)) {
                            chapters[i].setPurchased(true);
                            chapterStore.update(chapters[i]);
                        }
                    }
                }
                if (buySuccessTo.product != null && buySuccessTo.product.comic != null) {
                    if (comic != null && comic.getId() != null) {
                        // The comic's chapters are listed under a key built by putting "5000" in
                        // front of the comic id as text, so id 12 becomes 500012. If the product
                        // says the whole comic is purchased, each listed chapter is marked and
                        // saved.
                        List<Chapter> data = chapterStore.listByComic(Long.parseLong("5000" + comic.getId()));
                        if (data != null && data.size() > 0)
                            if (buySuccessTo.product.comic.has_purchased)
                                for (int i = 0; i < data.size(); i++) {
                                    data.get(i).setPurchased(true);
                                    chapterStore.update(data.get(i));
                                }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, Boolean network) {

            }
        });
    }

    @Override
    public void openNextChapter(final ResultCallback<Chapter> callback) {
        // When the navigator returns null, nothing is saved and the callback is not called.
        Chapter chapter = chapterNavigator.moveToNext();
        if (chapter != null) {
            saveAndOpenChapter(chapter, true, callback);
        }
    }

    @Override
    public void setLoadMode(int mode) {
        // The only way shown here to leave MODE_PURCHASE_REQUIRED. Any int is accepted; values
        // other than the five constants match no case in the result handlers, and only 0 lets
        // neighbour loads start.
        loadMode = mode;
    }

    @Override
    public void openPreviousChapter(final ResultCallback<Chapter> callback) {
        Chapter chapter = chapterNavigator.moveToPrevious();
        if (chapter != null) {
            saveAndOpenChapter(chapter, false, callback);
        }
    }

    @Override
    public void savePageProgress(int pageIndex, ResultCallback<String> callback) {
        // Nothing is saved during the initial load or when the navigator has no current chapter,
        // and the callback is then not called.
        if (loadMode != MODE_LOADING_CURRENT) {

            Chapter chapter = chapterNavigator.getCurrentChapter();
            if (chapter != null) {

                // The mark records the comic and chapter with the given page, the chapter's page
                // count and the current time. The author is set separately, and the callback
                // receives an empty string once the mark is saved.
                ComicMark comicMark = new ComicMark(comic.getCid(),
                        chapter.getPath(),
                        Integer.valueOf(pageIndex),
                        comic.getTitle(),
                        chapter.getTitle(),
                        comic.getCover(),
                        comic.getId(),
                        comic.getIntro(),
                        chapter.getCount(),
                        DateUtils.currentTimeMillis());

                comicMark.setAuthor(comic.getAuthor());
                readLogManager.save(comicMark);

                callback.onSuccess("");
            }
        }
    }

    @Override
    public void setPageIndex(int pageIndex) {
        // Ignored during the initial load; otherwise the page is stored on the comic and the same
        // comic event as in saveAndOpenChapter is posted.
        if (loadMode != MODE_LOADING_CURRENT) {
            comic.setPage(pageIndex);
            comicManager.update(comic);
            ComicService.getInstance().post(new ComicChapter(4, new Object[]{comic.getId()}));
        }
    }

    @Override
    public LoadState loadNextChapter(final ResultCallback<List<ChapterImage>> callback) {
        // Mirrors loadPreviousChapter toward the next chapter, with the same status codes and
        // nextEnabled in place of previousEnabled.
        if (loadMode == MODE_IDLE && nextEnabled) {
            Chapter chapter = chapterNavigator.getNextChapter();
            if (chapter != null) {
                if (chapter.isFree() || chapter.isPurchased()) {
                    loadMode = MODE_LOADING_NEXT;
                    subscribeChapterPages(loadChapterPages(chapter), null, null, callback);
                    return new LoadState(1);
                } else {
                    loadMode = MODE_PURCHASE_REQUIRED;
                    return new LoadState(4, chapter.getPrice(), chapter.getTitle(), chapter.getPath());
                }
            } else {
                nextEnabled = false;
                return new LoadState(2);
            }
        } else
            return new LoadState(3);
    }

    protected void registerBuyHandler() {
        // Listens for event 122, whose data is cast to BuySuccessTo, and marks the matching
        // navigator chapter bought, like the first part of purchaseChapter's handler; it reads
        // chapterNavigator, which openComic sets.
        subscribeEvent(122, new ValueConsumer<ComicChapter>() {
            @Override
            public void accept(ComicChapter comicChapter) {
                BuySuccessTo buySuccessTo = (BuySuccessTo) comicChapter.getData();
                if (buySuccessTo != null && buySuccessTo.product != null) {
                    if (buySuccessTo.product != null && buySuccessTo.product.chapter != null) {
                        Chapter[] chapters = chapterNavigator.getChapters();
                        for (int i = 0; i < chapters.length; i++) {
                            if (chapters[i].getPath().equals(buySuccessTo.product.chapter.id)) {
                                chapters[i].setPurchased(true);
                                chapterStore.update(chapters[i]);
                            }
                        }
                    }
                }
            }
        });
    }
}
