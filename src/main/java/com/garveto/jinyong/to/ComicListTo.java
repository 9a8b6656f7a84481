/*
 * Wraps the comics JSON array as ComicEntity items, the type AccountDataProductTo also uses.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.ComicEntity;

import java.io.Serializable;
import java.util.List;

public class ComicListTo implements Serializable {
    @SerializedName("comics")
    public List<ComicEntity> comics;
}
