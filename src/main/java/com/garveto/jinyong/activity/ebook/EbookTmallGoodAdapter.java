/*
 * Binds a list of strings to rows, each row showing its string in tv_title. The caller picks the
 * row layout through layoutResId, and BaseQuickAdapter calls convert for each bound row.
 */
package com.garveto.jinyong.activity.ebook;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rows of EbookTmallGoodFragment: one line of text per entry.
 */
public class EbookTmallGoodAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public EbookTmallGoodAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, String item) {
        // The string goes in unchanged, so a null entry shows as empty text.
        helper.setText(R.id.tv_title, item);
    }
}
