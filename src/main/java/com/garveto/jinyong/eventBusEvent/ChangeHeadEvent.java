/*
 * Message object holding one head string, set at construction and readable or replaceable
 * afterwards.
 */
package com.garveto.jinyong.eventBusEvent;

/**
 * 改变用户图片头像
 */
public class ChangeHeadEvent {
    String head;

    public void setHead(String head) {
        this.head = head;
    }

    public String getHead() {
        return head;
    }

    public ChangeHeadEvent(String head) {
        this.head = head;
    }
}
