package com.garveto.jinyong.activity.comic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One row of the TASK table: the download of one chapter. key is the comic id, path the chapter's
 * server id. source, cid and state are filled in from the comic and the download service and are
 * not stored. The comic screens name some columns in more than one way; each extra accessor is
 * marked with the column it uses. Parcelable, so tasks can be handed to the download service in
 * an intent.
 */
@Entity
public class Task implements Parcelable {

    @Id(autoincrement = true)
    private Long id;
    private long key;
    private String path;
    private String title;
    private int progress;
    private int max;

    @Transient
    private int source;
    @Transient
    private String cid;
    @Transient
    private int state;

    public Task() {
    }

    public Task(Long id, long key, String path, String title, int progress, int max) {
        this.id = id;
        this.key = key;
        this.path = path;
        this.title = title;
        this.progress = progress;
        this.max = max;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** _id */
    public Long getTaskId() {
        return id;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    /** KEY */
    public void setComicId(long key) {
        this.key = key;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /** True once every page is downloaded (max 0 means the size is not known yet). */
    public boolean isFinish() {
        return max != 0 && progress == max;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSourceId(int source) {
        this.source = source;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return state;
    }

    public void setStatus(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeLong(key);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeInt(progress);
        dest.writeInt(max);
        dest.writeInt(source);
        dest.writeString(cid);
        dest.writeInt(state);
    }

    protected Task(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        key = in.readLong();
        path = in.readString();
        title = in.readString();
        progress = in.readInt();
        max = in.readInt();
        source = in.readInt();
        cid = in.readString();
        state = in.readInt();
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
