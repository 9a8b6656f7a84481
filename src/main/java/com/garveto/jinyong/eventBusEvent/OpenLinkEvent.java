package com.garveto.jinyong.eventBusEvent;

/**
 * Opens the report screen: the first value is the reported id, the second the report type.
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

    public String getType() {
        return type;
    }
}
