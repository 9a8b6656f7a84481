package com.garveto.jinyong.to;

/**
 * One of the account's book comments (api/v2).
 */
public class MyBookCommentsTo {
    private int id;

    public int getId() {
        return id;
    }
}
