/* Stand-in for okhttpserver's DownloadInfo (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver.download.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lzy.okhttpserver.download.DownloadTask;
import com.lzy.okhttpserver.download.entity.DownloadBookTo;
import com.lzy.okhttpserver.download.entity.DownloadEBookTo;
import com.lzy.okhttpserver.listener.DownloadListener;

/**
 * 请求队列中一个元素的具体的数据: one download, stored in the DownloadInfo table (the columns of
 * DatabaseHelper's version 4). A book section points to its DownloadBook and DownloadSection, an
 * ebook to its DownloadEBook. The task, the listener and the queued entity are not stored.
 */
@DatabaseTable(tableName = "DownloadInfo")
public class DownloadInfo implements Comparable<DownloadInfo> {

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "url")
    private String url;                 // the queued url, as the caller gave it (DES-encrypted)
    @DatabaseField(columnName = "targetFolder")
    private String targetFolder;
    @DatabaseField(columnName = "targetPath")
    private String targetPath;
    @DatabaseField(columnName = "fileName")
    private String fileName;
    @DatabaseField(columnName = "progress")
    private float progress;             // 0 to 1
    @DatabaseField(columnName = "totalLength")
    private long totalLength;
    @DatabaseField(columnName = "downloadLength")
    private long downloadLength;
    @DatabaseField(columnName = "networkSpeed")
    private long networkSpeed;          // bytes per second
    @DatabaseField(columnName = "state")
    private int state;                  // DownloadManager.NONE ... ERROR
    @DatabaseField(columnName = "download_type", defaultValue = "book")
    private String download_type;       // "book", "music" or "ebook"

    @DatabaseField(columnName = "bookUid", canBeNull = true, foreign = true, foreignAutoRefresh = true)
    private DownloadBook downloadBook;
    @DatabaseField(columnName = "sectionUid", canBeNull = true, foreign = true, foreignAutoRefresh = true)
    private DownloadSection downloadSection;
    @DatabaseField(columnName = "ebookUid", canBeNull = true, foreign = true, foreignAutoRefresh = true)
    private DownloadEBook downloadEBook;

    private DownloadTask task;
    private DownloadListener listener;
    private DownloadBookTo downloadBookTo;
    private DownloadEBookTo downloadEBookTo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }

    public void setNetworkSpeed(long networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDownload_type() {
        return download_type;
    }

    public void setDownload_type(String download_type) {
        this.download_type = download_type;
    }

    public DownloadBook getDownloadBook() {
        return downloadBook;
    }

    public void setDownloadBook(DownloadBook downloadBook) {
        this.downloadBook = downloadBook;
    }

    public DownloadSection getDownloadSection() {
        return downloadSection;
    }

    public void setDownloadSection(DownloadSection downloadSection) {
        this.downloadSection = downloadSection;
    }

    public DownloadEBook getDownloadEBook() {
        return downloadEBook;
    }

    public void setDownloadEBook(DownloadEBook downloadEBook) {
        this.downloadEBook = downloadEBook;
    }

    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public DownloadBookTo getDownloadBookTo() {
        return downloadBookTo;
    }

    public void setDownloadBookTo(DownloadBookTo downloadBookTo) {
        this.downloadBookTo = downloadBookTo;
    }

    public DownloadEBookTo getDownloadEBookTo() {
        return downloadEBookTo;
    }

    public void setDownloadEBookTo(DownloadEBookTo downloadEBookTo) {
        this.downloadEBookTo = downloadEBookTo;
    }

    // Flat views of the book and the section, for the screens written against the older
    // one-table layout of DownloadInfo. 0, null or false when the download has no book/section.

    public int getBookId() {
        return downloadBook != null ? downloadBook.getBookId() : 0;
    }

    public String getBookTitle() {
        return downloadBook != null ? downloadBook.getBookTitle() : null;
    }

    public String getBookCover() {
        return downloadBook != null ? downloadBook.getBookCover() : null;
    }

    public int getCountofsections() {
        return downloadBook != null ? downloadBook.getCountofsections() : 0;
    }

    public int getTotalfilesize() {
        return downloadBook != null ? (int) downloadBook.getTotalfilesize() : 0;
    }

    public int getSectionId() {
        return downloadSection != null ? downloadSection.getSectionId() : 0;
    }

    public String getSectionTitle() {
        return downloadSection != null ? downloadSection.getSectionTitle() : null;
    }

    public int getNumber() {
        return downloadSection != null ? downloadSection.getNumber() : 0;
    }

    public boolean getIsfree() {
        return downloadSection != null && downloadSection.isfree();
    }

    /** Older rows first. */
    @Override
    public int compareTo(DownloadInfo another) {
        return Integer.compare(id, another.id);
    }

    /** Two infos are the same download when their urls are equal. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadInfo)) return false;
        String other = ((DownloadInfo) o).url;
        return url != null ? url.equals(other) : other == null;
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}
