/*
 * Parses the albums array into BookSimpleEntity items, the same type used for books elsewhere
 * here.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.BookSimpleEntity;

import java.io.Serializable;
import java.util.List;

public class MusicAlbumsTo implements Serializable {
    @SerializedName("albums")
    public List<BookSimpleEntity> albums;
}
