/*
 * Pairs a question with the account's answers and the correct answers, both as string lists;
 * callers compare them themselves.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuizQuestionDetailTo{
    @SerializedName("question")
    public JinyongQuestionTo question;
    @SerializedName("account_answer")
    public List<String> account_answer;
    @SerializedName("correct_answer")
    public List<String> correct_answer;
}
