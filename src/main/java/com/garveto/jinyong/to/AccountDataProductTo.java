/*
 * Holds one item from an account listing, with a slot for each product kind. Each slot is filled
 * from its own JSON key, and keys the response leaves out stay null, so readers check which slot
 * is set.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.entity.EventEntity;

public class AccountDataProductTo {
    @SerializedName("book")
    public BookSimpleEntity book;
    @SerializedName("ebook")
    public EbookDetailTo ebook;
    @SerializedName("comic")
    public ComicEntity comic;
    @SerializedName("cartoon")
    public CartoonsEntity cartoon;
    @SerializedName("root_comment")
    public RootCommentTo root_comment;
    @SerializedName("post")
    public WuxiaPostTo post;
    @SerializedName("event")
    public EventEntity event;
    /**
     * This uses the same RootCommentTo type as root_comment, so the two keys parse to the same
     * shape and differ only in which key the server sent.
     */
    @SerializedName("comment")
    public RootCommentTo comment;

}
