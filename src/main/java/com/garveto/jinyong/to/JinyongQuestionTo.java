/*
 * Holds one quiz question: its text, whether several choices may be picked, and its options.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.JinyongQuizOptionEntity;

import java.util.List;

public class JinyongQuestionTo{
    public int oldCheck=-1;
    @SerializedName("content")
    public String content;
    @SerializedName("is_multiple")
    public boolean is_multiple;//是否多选
    @SerializedName("choices")
    public List<JinyongQuizOptionEntity> choices;
}
