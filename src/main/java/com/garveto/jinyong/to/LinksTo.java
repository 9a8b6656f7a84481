/*
 * Wraps the links JSON array as LinkEntity items; a missing key leaves it null.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.LinkEntity;

import java.io.Serializable;
import java.util.List;

public class LinksTo implements Serializable {
    @SerializedName("links")
    public List<LinkEntity> links;
}
