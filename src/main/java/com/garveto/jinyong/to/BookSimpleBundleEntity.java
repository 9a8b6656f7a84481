package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.BaseV3Entity;

/**
 * A bundle (book collection) as a banner or topic product.
 */
public class BookSimpleBundleEntity extends BaseV3Entity {
    private String title;
    private String cover;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
