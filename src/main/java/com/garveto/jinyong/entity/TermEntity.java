/*
 * Text block split into header, content and footer strings.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class TermEntity {
    @SerializedName("header")  public String header;
    @SerializedName("content")  public String content;
    @SerializedName("footer")  public String footer;

}
