/*
 * Wraps an ORMLite Dao for DownloadCartoon from the shared DatabaseHelper, offering
 * create-or-update, delete by uid or object, query all, and lookup by uid. SQLException is printed
 * and swallowed. Query methods then return null, and writes do nothing.
 */
package download.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DownloadCartoonDao {

	private Dao<DownloadCartoon, Integer> dao;

	public DownloadCartoonDao(Context context) {
		try {
			dao = com.lzy.okhttpserver.download.DatabaseHelper.getHelper(context).getDao(DownloadCartoon.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 将DownloadCartoon存入数据库
	public void createCartoon(DownloadCartoon downloadCartoon) {
		try {
			dao.createOrUpdate(downloadCartoon);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 以uid为条件删除DownloadCartoon
	public void deleteByUid(String cartoonUid) {
		try {
			// uid is the key column, so at most one row is removed. No match means an empty list
			// and no deletion.
			dao.delete(dao.queryForEq("uid", cartoonUid));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 返回所有的DownloadCartoon数据
	public List<DownloadCartoon> queryAll() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 根据uid查询数据，返回单条数据
	public DownloadCartoon queryByUid(String cartoonUid) {
		try {
			// At most one row matches the key. The method gives null for no match or a failed
			// query.
			List<DownloadCartoon> downloadCartoons = dao.queryBuilder().where().eq("uid", cartoonUid).query();
			if (downloadCartoons != null && downloadCartoons.size() > 0) {
				return downloadCartoons.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 删除DownloadCartoon
	public void deleteCartoon(DownloadCartoon downloadCartoon) {
		try {
			dao.delete(downloadCartoon);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
