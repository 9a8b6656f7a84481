/*
 * Binds book search results to rows showing a title and a cover, and each row opens that book's
 * detail page when tapped. The Context passed to the constructor serves both ImageLoader cover
 * loading and Navigator.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchResultBookAdapter extends BaseQuickAdapter<BookSimpleEntity, BaseViewHolder> {
    Context context;


    public SearchResultBookAdapter(Context context, int layoutResId, @Nullable List<BookSimpleEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, final BookSimpleEntity item) {
        helper.setText(R.id.tv_book_title, item.title);
        ImageView ivCover = helper.getView(R.id.iv_book_cover);
        ImageLoader.loadCover(context,ivCover,item.cover);

        // The listener sits on the row container R.id.rl, so a tap anywhere in the row opens the
        // details with this item's title and id. It is set again on each bind, so a recycled row
        // opens the book currently shown.
        helper.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openBookDetails(context,item.title,item.id);
            }
        });
    }

}
