/*
 * Reads and updates DownloadInfo rows through an ORMLite Dao taken from the download library's
 * DatabaseHelper. Each SQLException is printed and then swallowed.
 */
package download.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lzy.okhttpserver.download.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class DownloadDao {

	private Dao<DownloadInfo, Integer> dao;

	public DownloadDao(Context context) {
		try {
			dao = DatabaseHelper.getHelper(context).getDao(DownloadInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 返回所有的DownloadInfo数据
	public List<DownloadInfo> queryAll() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Reached only after a SQLException, so callers get null rather than an empty list.
		return null;
	}

	// 同queryAll
	public List<DownloadInfo> getAll() {
		return queryAll();
	}

	// 更新DownloadInfo
	public void update(DownloadInfo downloadInfo) {
		try {
			dao.update(downloadInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
