/*
 * Serializable artist reference made of a display name and a uid string.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArtistEntity implements Serializable {

   @SerializedName("name") public String name;
    @SerializedName("uid") public String uid;
}
