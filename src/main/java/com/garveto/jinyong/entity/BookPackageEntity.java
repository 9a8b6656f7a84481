package com.garveto.jinyong.entity;

import java.io.Serializable;

/**
 * The "package" product of a transaction log entry; only its title is shown.
 */
public class BookPackageEntity implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }
}
