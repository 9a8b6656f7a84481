package com.garveto.jinyong.entity;

/**
 * Answer to a code request: the SMS service that sent the code, to be sent back with it.
 */
public class SMSSeviceEntity {

    private String service;

    public String getService() {
        return service;
    }
}
