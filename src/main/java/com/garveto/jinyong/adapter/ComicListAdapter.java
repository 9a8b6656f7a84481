/*
 * Binds ComicEntity list rows with BaseQuickAdapter, setting a cover image loaded through
 * ImageLoader with the given context, plus the entity's title and detail text.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComicListAdapter extends BaseQuickAdapter<ComicEntity,BaseViewHolder> {

    private Context context;

    public ComicListAdapter(int layoutResId,Context context,@Nullable List<ComicEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ComicEntity item) {

        // The cover field goes straight to ImageLoader, which handles loading it into the view.
        ImageView cover = helper.getView(R.id.comic_cover);
        ImageLoader.loadImageWithIcon(context,cover,item.cover);
        helper.setText(R.id.comic_title,item.title);
        helper.setText(R.id.comic_detail,item.detail);

    }
}
