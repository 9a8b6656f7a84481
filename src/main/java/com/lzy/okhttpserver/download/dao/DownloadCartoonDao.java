/*
 * Wraps the ORMLite Dao for DownloadCartoon, finding and deleting cartoons through the uid column.
 * Any SQLException is only printed, so queries then return null and writes do nothing.
 */
package com.lzy.okhttpserver.download.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lzy.okhttpserver.download.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class DownloadCartoonDao {

    /**
     * Null if getDao failed in the constructor, after which every method throws
     * NullPointerException.
     */
    private Dao<DownloadCartoon, Integer> dao;

    public DownloadCartoonDao(Context context) {
        try {
            DatabaseHelper helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DownloadCartoon.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DownloadCartoon> queryForAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Filters on uid, the id column, so the result is the single match, or null when none matches
     * or the query fails.
     */
    public DownloadCartoon querybookById(String uid) {
        try {
            List<DownloadCartoon> books = dao.queryBuilder().where().eq("uid", uid).query();
            if (books != null && books.size() > 0) {
                return books.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts a new cartoon, or overwrites the stored row that has the same uid.
     */
    public void create(DownloadCartoon brook) {
        try {
            dao.createOrUpdate(brook);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the rows with this uid and deletes them; the cartoon's episode rows are not removed
     * here.
     */
    public void delete(String uid) {
        try {
            List<DownloadCartoon> books = dao.queryForEq("uid", uid);
            dao.delete(books);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(DownloadCartoon brook) {
        try {
            dao.update(brook);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
