package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One danmaku in AcFun form: c is "time,color,type,size,..." and m the text. PlayActivityV3 turns
 * the list back into JSON for AcFunDanmakuParser, so the keys must stay c and m.
 */
public class DanmuEntity implements Serializable {

    @SerializedName("c") public String c;
    @SerializedName("m") public String m;
}
