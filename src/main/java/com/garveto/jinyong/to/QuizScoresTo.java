/*
 * Wraps the quizzes JSON array as QuizScoreEntity items.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.QuizScoreEntity;

import java.util.List;

public class QuizScoresTo {
    @SerializedName("quizzes")
    public List<QuizScoreEntity> quizzes;
}
