/*
 * Draws one question's choices as checkboxes. In answering mode (0) the checkbox styling is shown
 * and the check mark follows each choice's isCheck. In result mode (1) the button drawable is
 * removed, and each choice's type, set by the activity's grading pass, picks its colour and mark:
 * 0 plain, 1 correct in green with a tick, 2 wrong pick in red with a cross.
 */
package com.garveto.jinyong.activity.wuxia.quiz;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.JinyongQuizOptionEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JinyongQuizOptionAdaper extends BaseQuickAdapter<JinyongQuizOptionEntity, BaseViewHolder> {


    /**
     * Position of the owning question row, read back by the click listener to tell the activity
     * which question was tapped.
     */
    int parentPosition;
    public int mode = 0;
    private Context context;


    public JinyongQuizOptionAdaper(int layoutResId, @Nullable List<JinyongQuizOptionEntity> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(@NotNull BaseViewHolder helper, JinyongQuizOptionEntity item) {
        CheckBox checkBox = helper.getView(R.id.tv_num);

        if (mode == 0) {
            checkBox.setButtonDrawable(R.drawable.quiz_checkbox_style);
        } else {
            if (mode == 1) {
                checkBox.setButtonDrawable(null);
            }
        }
        if (item.type == 0) {
            helper.setText(R.id.tv_num, "   " + item.content);
            checkBox.setTextColor(context.getResources().getColor(R.color._4d4641));
        } else {
            if (item.type == 1) {
                helper.setText(R.id.tv_num, "   " + item.content + " ✓ ");
                checkBox.setTextColor(Color.GREEN);
            } else {
                if (item.type == 2) {
                    helper.setText(R.id.tv_num, "   " + item.content + " ✗ ");
                    checkBox.setTextColor(Color.RED);

                }
            }

        }

        // Set on every bind, so a recycled checkbox shows this choice's state and not the state of
        // the choice it last showed.
        checkBox.setChecked(item.isCheck);

    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
