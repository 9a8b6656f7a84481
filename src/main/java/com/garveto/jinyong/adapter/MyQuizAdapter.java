/*
 * Lists past quiz attempts, each row showing the number of questions, the points scored and how
 * long ago the attempt was made.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.QuizScoreEntity;
import com.garveto.jinyong.utils.TimeUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyQuizAdapter extends BaseQuickAdapter<QuizScoreEntity, BaseViewHolder> {

    Context context;

    public MyQuizAdapter(Context context, int layoutResId, @Nullable List<QuizScoreEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, QuizScoreEntity quizScoreEntity) {

        // Both numbers are joined into one Chinese label, total question count first and score
        // second, with full-width punctuation.
        helper.setText(R.id.tv_score, "总题数："+quizScoreEntity.total+"，得分："+quizScoreEntity.score+"分");
        helper.setText(R.id.tv_time, TimeUtils.formatRelativeTime(quizScoreEntity.created));
    }

}
