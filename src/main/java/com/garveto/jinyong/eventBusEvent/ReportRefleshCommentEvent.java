/*
 * Message object holding a type string, which stays null until setType is called.
 */
package com.garveto.jinyong.eventBusEvent;

/**
 * 举报成功或者屏蔽后刷新评论区所需参数
 */
public class ReportRefleshCommentEvent {
    String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
