/*
 * ORMLite entity for the DownloadBook table, with one row per offline book keyed by the string
 * bookUid and plain columns for title, numeric id, cover, total file size and section count.
 * Sections are not stored in this row. ORMLite fills the lazy sections collection from
 * SectionEntity rows that point back to this book, and callers read it through getSections.
 * DownloadBookDao reads and writes these rows.
 */
package download.db;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 文本、听书离线的Book
 */
@DatabaseTable(tableName = "DownloadBook")
public class DownloadBook{

	/**
	 * bookUid is the primary key, so DownloadBookDao.createBook replaces any stored row with the
	 * same uid. Renaming a stored row's key goes through DownloadBookDao.updateBook (updateId),
	 * not this setter plus a save.
	 */
	@DatabaseField(columnName = "bookUid", id = true)
	private String bookUid;
	@DatabaseField(columnName = "bookTitle")
	private String bookTitle;
	@DatabaseField(columnName = "bookId")
	private int bookId;
	@DatabaseField(columnName = "bookCover")
	private String bookCover;
	@DatabaseField(columnName = "totalfilesize")
	private long totalFileSize;
	@DatabaseField(columnName = "countofsections")
	private int sectionCount;
	
	/**
	 * eager = false makes ORMLite query SectionEntity only when the collection is iterated, so the
	 * database must still be open then. The field stays null until ORMLite loads the book or
	 * setSections is called.
	 */
	@ForeignCollectionField(eager = false)
    private ForeignCollection<SectionEntity> sections;

	public String getBookCover() {
		return bookCover;
	}

	public int getBookId() {
		return bookId;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public String getBookUid() {
		return bookUid;
	}

	public int getSectionCount() {
		return sectionCount;
	}

	/**
	 * The lazy collection is returned as a plain Collection, and iterating it runs a database
	 * query.
	 */
	public Collection<SectionEntity> getSections() {
		return sections;
	}

	public long getTotalFileSize() {
		return totalFileSize;
	}

	public void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public void setBookUid(String bookUid) {
		this.bookUid = bookUid;
	}
	
	public void setSectionCount(int sectionCount) {
		this.sectionCount = sectionCount;
	}
	
	public void setSections(ForeignCollection<SectionEntity> sections) {
		this.sections = sections;
	}
	
	public void setTotalFileSize(long totalFileSize) {
		this.totalFileSize = totalFileSize;
	}
	
}
