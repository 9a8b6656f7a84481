package com.garveto.jinyong.entity;

import java.io.Serializable;

/**
 * A reply in a feedback thread, from the user or the staff; attachments are image urls.
 */
public class ReplyFeedbackEntity extends BaseV3Entity implements Serializable {

    private String content;
    private String nickname;
    private String created_at;
    private String[] attachments;

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String[] getAttachments() {
        return attachments;
    }
}
