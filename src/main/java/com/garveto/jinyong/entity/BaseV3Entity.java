/*
 * Root of most entities here; it supplies the string id read from JSON key id.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseV3Entity implements Serializable {
    @SerializedName("id")
    public String id;

}
