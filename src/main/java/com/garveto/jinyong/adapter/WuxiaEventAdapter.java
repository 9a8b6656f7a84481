/*
 * Binds event entries to cards with a title, an entrant count and a cover, and makes two areas of
 * each card open the event. openEvent picks the destination screen from the event's type string,
 * so both click targets lead to the same place.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.WuxiaEventEntity;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WuxiaEventAdapter extends BaseQuickAdapter<WuxiaEventEntity, BaseViewHolder> {
    Context context;

    public WuxiaEventAdapter(Context context, int layoutResId, @Nullable List<WuxiaEventEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Only "call_for_article" and "quiz" open a screen. Any other type, including null, does
     * nothing, because equals is called on the literal.
     */
    private void openEvent(WuxiaEventEntity entity) {
        if ("call_for_article".equals(entity.event_type)) {
            Navigator.openCallforArticleDetail(context, entity.id);
        } else if ("quiz".equals(entity.event_type)) {
            Navigator.openJinyongQuizDetail(context, entity.id);
        }
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, WuxiaEventEntity event) {
        baseViewHolder.setText(R.id.tv_event_title, event.title);
        // The entrant count is placed before the label string, so 12 entrants show "12" followed
        // by the label.
        baseViewHolder.setText(R.id.tv_event_subtitle, event.count_of_entrant +context.getString(R.string.count_of_entrant));
        ImageView imageView = baseViewHolder.getView(R.id.iv_event_thumbnail);
        ImageLoader.loadImage(context, imageView, event.cover);
        // The listeners are set on every bind and capture this row's event, so a recycled holder
        // always opens the event it currently shows.
        baseViewHolder.getView(R.id.join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEvent(event);
            }
        });
        baseViewHolder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEvent(event);
            }
        });
    }
}
