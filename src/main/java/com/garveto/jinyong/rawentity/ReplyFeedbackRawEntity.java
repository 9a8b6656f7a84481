/*
 * Holds only the reply text, with a getter and no setter.
 */
package com.garveto.jinyong.rawentity;

/**
 * 回复反馈
 */
public class ReplyFeedbackRawEntity {
    private String content;

    public String getContent() {
        return content;
    }
}
