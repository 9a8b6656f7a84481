/*
 * Holds a feedback message, a contact, and the device, OS and app versions. No constructor or
 * setter assigns these fields, so each stays null unless a reflection-based reader fills it.
 */
package com.garveto.jinyong.rawentity;

/**
 * 意见反馈, with the device and app versions it was sent from.
 */
public class AddFeedbackEntity {
    private String content;
    private String contact;
    private String device_model;
    private String os_version;
    private String app_version;

    public String getContent() {
        return content;
    }

    public String getContact() {
        return contact;
    }

    public String getDevice_model() {
        return device_model;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getApp_version() {
        return app_version;
    }
}
