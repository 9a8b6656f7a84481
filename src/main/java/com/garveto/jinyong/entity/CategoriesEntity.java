/*
 * Category with a header string and the labels under it.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoriesEntity extends BaseV3Entity implements Serializable {

    @SerializedName("header") public String header;
    @SerializedName("labels") public List<LabelEntity> labels;
}
