/*
 * Wraps an ORMLite Dao for DownloadEpisode from the shared DatabaseHelper, offering
 * create-or-update, delete by uid or object, query all, the episodes of one cartoon, and lookup by
 * uid. SQLException is printed and swallowed. Query methods then return null, and writes do
 * nothing.
 */
package download.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DownloadEpisodeDao {

	private Dao<DownloadEpisode, Integer> dao;

	public DownloadEpisodeDao(Context context) {
		try {
			dao = com.lzy.okhttpserver.download.DatabaseHelper.getHelper(context).getDao(DownloadEpisode.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 将DownloadEpisode存入数据库
	public void createEpisode(DownloadEpisode episode) {
		try {
			dao.createOrUpdate(episode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 以uid为条件删除DownloadEpisode
	public void deleteByUid(String episodeUid) {
		try {
			// uid is the key column, so at most one row is removed.
			dao.delete(dao.queryForEq("uid", episodeUid));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 返回所有的DownloadEpisode数据
	public List<DownloadEpisode> queryAll() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 根据cartoonUid查询数据，返回该漫画的所有Episode
	public List<DownloadEpisode> queryByCartoonUid(String cartoonUid) {
		try {
			// cartoonUid is the foreign column holding the owning cartoon's uid. The result lists
			// every episode of that cartoon, is empty when there are none, and is null only on
			// error.
			return dao.queryForEq("cartoonUid", cartoonUid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

    // 根据uid查询数据，返回单条数据
    public DownloadEpisode queryByUid(String episodeUid) {
        try {
            // At most one row matches the key. The method gives null for no match or a failed
            // query.
            List<DownloadEpisode> downloadEpisodes = dao.queryBuilder().where().eq("uid", episodeUid).query();
            if (downloadEpisodes != null && downloadEpisodes.size() > 0) {
                return downloadEpisodes.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

	// 删除DownloadEpisode
	public void deleteEpisode(DownloadEpisode info) {
		try {
			dao.delete(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
