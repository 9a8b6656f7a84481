package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A collection of bundles in the book store; ListenBookListFragment also builds filtered copies
 * through the setters.
 */
public class CollectionsEntity extends BaseV3Entity implements Serializable {

    @SerializedName("title") public String title;
    @SerializedName("cover") public String cover;
    @SerializedName("bundles") public List<BundleEntity> bundles;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setBundles(List<BundleEntity> bundles) {
        this.bundles = bundles;
    }
}
