/*
 * Carries a listed book's fields as public members named by their @SerializedName keys, so each is
 * read directly or through a getter. The id is inherited from BaseV3Entity, and recorder has no
 * getter.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A book or album in lists; bundle_title names the series it belongs to.
 */
public class BookSimpleEntity extends BaseV3Entity implements Serializable {

    @SerializedName("title") public String title;
    @SerializedName("cover") public String cover;
    @SerializedName("recorder") public String recorder;
    @SerializedName("bundle_title") public String bundle_title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getBundle_title() {
        return bundle_title;
    }
}
