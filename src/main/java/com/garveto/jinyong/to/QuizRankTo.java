/*
 * Holds one ranking row: an account with its int score and int ranking, both taken as sent, with
 * no checks.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;
import com.garveto.jinyong.entity.AccountSimpleEntity;

public class QuizRankTo {
    @SerializedName("account")
    public AccountSimpleEntity account;
    @SerializedName("score")
    public int score;
    @SerializedName("ranking")
    public int ranking;
}
