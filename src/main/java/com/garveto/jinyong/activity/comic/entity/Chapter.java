/*
 * Holds one chapter's twelve stored columns and a download state that lives only in memory, and
 * packs the whole set into an Android Parcel. ChapterDao reads and writes the stored fields
 * through the plain getters and setters, and each extra accessor reaches one of those same fields,
 * so writing through an extra accessor changes the same column. writeToParcel and the Parcel
 * constructor must list the fields in the same order, and the parcel also carries state, which the
 * database leaves out.
 */
package com.garveto.jinyong.activity.comic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One row of the CHAPTER table. sourceComic is the key the managers list chapters by: the
 * comic's source, "000" and the comic id as one number. path is the server's chapter id. The
 * comic screens name some columns in more than one way; each extra accessor is marked with the
 * column it uses. Parcelable, so the reader can take the chapter list as an intent extra.
 */
@Entity
public class Chapter implements Parcelable {

    /**
     * Null until the row is inserted: ChapterDao.hasKey treats a null id as a new row, and
     * updateKeyAfterInsert writes the row id back here.
     */
    @Id(autoincrement = true)
    private Long id;
    private Long sourceComic;
    private String title;
    private String path;
    /** Number of pages (images) of the chapter once it has been opened or downloaded. */
    private int count;
    private boolean complete;
    private boolean download;
    /** Id of the download task of this chapter. */
    private long tid;
    private int price;
    private boolean has_purchased;
    private boolean is_free;
    private int pages;

    /**
     * Not a column, so a chapter loaded from the database has state 0 until setState is called;
     * only a parcel carries it along.
     */
    @Transient
    private int state;

    /**
     * ChapterDao.readEntity starts from this empty object and then sets every stored field from
     * the cursor.
     */
    public Chapter() {
    }

    /**
     * Leaves id null so an insert assigns a new key, and leaves count, complete, download, tid and
     * state at 0 or false.
     */
    public Chapter(Long sourceComic, String title, String path, int price, boolean has_purchased,
                   boolean is_free, int pages) {
        this.sourceComic = sourceComic;
        this.title = title;
        this.path = path;
        this.price = price;
        this.has_purchased = has_purchased;
        this.is_free = is_free;
        this.pages = pages;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSourceComic() {
        return sourceComic;
    }

    public void setSourceComic(Long sourceComic) {
        this.sourceComic = sourceComic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** TITLE */
    public String getSectionNumber() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** PATH */
    public String getChapterId() {
        return path;
    }

    /** PATH */
    public String getSectionId() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** COUNT */
    public int getPageCount() {
        return count;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean getComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * ChapterDao binds DOWNLOAD through this getter. setDownloaded and setDownloading both write
     * this one flag, so true from either leaves the same stored value.
     */
    public boolean getDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    /** DOWNLOAD */
    public boolean isDownloaded() {
        return download;
    }

    /** DOWNLOAD */
    public void setDownloaded(boolean download) {
        this.download = download;
    }

    /** DOWNLOAD */
    public void setDownloading(boolean download) {
        this.download = download;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    /** TID */
    public void setTaskId(long tid) {
        this.tid = tid;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * ChapterDao binds HAS_PURCHASED through this getter and reads it back with setHas_purchased.
     */
    public boolean getHas_purchased() {
        return has_purchased;
    }

    public void setHas_purchased(boolean has_purchased) {
        this.has_purchased = has_purchased;
    }

    /** HAS_PURCHASED */
    public boolean isPurchased() {
        return has_purchased;
    }

    /** HAS_PURCHASED */
    public void setPurchased(boolean has_purchased) {
        this.has_purchased = has_purchased;
    }

    /**
     * ChapterDao binds IS_FREE through this getter and reads it back with setIs_free.
     */
    public boolean isIs_free() {
        return is_free;
    }

    public void setIs_free(boolean is_free) {
        this.is_free = is_free;
    }

    /** IS_FREE */
    public boolean isFree() {
        return is_free;
    }

    /** IS_FREE */
    public void setFree(boolean is_free) {
        this.is_free = is_free;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    /** Download state copied from the chapter's task; not stored. */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 0, because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the parcel layout, and the Parcel constructor reads the values back in
     * the same sequence, so a field added or moved here must be added or moved there too.
     * writeValue lets a null id or sourceComic come back as null, and each boolean goes out as one
     * byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(sourceComic);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeInt(count);
        dest.writeByte((byte) (complete ? 1 : 0));
        dest.writeByte((byte) (download ? 1 : 0));
        dest.writeLong(tid);
        dest.writeInt(price);
        dest.writeByte((byte) (has_purchased ? 1 : 0));
        dest.writeByte((byte) (is_free ? 1 : 0));
        dest.writeInt(pages);
        dest.writeInt(state);
    }

    /**
     * Reads in writeToParcel's order, and any non-zero byte becomes true. readValue returns the
     * Long that was written, or null when null was written.
     */
    protected Chapter(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        sourceComic = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        path = in.readString();
        count = in.readInt();
        complete = in.readByte() != 0;
        download = in.readByte() != 0;
        tid = in.readLong();
        price = in.readInt();
        has_purchased = in.readByte() != 0;
        is_free = in.readByte() != 0;
        pages = in.readInt();
        state = in.readInt();
    }

    /**
     * Android rebuilds a Chapter from a parcel through this static CREATOR field; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<Chapter> CREATOR = new Creator<Chapter>() {
        @Override
        public Chapter createFromParcel(Parcel in) {
            return new Chapter(in);
        }

        @Override
        public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };
}
