/*
 * Binds quiz ranking rows of three view types, each with its own layout, and fills in names,
 * scores and avatars from the entry's rank list. convert dispatches on the holder's view type to
 * one of three bind methods. Each bind method reads fixed positions of item.getQuizRank().ranks
 * and binds nothing when that list is null. The Context passed to the constructor is used only for
 * avatar loading through ImageLoader.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.wuxia.QuizRankEntry;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class QuizRanksAdapter extends BaseMultiItemQuickAdapter<QuizRankEntry, BaseViewHolder> {

    /**
     * Set once in the constructor and passed to ImageLoader.loadAvatar by every bind method.
     */
    Context context;

    public QuizRanksAdapter(Context c, @Nullable List<QuizRankEntry> data) {
        super(data);
        this.context = c;
        // Each type constant maps to one layout, and convert has a branch only for these three, so
        // a row reporting any other type stays unbound.
        addItemType(QuizRankEntry.TYPE_FIRST, R.layout.item_quiz_ranks_type1);
        addItemType(QuizRankEntry.TYPE_SECOND, R.layout.item_quiz_ranks_type2);
        addItemType(QuizRankEntry.TYPE_THIRD, R.layout.item_quiz_ranks_type3);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, QuizRankEntry item) {
        switch (helper.getItemViewType()) {
            case QuizRankEntry.TYPE_FIRST:
                bindFirstRank(helper, item);
                break;
            case QuizRankEntry.TYPE_SECOND:
                bindTopThree(helper, item);
                break;
            case QuizRankEntry.TYPE_THIRD:
                bindRankItem(helper, item);
                break;
        }

    }

    /**
     * Shows only the entry at index 0, with score and ranking joined in one text; for example,
     * score 90 and ranking 12 give "90分 排名 12".
     */
    private void bindFirstRank(BaseViewHolder holder, QuizRankEntry item) {
        if (item.getQuizRank().ranks != null) {
            holder.setText(R.id.tv_username, item.getQuizRank().ranks.get(0).account.nickname);
            holder.setText(R.id.tv_score, item.getQuizRank().ranks.get(0).score + "分 排名 " + item.getQuizRank().ranks.get(0).ranking);
            ImageLoader.loadAvatar(context, holder.getView(R.id.iv_user_tou), item.getQuizRank().ranks.get(0).account.head);
        }
    }

    // Podium layout: the first-ranked entry is shown in the middle slot
    private void bindTopThree(BaseViewHolder holder, QuizRankEntry item) {
        // Reads indexes 0, 1 and 2, so the list needs at least three entries. Index 1 fills slot
        // 1, index 0 fills slot 2 and index 2 fills slot 3, giving the second, first, third order.
        if (item.getQuizRank().ranks != null) {
            holder.setText(R.id.tv_nickname_1, item.getQuizRank().ranks.get(1).account.nickname);
            holder.setText(R.id.tv_nickname_2, item.getQuizRank().ranks.get(0).account.nickname);
            holder.setText(R.id.tv_nickname_3, item.getQuizRank().ranks.get(2).account.nickname);
            ImageLoader.loadAvatar(context, holder.getView(R.id.iv_head_1), item.getQuizRank().ranks.get(1).account.head);
            ImageLoader.loadAvatar(context, holder.getView(R.id.iv_head_2), item.getQuizRank().ranks.get(0).account.head);
            ImageLoader.loadAvatar(context, holder.getView(R.id.iv_head_3), item.getQuizRank().ranks.get(2).account.head);
            // Scores here carry only the 分 suffix, without the ranking text used by the first-rank
            // row.
            holder.setText(R.id.tv_score1, item.getQuizRank().ranks.get(1).score + "分");
            holder.setText(R.id.tv_score2, item.getQuizRank().ranks.get(0).score + "分");
            holder.setText(R.id.tv_score3, item.getQuizRank().ranks.get(2).score + "分");
        }
    }

    /**
     * Binds one ordinary row from index 0 of its own ranks list. Concatenating with a string turns
     * the numeric ranking into text for tv_num, so 7 becomes "7".
     */
    private void bindRankItem(BaseViewHolder holder, QuizRankEntry item) {
        if (item.getQuizRank().ranks != null) {
            holder.setText(R.id.tv_nickname, item.getQuizRank().ranks.get(0).account.nickname);
            holder.setText(R.id.tv_num, item.getQuizRank().ranks.get(0).ranking + "");
            holder.setText(R.id.tv_score, item.getQuizRank().ranks.get(0).score + "分");
            ImageLoader.loadAvatar(context, holder.getView(R.id.iv_head), item.getQuizRank().ranks.get(0).account.head);
        }
    }
}
