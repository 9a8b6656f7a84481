/*
 * Wraps the bookmarks JSON array as BookmarkEntityV3 items; Java serialization works only if those
 * items are serializable too.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.BookmarkEntityV3;

import java.io.Serializable;
import java.util.List;

public class BookMarksToV3 implements Serializable {

    @SerializedName("bookmarks")
    public List<BookmarkEntityV3> bookmarks;

}
