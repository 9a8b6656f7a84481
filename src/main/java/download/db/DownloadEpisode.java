/*
 * ORMLite entity for one offline comic episode in the DownloadEpisode table. It holds a string uid
 * key, title, free and purchased flags, price, length, file size and source url. The cartoon field
 * is stored as the cartoonUid column holding the owning DownloadCartoon's uid. That column is what
 * DownloadCartoon's episodes collection and DownloadEpisodeDao.queryByCartoonUid match on.
 */
package download.db;

import com.j256.ormlite.field.DatabaseField;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 漫画离线的Episode entity
 */
@DatabaseTable(tableName = "DownloadEpisode")
public class DownloadEpisode{

	/**
	 * Primary key, so createOrUpdate with an existing uid replaces that episode.
	 */
	@DatabaseField(columnName = "uid", id = true)
	private String uid;
	@DatabaseField(columnName = "title")
	private String title;
	/**
	 * Only the parent's uid is saved. Without foreignAutoRefresh, a loaded episode's cartoon has
	 * just its uid set and its other fields left at their defaults. canBeNull lets an episode be
	 * stored with no cartoon.
	 */
	@DatabaseField(canBeNull = true, foreign = true, columnName = "cartoonUid")
	private DownloadCartoon cartoon;
	@DatabaseField(columnName = "isFree")
	private boolean free;
	/**
	 * The Java field purchased maps to the column hasPurchased, and free maps to isFree. Queries
	 * by column must use these names.
	 */
	@DatabaseField(columnName = "hasPurchased")
	private boolean purchased;
	@DatabaseField(columnName = "price")
	private int price;
	@DatabaseField(columnName = "length")
	private int length;
	@DatabaseField(columnName = "fileSize")
	private int fileSize;
	@DatabaseField(columnName = "url")
	private String url;

	public int getFileSize() {
		return fileSize;
	}

	public int getLength() {
		return length;
	}

	public int getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public String getUrl() {
		return url;
	}

	public boolean isFree() {
		return free;
	}

	public boolean isPurchased() {
		return purchased;
	}

	public void setCartoon(DownloadCartoon cartoon) {
		this.cartoon = cartoon;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
