/*
 * Binds cartoon video results to rows showing title, promo title, description and cover. A tap
 * anywhere on the row container starts video playback for that item's id through Navigator.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchResultCartoonAdapter extends BaseQuickAdapter<CartoonsEntity, BaseViewHolder> {
    Context context;


    public SearchResultCartoonAdapter(Context context, int layoutResId, @Nullable List<CartoonsEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, final CartoonsEntity item) {
        helper.setText(R.id.video_title, item.title);
        // The promo title is wrapped in parentheses for display; for example, a promo_title of
        // "Part 2" shows as "(Part 2)".
        helper.setText(R.id.video_promo_title, "(" + item.promo_title + ")");
        helper.setText(R.id.video_des, item.detail);
        helper.setText(R.id.video_plays, item.promo_title);
        ImageView ivCover = helper.getView(R.id.video_cover);
        ImageLoader.loadCover(context,ivCover,item.cover);

        // Set on every bind, so a recycled row always plays the id of the item now bound to it.
        helper.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openVideoPlay(context, item.id);
            }
        });


    }

}
