/*
 * Binds LabelEntity items through BaseQuickAdapter, putting each name, passed through
 * StringUtils.trimWhitespace, into the R.id.lable text view.
 */
package com.garveto.jinyong.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.LabelEntity;
import com.garveto.jinyong.utils.StringUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DetailLableAdapter extends BaseQuickAdapter<LabelEntity, BaseViewHolder> {
    /**
     * The caller's layout must contain R.id.lable, and data may be null, as its annotation allows.
     */
    public DetailLableAdapter(int layoutResId, @Nullable List<LabelEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, LabelEntity item) {
        helper.setText(R.id.lable, StringUtils.trimWhitespace(item.name));
    }
}
