/*
 * Holds a quiz on top of BaseV3Entity: score and total as ints, a time limit in whole minutes, the
 * questions, and per-question detail entries that pair the given answers with the correct ones.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.BaseV3Entity;

import java.util.List;

public class QuizTo extends BaseV3Entity {
    @SerializedName("score")
    public int score;
    @SerializedName("total")
    public int total;
    @SerializedName("limit_minutes")
    public int limit_minutes;
    @SerializedName("questions")
    public List<JinyongQuestionTo> questions;
    @SerializedName("detail")
    public List<QuizQuestionDetailTo> detail;
}
