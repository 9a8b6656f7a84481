/*
 * Binds one quiz question per row and gives each row its own nested option list. In answering mode
 * (mode 0) each option tap updates the choice's isCheck flag and, for a question that is not
 * multiple choice, clears the earlier pick. Each pick or removal is reported to the OptionListener
 * with the question position and the choice position. In result mode the options are drawn without
 * click handling. The data list is the same object the activity fills, so positions here match the
 * activity's answers array.
 */
package com.garveto.jinyong.activity.wuxia.quiz;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.JinyongQuizOptionEntity;
import com.garveto.jinyong.to.QuizQuestionDetailTo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JinyongQuizAdaper extends BaseQuickAdapter<QuizQuestionDetailTo, BaseViewHolder> {

    private Context context;
    RecyclerView optionList;
    /**
     * The same list passed to super, used to look up whether the tapped question allows several
     * picks.
     */
    List<QuizQuestionDetailTo> questions;
    private OptionListener listener;
    /**
     * Each bind reads this when it builds the option adapter, so it only takes effect once the
     * rows are rebound, as after notifyDataSetChanged.
     */
    public int mode = 0;


    public JinyongQuizAdaper(Context context, int layoutResId, @Nullable List<QuizQuestionDetailTo> data) {
        super(layoutResId, data);
        this.context = context;
        questions = data;
    }


    @Override
    protected void convert(@NotNull BaseViewHolder helper, QuizQuestionDetailTo item) {

        helper.setText(R.id.tv_num, (getItemPosition(item) + 1) + "");
        helper.setText(R.id.tv_content, item.question.content);
        optionList = helper.getView(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        optionList.setLayoutManager(manager);

        //根据OldPosition  匹配相应的点击？ 单选 多选
        List<JinyongQuizOptionEntity> choices = item.question.choices;
        JinyongQuizOptionAdaper adaper = new JinyongQuizOptionAdaper(R.layout.item_jinyong_contest_option, choices);
        adaper.setMode(mode);
        adaper.setContext(context);
        optionList.setAdapter(adaper);
        adaper.setParentPosition(getItemPosition(item));
        if (mode == 0) {
            adaper.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The clicked item view is cast to CheckBox, so the option layout's item view
                    // must be a CheckBox.
                    CheckBox checkBox = (CheckBox) view;

                    int itemPosition = adaper.getParentPosition();
                    int oldCheck = item.question.oldCheck;

                    // For single-choice questions, a different previously tapped option that is still
                    // checked is unchecked, redrawn and reported as deselected first. -1 means nothing was
                    // tapped yet. Multi-choice questions keep every pick.
                    if (oldCheck != -1 && !questions.get(itemPosition).question.is_multiple) {
                        if (oldCheck != position && choices.get(oldCheck).isCheck) {
                            choices.get(oldCheck).isCheck = false;
                            adaper.notifyItemChanged(oldCheck);
                            if (listener != null) {
                                listener.onOptionDeselected(itemPosition, oldCheck);
                            }
                        }
                    }
                    // Stored on the question itself, so the last tapped choice is remembered
                    // across rebinds of the row.
                    item.question.oldCheck = position;
                    //二者相同，判断是取消选中还是添加选中
                    if (checkBox.isChecked()) {

                        choices.get(position).isCheck = true;
                        if (listener != null) {
                            listener.onOptionSelected(itemPosition, position);
                        }
                    } else {
                        choices.get(position).isCheck = false;
                        if (listener != null) {
                            listener.onOptionDeselected(itemPosition, position);
                        }
                    }
                }
            });

        }

    }


    /**
     * index is the question position, and position is the choice position within that question.
     */
    public interface OptionListener {
        void onOptionSelected(int index, int position);

        void onOptionDeselected(int index, int position);
    }


    public void setOptionListener(OptionListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
