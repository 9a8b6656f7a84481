/*
 * Describes the product inside BuySuccessTo, with one field per kind: book, section, url, ebook,
 * comic, subscription or chapter. Each field comes from its own JSON key, so fields the response
 * omits stay null and readers must test which ones are set.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.entity.ChapterEntity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.entity.EBookSimpleEntity;
import com.garveto.jinyong.entity.SectionsEntity;
import com.garveto.jinyong.entity.VipSubscriptionEntity;

public class ProductBuySuccessTo {
    @SerializedName("book")
    public BookSimpleEntity book;
    @SerializedName("section")
    public SectionsEntity section;
    @SerializedName("url")
    public String url;

    @SerializedName("ebook")
    public EBookSimpleEntity ebook;
    @SerializedName("comic")
    public ComicEntity comic;
    @SerializedName("subscription")
    public VipSubscriptionEntity subscription;
    @SerializedName("chapter")
    public ChapterEntity chapter;

}
