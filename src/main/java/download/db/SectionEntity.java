package download.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 文本、听书离线的章节
 */
@DatabaseTable(tableName = "DownloadSection")
public class SectionEntity {

	/**
	 * This is the primary key. DownloadInfo points here through its sectionUid column, and
	 * ReadRecordDao.updateRecord can change it. getId and getKey return it too.
	 */
	@DatabaseField(columnName = "sectionUid", id = true)
	private String sectionId;
	@DatabaseField(columnName = "sectionTitle")
	private String title;
	@DatabaseField(columnName = "number")
	private int number;
	@DatabaseField(columnName = "isfree")
	private boolean free;
	/**
	 * Not stored: the DownloadSection table (DatabaseHelper) has no column for them.
	 */
	private int duration;
	private long fileSize;
	@DatabaseField(columnName = "url")
	private String fileUrl;
	/**
	 * Only the book's bookUid is stored. DownloadBook.getSections lists the sections through this
	 * column.
	 */
	@DatabaseField(columnName = "bookUid", canBeNull = true, foreign = true)
	private DownloadBook book;

	public String getSectionId() {
		return sectionId;
	}

	public String getId() {
		return sectionId;
	}

	public String getKey() {
		return sectionId;
	}

	public String getTitle() {
		return title;
	}

	public int getNumber() {
		return number;
	}

	public boolean isFree() {
		return free;
	}

	public int getDuration() {
		return duration;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setBook(DownloadBook book) {
		this.book = book;
	}

}
