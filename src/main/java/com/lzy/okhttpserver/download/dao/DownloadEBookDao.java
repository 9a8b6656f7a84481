/*
 * Wraps the ORMLite Dao for DownloadEBook in the same pattern as the other daos here: each
 * SQLException is printed, queries then return null, and writes do nothing. Rows are found or
 * removed through the bookId or bookUid columns. updateUid moves a row to a new key.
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
public class DownloadEBookDao {

    /**
     * Null if getDao failed, in which case every method throws NullPointerException.
     */
    private Dao<DownloadEBook, String> dao;

    public DownloadEBookDao(Context context) {
        try {
            DatabaseHelper helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DownloadEBook.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DownloadEBook> queryForAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first row with this bookId, or null when none matches or the query fails. If
     * several rows share the bookId, the others are ignored.
     */
    public DownloadEBook querybookById(int id) {
        try {

            List<DownloadEBook> books = dao.queryBuilder().where().eq("bookId", id).query();
            if (books != null && books.size() > 0) {
                return books.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * Inserts the e-book, or overwrites the row that has the same id.
     */
    public void create(DownloadEBook book) {
        try {
            dao.createOrUpdate(book);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row with this bookId, not just the first.
     */
    public void delete(int id) {
        try {
            List<DownloadEBook> books = dao.queryForEq("bookId", id);
            dao.delete(books);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row whose bookUid column equals the argument.
     */
    public void deleteByUid(String bookUid) {
        try {
            List<DownloadEBook> books = dao.queryForEq("bookUid", bookUid);
            dao.delete(books);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(DownloadEBook brook) {
        try {
            dao.update(brook);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the stored id of the row that currently holds book's id to bookUid.
     */
    public void updateUid(DownloadEBook book, String bookUid) {
        try {
            dao.updateId(book, bookUid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
