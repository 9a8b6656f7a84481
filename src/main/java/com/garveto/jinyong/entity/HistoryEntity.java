/*
 * Reading history entry: section, int offset, progress as a double, and last-modified time.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HistoryEntity implements Serializable {

    @SerializedName("last_modified") public String last_modified;
    @SerializedName("section") public SectionsEntity section;
    @SerializedName("offset") public int offset;

    @SerializedName("progress") public double progress;
}
