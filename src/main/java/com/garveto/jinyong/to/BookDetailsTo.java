/*
 * Holds the details of a book on top of BaseV3Entity: author, pricing, counts, sections, packages,
 * images, comments, history and per-section lyrics, each bound to its snake_case JSON key by
 * @SerializedName. Nested JSON objects such as dialect map to their own small types rather than
 * plain strings.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.BaseV3Entity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.HistoryEntity;
import com.garveto.jinyong.entity.ImagesEntity;
import com.garveto.jinyong.entity.LabelEntity;
import com.garveto.jinyong.entity.PackagesEntity;
import com.garveto.jinyong.entity.SectionsEntity;

import java.io.Serializable;
import java.util.List;

public class BookDetailsTo extends BaseV3Entity implements Serializable {

    @SerializedName("author")
    public String author;
    @SerializedName("recorder")
    public String recorder;
    @SerializedName("dialect")
    public Dialect dialect;
    @SerializedName("publisher")
    public String publisher;
    @SerializedName("total_length")
    public int total_length;
    /**
     * price and full_price stay plain ints exactly as sent; no unit conversion or discount is
     * worked out here.
     */
    @SerializedName("price")
    public int price;
    @SerializedName("full_price")
    public int full_price;
    @SerializedName("count_of_sections")
    public int count_of_sections;
    /**
     * This stays false when the response omits the key, the same as an explicit false.
     */
    @SerializedName("has_purchased")
    public boolean has_purchased;
    @SerializedName("bundle_labels")
    public List<LabelEntity> bundle_labels;
    @SerializedName("packages")
    public List<PackagesEntity> packages; //	分集包音频数组
    @SerializedName("sections")
    public List<SectionsEntity> sections;
    @SerializedName("count_of_shares")
    public int count_of_shares;//	总分享数 int
    @SerializedName("count_of_comments")
    public int count_of_comments;//	总留言数 int
    /**
     * This is a long because byte totals can pass the int limit of 2,147,483,647; for example, 3
     * GiB is 3,221,225,472 bytes.
     */
    @SerializedName("total_file_size")
    public long total_file_size;//	总数据大小 (字节)
    @SerializedName("images")
    public List<ImagesEntity> images;
    @SerializedName("comments")
    public List<CommentEntity> comments;
    @SerializedName("history")
    public HistoryEntity history;

    @SerializedName("section_lrcs")
    public List<SectionLrcsTo> section_lrcs;
    @SerializedName("bundle_title")
    public String bundle_title;
    @SerializedName("status_label")
    public String status_label;
    @SerializedName("status")
    public String status;
    @SerializedName("title")
    public String title;
    @SerializedName("descriptor")
    public String descriptor;
    @SerializedName("cover")
    public String cover;

    /**
     * Its only field is name. As a non-static inner class, it needs an enclosing BookDetailsTo
     * instance when ordinary Java code constructs it.
     */
    private class Dialect implements Serializable {
        /**
         * name : 普通话
         */

        @SerializedName("name")
        public String name;
    }
}
