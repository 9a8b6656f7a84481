/*
 * Wraps an ORMLite Dao for DownloadEBook from the shared DatabaseHelper, offering
 * create-or-update, deletes by bookId, bookUid or object, query all, the first row by bookId, and
 * renaming of the primary key. SQLException is printed and swallowed, so failed queries return
 * null and failed writes do nothing.
 */
package download.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DownloadEBookDao {

	private Dao<DownloadEBook, String> dao;

	/**
	 * On failure dao stays null, and every later method throws NullPointerException.
	 */
	public DownloadEBookDao(Context context) {
		try {
			dao = com.lzy.okhttpserver.download.DatabaseHelper.getHelper(context).getDao(DownloadEBook.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 将DownloadEBook存入数据库
	public void createEBook(DownloadEBook downloadEBook) {
		try {
			dao.createOrUpdate(downloadEBook);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 以bookId为条件删除DownloadEBook
	public void deleteByBookId(int bookId) {
		try {
			// bookId is not unique, so every matching row is removed. The int argument is compared
			// against the long bookId column.
			dao.delete(dao.queryForEq("bookId", bookId));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	// 以bookUid为条件删除DownloadEBook
	public void deleteByBookUid(String bookUid) {
		try {
			// bookUid is the key, so this removes at most one row.
			dao.delete(dao.queryForEq("bookUid", bookUid));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 返回所有的DownloadEBook数据
	public List<DownloadEBook> queryAll() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 根据bookId查询数据，返回单条数据
	public DownloadEBook queryByBookId(int bookId) {
		try {
			// Returns the first of any rows sharing this bookId, or null when none match or the
			// query fails.
			List<DownloadEBook> downloadEBooks = dao.queryBuilder().where().eq("bookId", bookId).query();
			if (downloadEBooks != null && downloadEBooks.size() > 0) {
				return downloadEBooks.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 删除DownloadEBook
	public void deleteEBook(DownloadEBook downloadEBook) {
		try {
			dao.delete(downloadEBook);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 将DownloadEBook的主键更新为新值
	public void updateEBook(DownloadEBook downloadEBook, String value) {
		try {
			// updateId changes the stored key of the row found by downloadEBook's current bookUid
			// to value.
			dao.updateId(downloadEBook, value);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
