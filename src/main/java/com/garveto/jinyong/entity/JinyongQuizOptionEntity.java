/*
 * Quiz option text from JSON, plus a type and a selection flag that default to 0 and false.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

public class JinyongQuizOptionEntity extends BaseV3Entity {

    @SerializedName("content") public String content;
    public int type=0;
    public boolean isCheck=false;//此时代表用户是否选中

}
