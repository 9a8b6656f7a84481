/*
 * Quiz answer result: score, total, and one detail record per question, all parsed by Gson from
 * keys of the same names.
 */
package com.garveto.jinyong.entity;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.to.QuizQuestionDetailTo;

import java.util.List;

public class AnswerSuccessEntity {
    @SerializedName("score") public int score;
    @SerializedName("total") public int total;
    @SerializedName("detail") public List<QuizQuestionDetailTo> detail;
}
