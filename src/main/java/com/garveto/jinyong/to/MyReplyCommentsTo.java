package com.garveto.jinyong.to;

/**
 * One of the account's replies (api/v2).
 */
public class MyReplyCommentsTo {
    private int id;

    public int getId() {
        return id;
    }
}
