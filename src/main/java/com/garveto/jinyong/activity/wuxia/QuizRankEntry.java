/*
 * Pairs one QuizRankListTo with a row kind so a multi-type list adapter can pick a layout for each
 * entry; itemType stays 0, which matches none of the three TYPE values, until setItemType is
 * called.
 */
package com.garveto.jinyong.activity.wuxia;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.garveto.jinyong.to.QuizRankListTo;

public class QuizRankEntry implements MultiItemEntity {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;

    private QuizRankListTo quizRank;
    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public QuizRankListTo getQuizRank() {
        return quizRank;
    }

    public void setItemType(int itemTypes) {
        itemType = itemTypes;
    }

    public void setQuizRank(QuizRankListTo listTo) {
        quizRank = listTo;
    }
}
