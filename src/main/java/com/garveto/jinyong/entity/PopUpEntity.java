/*
 * Pop-up record made of date, shown and image strings.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class PopUpEntity {
    @SerializedName("date") public String date;
    @SerializedName("shown") public String shown;
    @SerializedName("image") public String image;
}
