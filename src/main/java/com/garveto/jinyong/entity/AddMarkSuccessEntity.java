/*
 * Result of adding a mark: its string id and last-modified time, both read by Gson.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddMarkSuccessEntity implements Serializable {

    @SerializedName("id") public String id;
    @SerializedName("last_modified") public String last_modified;
}
