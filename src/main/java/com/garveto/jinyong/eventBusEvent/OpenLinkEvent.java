package com.garveto.jinyong.eventBusEvent;

/**
 * Opens the report screen: the first value is the reported id (read as id, link or url), the
 * second the report type (read as type or title).
 */
public class OpenLinkEvent {
    private String id;
    private String type;

    public OpenLinkEvent(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return id;
    }

    public String getUrl() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return type;
    }
}
