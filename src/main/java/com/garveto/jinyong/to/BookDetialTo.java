/*
 * Holds a book's details together with its sections, packages and comments. Only links has a
 * setter, so it is the one field a caller can fill after the object is read.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.SectionEntity;
import com.garveto.jinyong.entity.TmallLinkEntity;

import java.util.List;

/**
 * Book details as the old (api/v2) book endpoint returns them. links is not in that body; the
 * details screen sets it from a second request.
 */
public class BookDetialTo {
    private int id;
    private String title;
    private String cover;
    private String descriptor;
    private String author;
    private String recorder;
    private DialectBean dialect;
    private int count_of_sections;
    private int total_file_size;
    /**
     * price and full_price are separate ints; nothing in this class compares them or works out a
     * discount.
     */
    private int price;
    private int full_price;
    /**
     * A missing has_purchased value keeps the default false, so it reads as not bought.
     */
    private boolean has_purchased;
    private List<SectionEntity> sections;
    private List<PackageTo> packages;
    private List<CommentsTo> comments;
    /**
     * getLinks returns null until setLinks runs. Callers must allow for null, and setLinks keeps
     * the passed list itself rather than a copy.
     */
    private List<TmallLinkEntity> links;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public String getAuthor() {
        return author;
    }

    public String getRecorder() {
        return recorder;
    }

    public DialectBean getDialect() {
        return dialect;
    }

    public int getCount_of_sections() {
        return count_of_sections;
    }

    public int getTotal_file_size() {
        return total_file_size;
    }

    public int getPrice() {
        return price;
    }

    public int getFull_price() {
        return full_price;
    }

    public boolean isHas_purchased() {
        return has_purchased;
    }

    public List<SectionEntity> getSections() {
        return sections;
    }

    public List<PackageTo> getPackages() {
        return packages;
    }

    public List<CommentsTo> getComments() {
        return comments;
    }

    public List<TmallLinkEntity> getLinks() {
        return links;
    }

    public void setLinks(List<TmallLinkEntity> links) {
        this.links = links;
    }

    /**
     * Carries only a dialect name. getDialect returns null when the body has no dialect object.
     */
    public static class DialectBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
