/*
 * Wraps the ORMLite Dao for DownloadEpisode, reading and removing episode rows by their uid column
 * and listing them by their cartoonUid column. Each SQLException is printed and swallowed, so list
 * and single queries then return null and writes do nothing.
 */
package com.lzy.okhttpserver.download.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lzy.okhttpserver.download.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class DownloadEpisodeDao {

    /**
     * Null if getDao failed, so every later call throws NullPointerException.
     */
    private Dao<DownloadEpisode, Integer> dao;

    public DownloadEpisodeDao(Context context) {
        try {
            DatabaseHelper helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DownloadEpisode.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DownloadEpisode> queryForAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts the episode, or updates the row with the same id, like the cartoon dao's
     * createOrUpdate.
     */
    public void create(DownloadEpisode brook) {
        try {
            dao.createOrUpdate(brook);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row with this uid.
     */
    public void delete(String uid) {
        try {
            List<DownloadEpisode> books = dao.queryForEq("uid", uid);
            dao.delete(books);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a list of rows whose cartoonUid column matches, which is empty when there are none,
     * or null on a SQL error. Callers must handle both cases.
     */
    public List<DownloadEpisode> queryForEpisodeByCartontUid(String cartoonUid) {
        try {
            return dao.queryForEq("cartoonUid", cartoonUid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the first row with this uid, or null when none matches or the query fails.
     */
    public DownloadEpisode queryForEpisodesByEpisodeUid(String uid) {
        try {
            List<DownloadEpisode> books = dao.queryBuilder().where().eq("uid", uid).query();
            if (books != null && books.size() > 0) {
                return books.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Writes the episode over the stored row with the same id; nothing is written if that row does
     * not exist.
     */
    public void update(DownloadEpisode brook) {
        try {
            dao.update(brook);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
