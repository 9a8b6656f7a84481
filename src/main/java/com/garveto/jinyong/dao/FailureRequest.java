package com.garveto.jinyong.dao;

/**
 * Error body of a failed request; only its msg is read.
 */
public class FailureRequest {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
