/*
 * Wraps the ORMLite Dao for DownloadBook and turns every SQLException into a printed stack trace,
 * so queries then return null and writes silently do nothing. Lookups by bookId or bookUid return
 * the first matching row. Deletes first load the matching rows, then remove them by their ids.
 */
package com.lzy.okhttpserver.download.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lzy.okhttpserver.download.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 图书dao
 */
public class DownloadBookDao {

    /**
     * Stays null if getDao fails in the constructor; every method then throws
     * NullPointerException, which its catch block does not handle.
     */
    private Dao<DownloadBook, String> dao;

    public DownloadBookDao(Context context) {
        try {
            DatabaseHelper helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DownloadBook.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DownloadBook> queryForAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * bookId is not the key, so several rows may match. For example, two books stored with bookId
     * 7 yield whichever row the query returns first. Returns null on no match or on error.
     */
    public DownloadBook querybookById(int id) {
        try {
            List<DownloadBook> books = dao.queryBuilder().where().eq("bookId", id).query();
            if (books != null && books.size() > 0) {
                return books.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * bookUid is the id column, so this returns the single match, or null when there is none or
     * the query fails.
     */
    public DownloadBook querybookByUid(String uid) {
        try {
            List<DownloadBook> books = dao.queryBuilder().where().eq("bookUid", uid).query();
            if (books != null && books.size() > 0) {
                return books.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * createOrUpdate inserts when no row has this bookUid and otherwise overwrites that row, so
     * saving the same book twice does not fail.
     */
    public void create(DownloadBook brook) {
        try {
            dao.createOrUpdate(brook);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row with this bookId, not only the first one that querybookById would return.
     */
    public void delete(int id) {
        try {
            List<DownloadBook> books = dao.queryForEq("bookId", id);
            dao.delete(books);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByUid(String bookUid) {
        try {
            List<DownloadBook> books = dao.queryForEq("bookUid", bookUid);
            dao.delete(books);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * update matches on bookUid and changes nothing when no row has that key.
     */
    public void update(DownloadBook brook) {
        try {
            dao.update(brook);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the key of the row holding book's current bookUid to the given value.
     * DownloadSection rows that stored the old value in their bookUid column are not touched by
     * this call.
     */
    public void updateID(DownloadBook book, String bookUid) {
        try {
            dao.updateId(book, bookUid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
