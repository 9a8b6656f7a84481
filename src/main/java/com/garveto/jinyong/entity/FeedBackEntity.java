package com.garveto.jinyong.entity;

import java.io.Serializable;

/**
 * A feedback the user sent; attachments are image urls and stay null when there are none.
 */
public class FeedBackEntity extends BaseV3Entity implements Serializable {

    private String content;
    private String created_at;
    private String[] attachments;
    private boolean has_solved;
    private boolean has_new_reply;

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String[] getAttachments() {
        return attachments;
    }

    public boolean isHas_solved() {
        return has_solved;
    }

    public boolean isHas_new_reply() {
        return has_new_reply;
    }
}
