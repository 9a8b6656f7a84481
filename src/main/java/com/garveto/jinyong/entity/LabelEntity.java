package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A label (language, form, ...) used to filter bundles. The id is a string of digits ("0" is the
 * "all" entry); the older pop-up filters compare it as a number through getId().
 */
public class LabelEntity extends BaseV3Entity implements Serializable {

    @SerializedName("name") public String name;

    public LabelEntity() {
    }

    public LabelEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Throws NumberFormatException for a null or non-numeric id.
     */
    public int getId() {
        return Integer.parseInt(id);
    }

    public String getName() {
        return name;
    }
}
