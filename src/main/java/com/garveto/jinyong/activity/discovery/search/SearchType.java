package com.garveto.jinyong.activity.discovery.search;

/**
 * Value of the type query parameter of GET search, one per result tab.
 */
public enum SearchType {
    ALL("all"),
    AUDIOBOOK("book"),
    EBOOK("ebook"),
    COMIC("comic"),
    CARTOON("cartoon"),
    MUSIC("album");

    private final String type;

    SearchType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
