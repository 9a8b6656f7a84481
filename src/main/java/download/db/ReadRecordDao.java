/*
 * Stores offline SectionEntity rows, keyed by their String sectionId, through ORMLite and the same
 * DatabaseHelper. SQL errors are printed and dropped.
 */
package download.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.lzy.okhttpserver.download.DatabaseHelper;

import java.sql.SQLException;

/**
 * 离线章节(SectionEntity)的Dao
 */
public class ReadRecordDao {

	private Dao<SectionEntity, String> dao;

	public ReadRecordDao(Context context) {
		try {
			dao = DatabaseHelper.getHelper(context).getDao(SectionEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 存入章节，已有同一sectionId时覆盖
	public void saveRecord(SectionEntity section) {
		try {
			dao.createOrUpdate(section);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 将章节的主键更新为新值
	public void updateRecord(SectionEntity section, String sectionId) {
		try {
			// updateId moves the row from section's current id to sectionId. A later saveRecord
			// under the new id overwrites that row.
			dao.updateId(section, sectionId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
