package com.garveto.jinyong.activity.comic.manager;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.ComicDao;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The COMIC table of comic.db. Several names do the same thing, for the models written at
 * different times; each alias names the method it equals. The application's DAO session must
 * exist before the first getInstance call.
 */
public class ComicManager {

    private static ComicManager instance;

    private final ComicDao comicDao;

    private ComicManager() {
        comicDao = MyApplication.getInstance().getDaoSession().getComicDao();
    }

    public static synchronized ComicManager getInstance() {
        if (instance == null) {
            instance = new ComicManager();
        }
        return instance;
    }

    public void runInTx(Runnable runnable) {
        comicDao.getSession().runInTx(runnable);
    }

    /** Same as runInTx: the work runs in one transaction on the calling thread. */
    public void runAsync(Runnable runnable) {
        runInTx(runnable);
    }

    public <T> T callInTx(Callable<T> callable) {
        return comicDao.getSession().callInTxNoException(callable);
    }

    /** Same as callInTx. */
    public <T> T runInTransaction(Callable<T> callable) {
        return callInTx(callable);
    }

    /** The comics with a reading history, the latest read first. */
    public List<Comic> listHistoryInRx() {
        return comicDao.queryBuilder()
                .where(ComicDao.Properties.History.isNotNull())
                .orderDesc(ComicDao.Properties.History)
                .list();
    }

    /** Same as listHistoryInRx. */
    public List<Comic> listComics() {
        return listHistoryInRx();
    }

    /** The comics with a download, the latest started first. */
    public List<Comic> listDownloadInRx() {
        return comicDao.queryBuilder()
                .where(ComicDao.Properties.Download.isNotNull())
                .orderDesc(ComicDao.Properties.Download)
                .list();
    }

    /** Same as listDownloadInRx. */
    public List<Comic> getAllBooks() {
        return listDownloadInRx();
    }

    /** The comic with that row id, or null. */
    public Comic load(long id) {
        return comicDao.load(id);
    }

    /** Same as load. */
    public Comic getComic(long id) {
        return load(id);
    }

    /** Same as load. */
    public Comic getBookById(long id) {
        return load(id);
    }

    /**
     * The stored comic of that source and server id, or a new unstored one (id null) holding
     * both.
     */
    public Comic loadOrCreate(int source, String cid) {
        Comic comic = comicDao.queryBuilder()
                .where(ComicDao.Properties.Source.eq(source), ComicDao.Properties.Cid.eq(cid))
                .limit(1)
                .unique();
        if (comic == null) {
            comic = new Comic();
            comic.setSource(source);
            comic.setCid(cid);
        }
        return comic;
    }

    /** Same as loadOrCreate. */
    public Comic findComic(int source, String cid) {
        return loadOrCreate(source, cid);
    }

    public void update(Comic comic) {
        comicDao.update(comic);
    }

    /** Same as update. */
    public void updateComic(Comic comic) {
        update(comic);
    }

    /** Same as update. */
    public void updateBook(Comic comic) {
        update(comic);
    }

    /** Inserts a comic without an id (which then gets one) and updates one that has an id. */
    public void updateOrInsert(Comic comic) {
        if (comic.getId() == null) {
            comicDao.insert(comic);
        } else {
            comicDao.update(comic);
        }
    }

    /** Same as updateOrInsert. */
    public void save(Comic comic) {
        updateOrInsert(comic);
    }

    /** Same as updateOrInsert. */
    public void saveComic(Comic comic) {
        updateOrInsert(comic);
    }

    public void insertOrReplace(Comic comic) {
        comicDao.insertOrReplace(comic);
    }

    /** Same as insertOrReplace. */
    public void insertComic(Comic comic) {
        insertOrReplace(comic);
    }
}
