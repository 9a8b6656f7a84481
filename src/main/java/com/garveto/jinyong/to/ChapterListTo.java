/*
 * Wraps the chapters JSON array as ChapterEntity items, with no sorting or filtering.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.ChapterEntity;

import java.util.List;

public class ChapterListTo {
    @SerializedName("chapters")
    public List<ChapterEntity> chapters;
}
