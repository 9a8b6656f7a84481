/*
 * Fills one list row per MiniComic with its title and cover, using the row layout id passed to the
 * constructor.
 */
package com.garveto.jinyong.activity.download;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.entity.MiniComic;
import com.garveto.jinyong.utils.ImageLoaderUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DownloadComicAdapter extends BaseQuickAdapter<MiniComic, BaseViewHolder> {
    Context context;
    public DownloadComicAdapter(Context context,int layoutId, @Nullable List<MiniComic> data) {
        super(layoutId, data);
        this.context = context;
    }

    /**
     * Called for each bound row. The cover is loaded through ImageLoaderUtils.displayRadiu with
     * the stored context, and the download count, section count and file size views are hidden, so
     * the layout must contain all five ids used here.
     */
    @Override
    protected void convert(@NotNull BaseViewHolder helper, MiniComic item) {
        helper.setText(R.id.book_title,item.getTitle());
        ImageView ivCover = (ImageView) helper.getView(R.id.book_cover_image);
        ImageLoaderUtils.displayRadiu(context,ivCover,item.getCover());
        helper.setVisible(R.id.download_count,false);
        helper.setVisible(R.id.book_section_count, false);
        helper.setVisible(R.id.download_file_size, false);
    }


}
