/*
 * The JSON key is rank, while the field is named ranks; each entry is a QuizRankTo.
 */
package com.garveto.jinyong.to;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuizRankListTo {

    @SerializedName("rank")
    public List<QuizRankTo> ranks;
}
