package com.garveto.jinyong.activity.comic.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One row of the TAG table: a tag comics can be filed under (TagRef links the two).
 */
@Entity
public class Tag {

    @Id(autoincrement = true)
    private Long id;
    private String title;

    public Tag() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
