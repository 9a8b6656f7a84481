package com.garveto.jinyong.entity;

/**
 * A country or zone in the zone picker; firstLetter groups the list, "*" marking the entries kept
 * at the top.
 */
public class CountryCode {

    private String name;
    private String firstLetter;

    public String getName() {
        return name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
