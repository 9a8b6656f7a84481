/*
 * ORMLite entity for the DownloadEBook table, with one row per offline e-book holding the string
 * key bookUid, title, long bookId, cover and total file size. Unlike DownloadBook it has no
 * section collection. DownloadInfo refers to it through its ebookUid foreign column.
 */
package download.db;

import com.j256.ormlite.field.DatabaseField;

import com.j256.ormlite.table.DatabaseTable;

/**
 * eBook离线的Book
 */
@DatabaseTable(tableName = "DownloadEBook")
public class DownloadEBook{

	/**
	 * Primary key. DownloadInfo's ebookUid column holds this value, and
	 * DownloadEBookDao.updateEBook renames it.
	 */
	@DatabaseField(columnName = "bookUid", id = true)
	private String bookUid;
	@DatabaseField(columnName = "bookTitle")
	private String bookTitle;
	@DatabaseField(columnName = "bookId")
	private long bookId;
	@DatabaseField(columnName = "bookCover")
	private String bookCover;
	/**
	 * An int holds sizes only up to 2,147,483,647 bytes.
	 */
	@DatabaseField(columnName = "totalfilesize")
	private int totalFileSize;
	
	public String getBookCover() {
		return bookCover;
	}

	public long getBookId() {
		return bookId;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public String getBookUid() {
		return bookUid;
	}

	public int getTotalFileSize() {
		return totalFileSize;
	}

	public void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public void setBookUid(String bookUid) {
		this.bookUid = bookUid;
	}

	public void setTotalFileSize(int totalFileSize) {
		this.totalFileSize = totalFileSize;
	}


}
