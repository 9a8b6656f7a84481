package com.garveto.jinyong.activity.comic.manager;

import com.garveto.jinyong.activity.comic.entity.Chapter;

/**
 * The reader's place in a comic's chapter array, which is in reading order (the first chapter at
 * index 0, as the server lists them). index is the chapter being read; next and prev are the
 * chapters whose pages load next in either direction. next starts at the opened chapter, so the
 * first forward load (moveNext) is the opened chapter itself.
 */
public class ReaderChapterManger {

    private final Chapter[] array;
    private int index;
    private int prev;
    private int next;

    public ReaderChapterManger(Chapter[] array, int index) {
        this.array = array;
        this.index = index;
        this.prev = index - 1;
        this.next = index;
    }

    public Chapter[] getArray() {
        return array;
    }

    /** The chapter being read. */
    public Chapter nowChapter() {
        return array[index];
    }

    /** The chapter the next backward load fetches, or null before the first chapter. */
    public Chapter getPrevChapter() {
        return prev >= 0 ? array[prev] : null;
    }

    /** The chapter the next forward load fetches, or null after the last chapter. */
    public Chapter getNextChapter() {
        return next < array.length ? array[next] : null;
    }

    /** Reading moves to the previous chapter, which is returned; null when there is none. */
    public Chapter prevChapter() {
        if (index - 1 >= 0) {
            return array[--index];
        }
        return null;
    }

    /** Reading moves to the next chapter, which is returned; null when there is none. */
    public Chapter nextChapter() {
        if (index + 1 < array.length) {
            return array[++index];
        }
        return null;
    }

    /** A backward load arrived: returns its chapter and moves the backward cursor past it. */
    public Chapter movePrev() {
        return array[prev--];
    }

    /** A forward load arrived: returns its chapter and moves the forward cursor past it. */
    public Chapter moveNext() {
        return array[next++];
    }
}
