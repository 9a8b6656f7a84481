/*
 * Holds a social login's profile and device fields; each @SerializedName repeats its field name,
 * so the Gson keys equal the field names and stay fixed if a field is renamed.
 */
package com.garveto.jinyong.rawentity;

import com.google.gson.annotations.SerializedName;

public class SocialLoginEntity {
    @SerializedName("social_platform")
    public String social_platform;
    @SerializedName("app_id")
    public String app_id;
    @SerializedName("device_uuid")
    public String device_uuid;
    @SerializedName("uid")
    public String uid;
    @SerializedName("head_image_url")
    public String head_image_url;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("raw_data")
    public String raw_data;
    @SerializedName("country")
    public String country;
    @SerializedName("province")
    public String province;
    @SerializedName("city")
    public String city;
    /**
     * gender is an int, so it is 0 when unset, while unset String fields stay null.
     */
    @SerializedName("gender")
    public int gender;
    @SerializedName("union_id")
    public String union_id;
}
