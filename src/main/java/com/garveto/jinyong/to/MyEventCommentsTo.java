package com.garveto.jinyong.to;

/**
 * One of the account's event comments (api/v2).
 */
public class MyEventCommentsTo {
    private int id;

    public int getId() {
        return id;
    }
}
