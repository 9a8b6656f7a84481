/*
 * Download location given either as one url or as a list of urls.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadUrlEntity{
    @SerializedName("url") public String url;
    @SerializedName("urls") public List<String> urls;
}
