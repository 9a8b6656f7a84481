/*
 * Wraps the ORMLite Dao for DownloadInfo, the download records looked up by URL. Its queries list
 * a book's finished downloads, filtered by numeric bookId or by bookUid, with
 * DownloadManager.FINISH as the state. They are split by download_type into "book" and "music"
 * entries. create is a plain insert, unlike the createOrUpdate used for books and cartoons, so
 * inserting an id that already exists fails and is only printed.
 */
package com.lzy.okhttpserver.download.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.lzy.okhttpserver.download.DatabaseHelper;
import com.lzy.okhttpserver.download.DownloadManager;

import java.sql.SQLException;
import java.util.List;

public class DownloadInfoDao {

    /**
     * Null if getDao failed; every method then throws NullPointerException.
     */
    private Dao<DownloadInfo, Integer> dao;

    public DownloadInfoDao(Context context) {
        try {
            DatabaseHelper helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DownloadInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DownloadInfo> queryForAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * A plain create: inserting an id that already exists raises SQLException, which is only
     * printed, so the stored row stays unchanged.
     */
    public void create(DownloadInfo brook) {
        try {
            dao.create(brook);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据网址url获取DownloadInfo信息
     */
    public DownloadInfo queryDownloadInfosByUrl(String url) {
        try {
            // When several rows share this url, the first one returned is used; null means no
            // match or an error.
            List<DownloadInfo> books = dao.queryBuilder().where().eq("url", url).query();
            if (books != null && books.size() > 0) {
                return books.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据图书Id 查看已下载完成的DownloadInfo信息
     */
    public List<DownloadInfo> queryDownloadFinshedBookSectionByBookId(int bookId) {
        try {
            // The column names "state" and "download_type" must match DownloadInfo's column names.
            // Only rows with state FINISH and type "book" are kept.
            return dao.queryBuilder().where().eq("bookId", bookId).and().eq("state", DownloadManager.FINISH).and().eq("download_type", "book").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据图书Id 查看已下载完成的DownloadInfo信息
     */
    public List<DownloadInfo> queryDownloadFinshedMusicSectionById(int bookId) {
        try {
            // Same filters as the book query but with download_type "music". For example, bookId 3
            // returns only rows with bookId 3, state FINISH and type "music".
            return dao.queryBuilder().where().eq("bookId", bookId).and().eq("state", DownloadManager.FINISH).and().eq("download_type", "music").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The bookUid variant of the finished-book query. It returns an empty list when nothing is
     * finished, and null only on a SQL error.
     */
    public List<DownloadInfo> queryDownloadFinshedBookSectionByBookUid(String bookUid) {
        try {
            return dao.queryBuilder().where().eq("bookUid", bookUid).and().eq("state", DownloadManager.FINISH).and().eq("download_type", "book").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The bookUid variant of the finished-music query, with the same empty-list and null results.
     */
    public List<DownloadInfo> queryDownloadFinshedMusicSectionByUId(String bookUid) {
        try {
            return dao.queryBuilder().where().eq("bookUid", bookUid).and().eq("state", DownloadManager.FINISH).and().eq("download_type", "music").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Deletes every row with this url; the size check skips the delete call when nothing matches.
     * A failure is logged with a message and stack trace but is not reported to the caller.
     */
    public void delete(String url) {
        try {
            List<DownloadInfo> infos = dao.queryForEq("url", url);
            if (infos != null && infos.size() > 0) {
                dao.delete(infos);
            }
        } catch (SQLException e) {
            Log.e("DownloadInfoDao", "删除数据DownloadInfo失败");
            e.printStackTrace();
        }
    }


    /**
     * Overwrites the stored row with the same id; no row is created if it is missing.
     */
    public void update(DownloadInfo brook) {
        try {
            dao.update(brook);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
