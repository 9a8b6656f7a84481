package com.garveto.jinyong.activity.comic.manager;

import com.garveto.jinyong.activity.comic.entity.Chapter;

/**
 * ReaderChapterManger under the names the newer reader model uses; each method names the one it
 * equals there.
 */
public class ChapterNavigator {

    private final ReaderChapterManger manager;

    public ChapterNavigator(Chapter[] chapters, int index) {
        manager = new ReaderChapterManger(chapters, index);
    }

    /** getArray. */
    public Chapter[] getChapters() {
        return manager.getArray();
    }

    /** nowChapter. */
    public Chapter getCurrentChapter() {
        return manager.nowChapter();
    }

    /** getPrevChapter. */
    public Chapter getPrevChapter() {
        return manager.getPrevChapter();
    }

    /** getNextChapter. */
    public Chapter getNextChapter() {
        return manager.getNextChapter();
    }

    /** moveNext: a forward load arrived. */
    public Chapter nextChapter() {
        return manager.moveNext();
    }

    /** movePrev: a backward load arrived. */
    public Chapter prevChapter() {
        return manager.movePrev();
    }

    /** nextChapter: reading moves to the next chapter. */
    public Chapter moveToNext() {
        return manager.nextChapter();
    }

    /** prevChapter: reading moves to the previous chapter. */
    public Chapter moveToPrevious() {
        return manager.prevChapter();
    }
}
