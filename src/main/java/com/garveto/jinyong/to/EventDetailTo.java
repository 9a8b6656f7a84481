/*
 * Holds an event's text, media, link, counts, like and favorite flags, and comments, with id
 * inherited from BaseV3Entity. Only count_of_likes, count_of_comments, has_liked and is_favorite
 * have setters; every other field stays as read.
 */
package com.garveto.jinyong.to;

import com.garveto.jinyong.entity.BaseV3Entity;
import com.garveto.jinyong.entity.CommentEntity;

import java.util.List;

/**
 * Body of GET events/{id}. The like, favorite and count setters keep the screen in step after
 * a like, favorite or comment without reloading.
 */
public class EventDetailTo extends BaseV3Entity {
    private String title;
    private String subtitle;
    private String cover;
    private String detail;
    private String audio_file;
    private String event_time;
    private String creator;
    private String link_title;
    private String link_url;
    /**
     * The setters only store values; the class does not keep count_of_likes in step with
     * has_liked. A caller toggling a like sets both, e.g. has_liked to true and count_of_likes
     * from 4 to 5.
     */
    private int count_of_likes;
    /**
     * This count is stored apart from comments, so adding a comment and raising the count are two
     * separate steps. getComments returns the held list itself.
     */
    private int count_of_comments;
    private boolean has_liked;
    private boolean is_favorite;
    private List<CommentEntity> comments;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCover() {
        return cover;
    }

    public String getDetail() {
        return detail;
    }

    public String getAudio_file() {
        return audio_file;
    }

    public String getEvent_time() {
        return event_time;
    }

    public String getCreator() {
        return creator;
    }

    public String getLink_title() {
        return link_title;
    }

    public String getLink_url() {
        return link_url;
    }

    public int getCount_of_likes() {
        return count_of_likes;
    }

    public void setCount_of_likes(int count_of_likes) {
        this.count_of_likes = count_of_likes;
    }

    public int getCount_of_comments() {
        return count_of_comments;
    }

    public void setCount_of_comments(int count_of_comments) {
        this.count_of_comments = count_of_comments;
    }

    public boolean isHas_liked() {
        return has_liked;
    }

    public void setHas_liked(boolean has_liked) {
        this.has_liked = has_liked;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public List<CommentEntity> getComments() {
        return comments;
    }
}
