/*
 * Bookmark record: the section it points into, an int offset within it and a last-modified time.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookmarkEntityV3 extends BaseV3Entity implements Serializable {

    @SerializedName("section") public SectionsEntity section;
    @SerializedName("offset") public int offset;
    @SerializedName("last_modified") public String last_modified;

}
