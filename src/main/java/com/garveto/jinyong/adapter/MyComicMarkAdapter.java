/*
 * Binds each comic bookmark entry into a BaseQuickAdapter row: the bookmark count, the book name,
 * and the cover loaded through ImageLoader with the context given to the constructor.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.entity.ComicMark;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyComicMarkAdapter extends BaseQuickAdapter<ComicMark, BaseViewHolder> {

    Context context;

    public MyComicMarkAdapter(Context context, int layoutResId, @Nullable List<ComicMark> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ComicMark item) {
        // The count is shown with a fixed label after it, so 3 becomes "3个书签".
        helper.setText(R.id.tv_book_mark_counts, item.bookmarkCount + "个书签");
        helper.setText(R.id.tv_book_name, item.getBookName());

        ImageView bookCover = helper.getView(R.id.iv_book_cover);
        ImageLoader.loadImage(context, bookCover, item.getCover());
    }
}
