/*
 * Wraps the ORMLite Dao for DownloadSection, keyed by sectionUid. Sections are listed per book
 * through the bookUid column, which holds the owning DownloadBook's id. They are found or deleted
 * one at a time by sectionId or sectionUid. Each SQLException is printed and swallowed, so queries
 * return null and writes do nothing on failure.
 */
package com.lzy.okhttpserver.download.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lzy.okhttpserver.download.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 章节Dao
 */
public class DownloadSectionDao {

    /**
     * Null if getDao failed, after which every method throws NullPointerException.
     */
    private Dao<DownloadSection, String> dao;

    public DownloadSectionDao(Context context) {
        try {
            DatabaseHelper helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DownloadSection.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<DownloadSection> queryForAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A plain insert: a section whose sectionUid is already stored raises SQLException, which is
     * only printed.
     */
    public void create(DownloadSection section) {
        try {
            dao.create(section);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * sectionId is not the key, so this deletes every row with that value.
     */
    public void delete(int id) {
        try {
            List<DownloadSection> sections = dao.queryForEq("sectionId", id);
            dao.delete(sections);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteByUid(String sectionUid) {
        try {
            List<DownloadSection> sections = dao.queryForEq("sectionUid", sectionUid);
            dao.delete(sections);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both a SQLException and an IllegalArgumentException from the query end in a printed stack
     * trace and a null result.
     */
    public List<DownloadSection> queryForSectionsByBookId(int id) {
        try {
            return dao.queryForEq("bookId", id);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches the foreign bookUid column against the given value. It returns that book's sections,
     * an empty list when there are none, or null on a SQL error.
     */
    public List<DownloadSection> queryForSectionsByBookUid(String bookUid) {
        try {
            return dao.queryForEq("bookUid", bookUid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first section with this sectionId, or null when none matches or the query fails.
     */
    public DownloadSection queryForSectionsBySectionId(int id) {
        try {
            List<DownloadSection> sections = dao.queryBuilder().where().eq("sectionId", id).query();
            if (sections != null && sections.size() > 0) {
                return sections.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Updates the row whose sectionUid matches the section's own; nothing is written if no such
     * row exists.
     */
    public void update(DownloadSection section) {
        try {
            dao.update(section);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the row holding section's current sectionUid to the new key.
     */
    public void updateUid(DownloadSection section, String sectionUid) {
        try {
            dao.updateId(section, sectionUid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
