/*
 * Binds check-in reward milestones into a horizontal row, choosing one of three layouts (first,
 * middle, last) from each item's type. Every row sets its bonus and day labels. Its connector
 * lines are sized so that all blocks and lines together span the width given by setContainerWidth.
 */
package com.garveto.jinyong.activity.myself.check;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.DensityUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CheckSuccessAdapter extends BaseMultiItemQuickAdapter<CheckinBonus, BaseViewHolder> {
    Context context;
    int containerWidth;

    public CheckSuccessAdapter(Context context, @Nullable  List<CheckinBonus> data) {
        super(data);
        this.context = context;
        addItemType(CheckinBonus.ITEM_TYPE_1, R.layout.item_check_success_type1);
        addItemType(CheckinBonus.ITEM_TYPE_2, R.layout.item_check_success_type2);
        addItemType(CheckinBonus.ITEM_TYPE_3, R.layout.item_check_success_type3);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, CheckinBonus bonus) {
        // The first item has only a right line, the last only a left line and middle items both,
        // so each gap between two blocks is drawn by two lines.
        switch (bonus.getItemType()) {
            case CheckinBonus.ITEM_TYPE_1:
                TextView rightLine = holder.getView(R.id.tv_line_right);
                adjustLineWidth(rightLine, getData().size());
                break;
            case CheckinBonus.ITEM_TYPE_2:
                TextView tvLineRight = holder.getView(R.id.tv_line_right);
                TextView tvLineLeft = holder.getView(R.id.tv_line_left);
                adjustLineWidth(tvLineRight, getData().size());
                adjustLineWidth(tvLineLeft, getData().size());
                break;
            case CheckinBonus.ITEM_TYPE_3:
                TextView tvLineLeft1 = holder.getView(R.id.tv_line_left);
                adjustLineWidth(tvLineLeft1, getData().size());
                break;
        }

        // Bonus is shown with a leading plus sign and the day count with the 天 suffix.
        holder.setText(R.id.tv_dot, "+" + bonus.bonus);
        holder.setText(R.id.tv_date, bonus.days + "天");
    }

    /**
     * 根据数量动态调整线条长度，使得均布在一行内
     */
    public void adjustLineWidth(TextView tv, int count) {
        // A single item has no gaps; this guard also keeps the divisor (count - 1) * 2 from being
        // zero.
        if (count > 1) {
            ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();

            Double lineWidth = 0d;
            //计算左右边距
            int dpMargin = 76;
            int pxLeftMargin = DensityUtils.dp2px(context, dpMargin);
            //计算所有小块的总宽度
            int dpBlockWdith = 50;
            int itemTotorWidth = count * DensityUtils.dp2px(context, dpBlockWdith);

            // Space left after 76 dp of margins and 50 dp per block, split over two line halves
            // per gap. Where dp2px returns its input, width 476 and count 3 give (476 - 76 - 150)
            // / 4 = 62.5, which intValue truncates to 62.
            lineWidth = (double)(containerWidth - pxLeftMargin - itemTotorWidth) / (double)((count - 1) * 2);

            layoutParams.width = lineWidth.intValue();
            tv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Must be called before rows are bound; until then containerWidth is 0.
     */
    public void setContainerWidth(int width) {
        this.containerWidth = width;
    }
}
