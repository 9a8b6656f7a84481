package com.garveto.jinyong.dao;

/**
 * A response that carries one address, such as a section's download or play url.
 */
public class URL {

    private String url;

    public String getUrl() {
        return url;
    }
}
