/*
 * Image entry with url and title, tied to a section and an offset within it.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImagesEntity extends BaseV3Entity implements Serializable {

    @SerializedName("url") public String url;
    @SerializedName("title") public String title;
    @SerializedName("section") public SectionsEntity section;
    @SerializedName("offset") public int offset;
}
