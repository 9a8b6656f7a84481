package com.garveto.jinyong.activity.comic.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One row of the TAG_REF table: tid is a Tag's id, cid a Comic's id.
 */
@Entity
public class TagRef {

    @Id(autoincrement = true)
    private Long id;
    private long tid;
    private long cid;

    public TagRef() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }
}
