package com.garveto.jinyong.eventBusEvent;

/**
 * A past search term that was tapped; the search box is filled with it.
 */
public class SearchHistory {
    private String key;

    public SearchHistory(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
