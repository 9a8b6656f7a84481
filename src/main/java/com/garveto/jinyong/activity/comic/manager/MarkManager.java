/*
 * Keeps the Mark table for comics behind one shared instance that takes its MarkDao from the
 * application's DaoSession. Reads come either straight from the DAO or from a raw SQL query that
 * groups rows by comic, which addMark turns back into Mark objects carrying a per-comic row count.
 * insert calls findSameMark first, so the same chapter and page is stored once.
 */
package com.garveto.jinyong.activity.comic.manager;

import android.database.Cursor;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.activity.comic.entity.Mark;
import com.garveto.jinyong.activity.comic.entity.MarkDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MarkManager {
    private MarkDao mMarkDao;
    private static MarkManager mInstance;

    /**
     * The application instance and its DaoSession must already exist when getInstance first runs.
     */
    private MarkManager() {
        mMarkDao = MyApplication.getInstance().getDaoSession().getMarkDao();
    }

    /**
     * Creates the instance lazily, checking again inside the class lock so two threads racing on
     * first use build one manager.
     */
    public static MarkManager getInstance() {
        if (mInstance == null) {
            synchronized (MarkManager.class) {
                if (mInstance == null) {
                    mInstance = new MarkManager();

                }
            }
        }
        return mInstance;
    }


    public void runInTx(Runnable runnable) {
        mMarkDao.getSession().runInTx(runnable);
    }

    /**
     * Runs the callable in a session transaction and returns its result, with no checked exception
     * in this method's signature.
     */
    public <T> T callInTx(Callable<T> callable) {
        return mMarkDao.getSession().callInTxNoException(callable);
    }

    public List<Mark> getListMark() {
        return mMarkDao.loadAll();
    }

    public List<Mark> getMyListMark() {
        List<Mark> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Each comic gives one row, and count holds its number of marks: three rows with
            // COMIC_ID "a" and one with "b" give two Marks, with counts 3 and 1. The other columns
            // come from one row of each group, as SQLite picks it.
            String sql = "select _id, COMIC_ID,DETAIL,AUTHOR,COMICC_ID,PAGE,TOTAL,COVER,COMIC_TITLE,CHAPTER_TITLE,CHAPTER_ID," + MarkDao.Properties.Time.columnName + ",COUNT(COMIC_ID) as count from MARK group by COMIC_ID";
            cursor = mMarkDao.getDatabase().rawQuery(sql, null);
            // If an exception is thrown, the list keeps only the rows read before it, and the
            // cursor is still closed.
            addMark(list, cursor);
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    private void addMark(List<Mark> list, Cursor cursor) {
        int indexId = cursor.getColumnIndex(MarkDao.Properties.Id.columnName);
        int indexComicId = cursor.getColumnIndex(MarkDao.Properties.ComicId.columnName);
        int indexDetail = cursor.getColumnIndex(MarkDao.Properties.Detail.columnName);
        int indexAuthor = cursor.getColumnIndex(MarkDao.Properties.Author.columnName);
        int indexComiccId = cursor.getColumnIndex(MarkDao.Properties.ComiccId.columnName);
        int indexPage = cursor.getColumnIndex(MarkDao.Properties.Page.columnName);
        int indexTotal = cursor.getColumnIndex(MarkDao.Properties.Total.columnName);
        int indexCover = cursor.getColumnIndex(MarkDao.Properties.Cover.columnName);
        int indexComicTitle = cursor.getColumnIndex(MarkDao.Properties.ComicTitle.columnName);
        int indexChapterTitle = cursor.getColumnIndex(MarkDao.Properties.ChapterTitle.columnName);
        int indexChapterId = cursor.getColumnIndex(MarkDao.Properties.ChapterId.columnName);
        int indexTime = cursor.getColumnIndex(MarkDao.Properties.Time.columnName);
        // "count" is the alias given to COUNT(COMIC_ID) in the query, not a DAO property.
        int indexCount = cursor.getColumnIndex("count");

        while (cursor.moveToNext()) {
            Mark mark = new Mark();
            mark.setId(cursor.getLong(indexId));
            mark.setComicId(cursor.getString(indexComicId));
            mark.setDetail(cursor.getString(indexDetail));
            mark.setAuthor(cursor.getString(indexAuthor));
            mark.setComiccId(cursor.getLong(indexComiccId));
            mark.setPage(cursor.getInt(indexPage));
            mark.setTotal(cursor.getInt(indexTotal));
            mark.setCover(cursor.getString(indexCover));
            mark.setComicTitle(cursor.getString(indexComicTitle));
            mark.setChapterTitle(cursor.getString(indexChapterTitle));
            mark.setChapterId(cursor.getString(indexChapterId));
            mark.setTime(cursor.getLong(indexTime));
            // comicMarkCount is set directly because it is not a DAO column.
            mark.comicMarkCount = cursor.getInt(indexCount);
            list.add(mark);
        }
    }

    public List<Mark> getListMarkById(String comicId) {
        return mMarkDao.queryBuilder().where(MarkDao.Properties.ComicId.eq(comicId)).list();
    }

    public void deleteByKey(long key) {
        mMarkDao.deleteByKey(key);
    }

    /**
     * If a mark with the same chapter and page exists, nothing is written and the mark's id is
     * left unchanged. Otherwise the new row id is stored on the mark.
     */
    public void insert(Mark mark) {
        if (findSameMark(mark) == null) {
            mark.setId(mMarkDao.insert(mark));
        }
    }


    /**
     * Matches on chapter id and page only, not comic id. Returns the first match, or null when
     * none exists.
     */
    public Mark findSameMark(Mark mark) {
        List<Mark> markList = mMarkDao.queryBuilder().where(MarkDao.Properties.ChapterId.eq(mark.getChapterId()), MarkDao.Properties.Page.eq(mark.getPage())).list();
        if(markList != null && markList.size()>0){
            return markList.get(0);
        }
        return null;
    }
}
