/*
 * Wraps an ORMLite Dao for DownloadBook taken from the shared DatabaseHelper and offers
 * create-or-update, deletes by bookId, bookUid or object, lookups, and renaming of the primary
 * key. Every method catches SQLException and prints it. Query methods then return null, so callers
 * cannot tell a failed query from a missing row, and failed writes pass without notice.
 */
package download.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DownloadBookDao {

	private Dao<DownloadBook, String> dao;

	/**
	 * If getDao throws, dao stays null and every later call on this instance fails with a
	 * NullPointerException instead.
	 */
	public DownloadBookDao(Context context) {
		try {
			dao = com.lzy.okhttpserver.download.DatabaseHelper.getHelper(context).getDao(DownloadBook.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 将DownloadBook存入数据库
	public void createBook(DownloadBook downloadBook) {
		try {
			dao.createOrUpdate(downloadBook);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 以bookId为条件删除DownloadBook
	public void deleteByBookId(int bookId) {
		try {
			// bookId is not the key, so queryForEq may return several rows, and all of them are
			// deleted. An empty list deletes nothing.
			dao.delete(dao.queryForEq("bookId", bookId));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	// 以bookUid为条件删除DownloadBook
	public void deleteByBookUid(String bookUid) {
		try {
			dao.delete(dao.queryForEq("bookUid", bookUid));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 返回所有的DownloadBook数据
	public List<DownloadBook> queryAll() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 根据bookId查询数据，返回单条数据
	public DownloadBook queryByBookId(int bookId) {
		try {
			// Several rows may share a bookId. Only the first returned is used, and the query sets
			// no order, so which one is first is not fixed.
			List<DownloadBook> downloadBooks = dao.queryBuilder().where().eq("bookId", bookId).query();
			if (downloadBooks != null && downloadBooks.size() > 0) {
				return downloadBooks.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	// 根据bookUid查询数据，返回单条数据
	public DownloadBook queryByBookUid(String bookUid) {
		try {
			// bookUid is the primary key, so at most one row matches. The method gives null when
			// none matches or the query fails.
			List<DownloadBook> downloadBooks = dao.queryBuilder().where().eq("bookUid", bookUid).query();
			if (downloadBooks != null && downloadBooks.size() > 0) {
				return downloadBooks.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 删除DownloadBook
	public void deleteBook(DownloadBook book) {
		try {
			dao.delete(book);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 将DownloadBook的主键更新为新值
	public void updateBook(DownloadBook book, String newBookUid) {
		try {
			// updateId rewrites the primary key of the row identified by book's current bookUid to
			// newBookUid.
			dao.updateId(book, newBookUid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
