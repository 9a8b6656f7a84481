/*
 * Saved quiz score: score, total, creation time and per-question detail.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.to.QuizQuestionDetailTo;

import java.util.List;

public class QuizScoreEntity extends BaseV3Entity {

    @SerializedName("score") public int score;
    @SerializedName("total") public int total;
    @SerializedName("created") public String created;
    @SerializedName("detail") public List<QuizQuestionDetailTo> detail;

}
