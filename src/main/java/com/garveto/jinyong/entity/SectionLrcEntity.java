/*
 * Section heading record: title and an int section number, plus the inherited id.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SectionLrcEntity extends BaseV3Entity implements Serializable {
    @SerializedName("title") public String title;
    @SerializedName("section_number") public int section_number;
}
