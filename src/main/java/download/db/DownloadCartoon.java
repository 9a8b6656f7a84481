/*
 * ORMLite entity for the DownloadCartoon table, describing one offline comic. It holds a string
 * uid key, text fields for title, promo title, cover and detail, a free flag, price and raw price,
 * an episode count and a total file size. Episodes live in the DownloadEpisode table, each
 * pointing back here through its cartoonUid column, and the lazy episodes collection gathers them
 * when iterated. DownloadCartoonDao stores and loads these rows.
 */
package download.db;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 漫画离线的Cartoon
 */
@DatabaseTable(tableName = "DownloadCartoon")
public class DownloadCartoon{
	/**
	 * Lazy collection of the DownloadEpisode rows whose cartoonUid equals this uid. Iterating it
	 * queries the database, so the connection must still be open. It is null until ORMLite loads
	 * the cartoon or setEpisodes is called.
	 */
	@ForeignCollectionField(eager = false)
    private ForeignCollection<DownloadEpisode> episodes;
	/**
	 * Primary key, and the value that DownloadEpisode's cartoonUid column stores. createOrUpdate
	 * replaces a row with the same uid.
	 */
	@DatabaseField(columnName = "uid", id = true)
	private String uid;
	@DatabaseField(columnName = "title")
	private String title;
	@DatabaseField(columnName = "promoTitle")
	private String promoTitle;
	@DatabaseField(columnName = "cover")
	private String cover;
	@DatabaseField(columnName = "detail")
	private String detail;
	/**
	 * The Java field free maps to the column isFree. Queries by column, such as queryForEq, must
	 * use the column name.
	 */
	@DatabaseField(columnName = "isFree")
	private boolean free;
	@DatabaseField(columnName = "price")
	private int price;
	@DatabaseField(columnName = "rawPrice")
	private int rawPrice;
	@DatabaseField(columnName = "countofEpisode")
	private int episodeCount;
	/**
	 * An int holds at most 2,147,483,647, so a total size can be recorded only up to about 2 GiB.
	 * DownloadBook uses a long here.
	 */
	@DatabaseField(columnName = "totalfilesize")
	private int totalFileSize;

	public int getEpisodeCount() {
		return episodeCount;
	}

	public String getCover() {
		return cover;
	}

	public String getDetail() {
		return detail;
	}

	public ForeignCollection<DownloadEpisode> getEpisodes() {
		return episodes;
	}

	public int getPrice() {
		return price;
	}

	public String getPromoTitle() {
		return promoTitle;
	}

	public int getRawPrice() {
		return rawPrice;
	}

	public String getTitle() {
		return title;
	}

	public int getTotalFileSize() {
		return totalFileSize;
	}

	public String getUid() {
		return uid;
	}

	public boolean isFree() {
		return free;
	}

	public void setEpisodeCount(int episodeCount) {
		this.episodeCount = episodeCount;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setEpisodes(ForeignCollection<DownloadEpisode> episodes) {
		this.episodes = episodes;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setPromoTitle(String promoTitle) {
		this.promoTitle = promoTitle;
	}

	public void setRawPrice(int rawPrice) {
		this.rawPrice = rawPrice;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalFileSize(int totalFileSize) {
		this.totalFileSize = totalFileSize;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}


}
