/*
 * Binds reading-history entries with BaseQuickAdapter, showing each book's title, a cover loaded
 * through ImageLoader, and the last chapter read with its page position. The progress view is
 * always hidden.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.entity.ComicBookItem;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComicHistoryAdapter extends BaseQuickAdapter<ComicBookItem, BaseViewHolder> {

    Context context;
    public ComicHistoryAdapter(Context context, int layoutResId, @Nullable List<ComicBookItem> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ComicBookItem item) {

        helper.setText(R.id.book_title, item.getTitle());
        ImageView cover = helper.getView(R.id.book_cover_image);
        ImageLoader.loadImageWithIcon(context,cover,item.getCover());
        // The text is chapter title, a space, then page/count. For example, title "Ch 3" at page
        // 12 of 40 reads "Ch 3 12/40".
        helper.setText(R.id.book_last_modified, item.getChapterTitle()+" "+item.getPageNumber()+"/"+item.getPageCount());
        helper.setVisible(R.id.book_play_progress,false);
    }


}
