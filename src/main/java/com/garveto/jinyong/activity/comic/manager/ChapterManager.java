package com.garveto.jinyong.activity.comic.manager;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.ChapterDao;

import java.util.List;

/**
 * The CHAPTER table of comic.db. A comic's chapters share one key (Chapter.getSourceComic: the
 * source, "000" and the comic's row id as one number) and are listed in the order they were first
 * stored. Several names do the same thing, for the models written at different times; each alias
 * names the method it equals.
 */
public class ChapterManager {

    private static ChapterManager instance;

    private final ChapterDao chapterDao;

    private ChapterManager() {
        chapterDao = MyApplication.getInstance().getDaoSession().getChapterDao();
    }

    public static synchronized ChapterManager getInstance() {
        if (instance == null) {
            instance = new ChapterManager();
        }
        return instance;
    }

    /** The chapters of one comic key, in stored order. */
    public List<Chapter> getListChapter(long sourceComic) {
        return chapterDao.queryBuilder()
                .where(ChapterDao.Properties.SourceComic.eq(sourceComic))
                .orderAsc(ChapterDao.Properties.Id)
                .list();
    }

    /** Same as getListChapter. */
    public List<Chapter> getChapters(long sourceComic) {
        return getListChapter(sourceComic);
    }

    /** Same as getListChapter. */
    public List<Chapter> listChapters(long sourceComic) {
        return getListChapter(sourceComic);
    }

    /** Same as getListChapter. */
    public List<Chapter> listByComic(long sourceComic) {
        return getListChapter(sourceComic);
    }

    /** The stored chapters with that path (server id). */
    public List<Chapter> findChaptersByPath(String path) {
        return chapterDao.queryBuilder()
                .where(ChapterDao.Properties.Path.eq(path))
                .list();
    }

    /** Same as findChaptersByPath. */
    public List<Chapter> listChaptersByKey(String path) {
        return findChaptersByPath(path);
    }

    /** The stored chapters with that path (server id) and title. */
    public List<Chapter> getChapter(String path, String title) {
        return chapterDao.queryBuilder()
                .where(ChapterDao.Properties.Path.eq(path), ChapterDao.Properties.Title.eq(title))
                .list();
    }

    /** Same as getChapter. */
    public List<Chapter> findChapter(String path, String title) {
        return getChapter(path, title);
    }

    /**
     * Stores the chapter. One built anew from the server list (no id) takes the row of the same
     * comic key and path when there is one, so each chapter of a comic is stored once.
     */
    public void update(Chapter chapter) {
        if (chapter.getId() == null) {
            Chapter stored = chapterDao.queryBuilder()
                    .where(ChapterDao.Properties.SourceComic.eq(chapter.getSourceComic()),
                            ChapterDao.Properties.Path.eq(chapter.getPath()))
                    .limit(1)
                    .unique();
            if (stored != null) {
                chapter.setId(stored.getId());
            }
        }
        chapterDao.insertOrReplace(chapter);
    }

    /** Same as update. */
    public void saveChapter(Chapter chapter) {
        update(chapter);
    }

    /** Stores every chapter as update does, in one transaction. */
    public void insertOrReplace(final List<Chapter> chapters) {
        chapterDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (Chapter chapter : chapters) {
                    update(chapter);
                }
            }
        });
    }

    /** Same as insertOrReplace. */
    public void saveChapters(List<Chapter> chapters) {
        insertOrReplace(chapters);
    }
}
