/*
 * Binds bookmark rows with BaseQuickAdapter. Each row shows the book title and the marked chapter
 * with its page position, and hides the section count and file size views.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.entity.ComicMark;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComicMarkAdapter extends BaseQuickAdapter<ComicMark, BaseViewHolder> {

    Context context;

    public ComicMarkAdapter(Context context, int layoutResId, @Nullable List<ComicMark> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ComicMark item) {

        // The download_count view holds chapter title, a space, then page/count. For example, "Ch
        // 5" at page 7 of 20 reads "Ch 5 7/20".
        helper.setText(R.id.download_count,item.getChapterTitle()+" "+item.getPage()+"/"+item.getPageCount());
        helper.setText(R.id.book_title,item.getTitle());
        helper.setVisible(R.id.book_section_count,false);
        helper.setVisible(R.id.download_file_size,false);
    }
}
