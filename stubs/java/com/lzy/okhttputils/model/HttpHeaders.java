/* Stand-in for okhttputils' HttpHeaders (not served by any registry), written for this project from its callers. */
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Header names and values, kept in the order they were put.
 */
public class HttpHeaders {

    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public void put(HttpHeaders other) {
        if (other != null) {
            headers.putAll(other.headers);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
