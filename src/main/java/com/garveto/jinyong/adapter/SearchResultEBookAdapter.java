/*
 * Binds ebook search results to rows showing a title and a cover, and opens the ebook detail
 * screen when a row is tapped. Unlike the book adapter, it reads title and cover through getters
 * and passes the id before the title to Navigator.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.EBookSimpleEntity;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchResultEBookAdapter extends BaseQuickAdapter<EBookSimpleEntity, BaseViewHolder> {
    Context context;


    public SearchResultEBookAdapter(Context context, int layoutResId, @Nullable List<EBookSimpleEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, final EBookSimpleEntity item) {
        helper.setText(R.id.tv_book_title, item.getTitle());
        ImageView ivCover = helper.getView(R.id.iv_book_cover);
        ImageLoader.loadCover(context,ivCover,item.getCover());

        // The listener captures the final item, so the id and title it sends are those of the
        // entry this row was last bound to.
        helper.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openEbookDetail(context,item.id,item.getTitle());
            }
        });
    }

}
