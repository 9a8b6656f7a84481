/*
 * Shows book search results as rows with a title, recorder and rounded cover image, and opens the
 * book detail screen when a row is tapped. setData stores the caller's list as is and refreshes,
 * and getCount treats a missing list as empty. getView reuses rows through the ViewHolder in each
 * view's tag. Each call rebinds the text, the image and the click listener.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.utils.ImageLoaderUtils;

import java.util.List;

public class SearchResulMusicAdapter extends BaseAdapter {

    private List<BookSimpleEntity> mAlbums;

    private Context mContext;

    public SearchResulMusicAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<BookSimpleEntity> albums) {
        // This keeps a reference rather than a copy, so changes the caller makes to this list
        // appear after the next refresh.
        mAlbums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAlbums != null ? mAlbums.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mAlbums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        public TextView tv_album_title;
        public TextView tv_album_publisher;
        public ImageView iv_album_cover;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_search_result_album, null);
            holder = new ViewHolder();
            holder.tv_album_title = (TextView) convertView.findViewById(R.id.tv_album_title);
            holder.tv_album_publisher = (TextView) convertView.findViewById(R.id.tv_album_publisher);
            holder.iv_album_cover = (ImageView) convertView.findViewById(R.id.iv_album_cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below captures this row's entity; the listener is replaced
        // each time a recycled row is rebound.
        final BookSimpleEntity bookSimpleEntity = mAlbums.get(position);
        holder.tv_album_title.setText(bookSimpleEntity.title);
        holder.tv_album_publisher.setText(bookSimpleEntity.recorder);
        ImageLoaderUtils.displayRadiu(mContext,holder.iv_album_cover,bookSimpleEntity.cover);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the book's title and id plus a true flag to the detail screen.
                ActivityRequest.goBookDetailsActivity(mContext, bookSimpleEntity.title, bookSimpleEntity.id,true);
            }
        });

        return convertView;
    }
}
