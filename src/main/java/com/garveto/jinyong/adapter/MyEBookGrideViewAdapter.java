/*
 * Shows a grid of books, each cell with a cover and a title, and opens the e-book detail screen
 * when a cell is tapped. The context and list come in through the constructor and are read
 * directly. getView reuses cells through a ViewHolder that ViewUtils injects and that is stored in
 * the view's tag.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BookBaseEntity;
import com.garveto.jinyong.utils.ImageLoaderUtils;

import java.util.List;

public class MyEBookGrideViewAdapter extends BaseAdapter {

    private Context          context         = null;
    /**
     * The list is held by reference, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    private List<BookBaseEntity> mBookMoreList   = null;
    private String           mTitle          = null;

    public MyEBookGrideViewAdapter(Context context, List<BookBaseEntity> mBookMoreList, String title) {
        this.context = context;
        this.mBookMoreList = mBookMoreList;
        mTitle = title;
    }

    @Override
    public int getCount() {
        return mBookMoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new cell is inflated and injected; a recycled cell gives back its holder from the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_book_list_more_gridview, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_book_chapter.setText(mBookMoreList.get(position).getTitle());
        // ImageLoaderUtils receives the cover URL together with the target view it should fill.
        ImageLoaderUtils.display(context, holder.iv_book_more_icon,
                                 mBookMoreList.get(position).getCover());

        // A new listener is set on every bind and replaces the one a recycled cell held, so the
        // captured position always matches the item now shown. The id and title are read from the
        // list when the tap happens.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityRequest.goEbookDetailActivity(context,
                                                      mBookMoreList.get(position).getId(),
                                                      mBookMoreList.get(position).getTitle());
            }
        });

        return convertView;
    }

    /**
     * ViewUtils.inject fills these fields from view_book_list_more_gridview, using the id named in
     * each annotation.
     */
    private class ViewHolder {
        @ViewInject(R.id.tv_book_recorder)
        TextView  tv_book_recorder = null;
        @ViewInject(R.id.tv_book_chapter)
        TextView  tv_book_chapter  = null;
        @ViewInject(R.id.iv_book_more_icon)
        ImageView iv_book_more_icon = null;
    }
}
