/*
 * Holds one search history term from key content.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class SearchHistoryEntity {

    @SerializedName("content")
    public String content;
}
