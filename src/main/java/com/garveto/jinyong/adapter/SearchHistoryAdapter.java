/*
 * Lists past search terms as tappable text. A tap posts the term, wrapped in a StringPayloadEvent
 * inside an EventWrapper, through EventBusUtils, so any subscriber to that event receives the
 * chosen term and the adapter holds no direct callback.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.SearchHistoryEntity;
import com.garveto.jinyong.eventBusEvent.StringPayloadEvent;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.v3.base.EventWrapper;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchHistoryAdapter extends BaseQuickAdapter<SearchHistoryEntity, BaseViewHolder> {

    Context context;


    public SearchHistoryAdapter(int layoutResId, @Nullable List<SearchHistoryEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, final SearchHistoryEntity item) {
        // The click listener is set anew on each bind and captures the final item parameter, so a
        // recycled view always posts the content of the entry currently bound to it.
        helper.setText(R.id.tv_search_history, item.content);
        helper.getView(R.id.tv_search_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusUtils.post(new EventWrapper<>(new StringPayloadEvent(item.content)));
            }
        });
    }
}
