/*
 * One entry of the download queue, persisted in the DownloadInfo table with a generated int id,
 * url, target folder and path, file name, progress, lengths, speed, state and a type string. It
 * can point to a DownloadBook, a SectionEntity or a DownloadEBook through nullable foreign columns
 * that ORMLite loads in full on every read. Fields without an annotation (task, listener and the
 * two transfer objects) live only in memory and are null again on a row loaded from the database.
 * Sorting follows id, while equality and hashing follow url alone.
 */
package download.db;

import com.j256.ormlite.field.DatabaseField;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 请求队列中一个元素的具体的数据
 */
@DatabaseTable(tableName = "DownloadInfo")
public class DownloadInfo implements Comparable<DownloadInfo> {

//	数据库的bean
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;//id主键
	/**
	 * url alone decides equals and hashCode, so two entries with the same url count as one in sets
	 * and list lookups, even with different ids.
	 */
	@DatabaseField(columnName = "url")
	private String url;//请求的url
	@DatabaseField(columnName = "targetFolder")
	private String targetFolder;//下载到文件夹
	@DatabaseField(columnName = "targetPath")
	private String targetPath;//下载到该路径
	@DatabaseField(columnName = "fileName")
	private String fileName;//文件名
	@DatabaseField(columnName = "progress")
	private float progress;//当前进度
	@DatabaseField(columnName = "totalLength")
	private long totalLength;//文件总长度
	@DatabaseField(columnName = "downloadLength")
	private long downloadLength;//已下载的长度
	@DatabaseField(columnName = "networkSpeed")
	private long networkSpeed;//当前下载的网速
	@DatabaseField(columnName = "state")
	private int state=0;//任务当前的状态
	/**
	 * The column default is "book", but the Java field itself starts as null until set or loaded.
	 */
	@DatabaseField(columnName = "download_type",defaultValue = "book")
	private String downloadType;
    /**
     * foreignAutoRefresh makes ORMLite load the whole referenced row by its key on each read. That
     * adds a lookup per non-null foreign field per DownloadInfo row. The three foreign fields
     * below follow the same rule.
     */
    @DatabaseField(canBeNull = true, foreign = true, columnName = "bookUid", foreignAutoRefresh = true)
    private DownloadBook book;
    @DatabaseField(canBeNull = true, foreign = true, columnName = "sectionUid", foreignAutoRefresh = true)
    private SectionEntity section;
    @DatabaseField(canBeNull = true, foreign = true, columnName = "ebookUid", foreignAutoRefresh = true)
    private DownloadEBook ebook;

//	无须存入数据库的bean
	private com.lzy.okhttpserver.download.DownloadTask task;//当前请求的task
	/**
	 * Kept only in memory, and cleared by releaseListener.
	 */
	private com.lzy.okhttpserver.listener.DownloadListener listener;//当前请求的listener
	/**
	 * Not a column, so it is held only in memory and read and written through getChunkEntity and
	 * setChunkEntity.
	 */
	private com.lzy.okhttpserver.download.entity.DownloadBookTo downloadBookTo;
	/**
	 * Not a column, so it is held only in memory and read and written through getFileEntity and
	 * setFileEntity.
	 */
	private com.lzy.okhttpserver.download.entity.DownloadEBookTo downloadEBookTo;


	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setListener(com.lzy.okhttpserver.listener.DownloadListener listener) {
		this.listener = listener;
	}

	public void setNetworkSpeed(long networkSpeed) {
		this.networkSpeed = networkSpeed;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTargetFolder(String targetFolder) {
		this.targetFolder = targetFolder;
	}

	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	public void setTask(com.lzy.okhttpserver.download.DownloadTask task) {
		this.task = task;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public void setUrl(String url) {
		this.url = url;
	}



	@Override
	public int compareTo(DownloadInfo another) {
		// Orders by id ascending: ids 3 and 7 give a negative result, so 3 sorts first. Two
		// entries with one url but ids 3 and 7 are equal yet compare non-zero, so sorted
		// collections keep both.
		return Integer.valueOf(this.getId()).compareTo(another.getId());
	}

	public DownloadBook getBook() {
		return book;
	}

	public com.lzy.okhttpserver.download.entity.DownloadBookTo getChunkEntity() {
		return downloadBookTo;
	}

	public DownloadEBook getEbook() {
		return ebook;
	}

	public com.lzy.okhttpserver.download.entity.DownloadEBookTo getFileEntity() {
		return downloadEBookTo;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof DownloadInfo) {
			DownloadInfo info = (DownloadInfo) o;
			// Only urls are compared, and two entries that both have a null url count as equal.
			return this.getUrl() == null ? info.getUrl() == null : this.getUrl().equals(info.getUrl());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses url alone so that it agrees with equals, with 0 for a null url.
		return url == null ? 0 : url.hashCode();
	}

	public long getDownloadLength() {
		return downloadLength;
	}

	public SectionEntity getSection() {
		return section;
	}
	
	public String getDownloadType() {
		return downloadType;
	}
	
	public String getFileName() {
		return fileName;
	}

	public int getId() {
		return id;
	}

	public com.lzy.okhttpserver.listener.DownloadListener getListener() {
		return listener;
	}

	public long getNetworkSpeed() {
		return networkSpeed;
	}

	public float getProgress() {
		return progress;
	}

	public int getState() {
		return state;
	}

	public String getTargetFolder() {
		return targetFolder;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public com.lzy.okhttpserver.download.DownloadTask getTask() {
		return task;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Clears only the listener. task, downloadBookTo and downloadEBookTo stay as they are.
	 */
	public void releaseListener() {
		listener = null;
	}

	public void setBook(DownloadBook book) {
		this.book = book;
	}

	public void setChunkEntity(com.lzy.okhttpserver.download.entity.DownloadBookTo downloadBookTo) {
		this.downloadBookTo = downloadBookTo;
	}

	public void setEbook(DownloadEBook ebook) {
		this.ebook = ebook;
	}

	public void setFileEntity(com.lzy.okhttpserver.download.entity.DownloadEBookTo downloadEBookTo) {
		this.downloadEBookTo = downloadEBookTo;
	}


	public void setDownloadLength(long downloadLength) {
		this.downloadLength = downloadLength;
	}

	public void setSection(SectionEntity section) {
		this.section = section;
	}

}
