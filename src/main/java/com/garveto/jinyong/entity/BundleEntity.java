/*
 * Bundle of books tagged with labels; both lists come from JSON arrays labels and books.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BundleEntity extends BaseV3Entity implements Serializable {

    @SerializedName("labels") public List<LabelEntity> labels;
    @SerializedName("books") public List<BooksBaseEntity> books;

}
