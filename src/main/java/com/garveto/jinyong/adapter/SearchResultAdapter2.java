/*
 * Lists BookSimpleEntity search results as rows with a cover, title and recorder. Tapping a row
 * opens that book's detail screen through Navigator.openBookDetailsWithMusic. setBooks replaces
 * the list and rebinds. Rows reuse recycled views through a ViewHolder kept in the view tag.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

public class SearchResultAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Null until setBooks runs; getCount then reports 0, while getItem and getView index it
     * directly.
     */
    private List<BookSimpleEntity> books;

    public SearchResultAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's reference without copying.
     */
    public void setBooks(List<BookSimpleEntity> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books != null ? books.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflate and look up the three views only for a new row; a recycled row brings its
            // holder in the tag.
            convertView = View.inflate(context, R.layout.item_search_result_album, null);
            viewHolder = new ViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_album_title);
            viewHolder.publisherText = (TextView) convertView.findViewById(R.id.tv_album_publisher);
            viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.iv_album_cover);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BookSimpleEntity book = books.get(position);
        viewHolder.titleText.setText(book.title);
        // The publisher text shows the book's recorder field.
        viewHolder.publisherText.setText(book.recorder);
        ImageLoader.loadImage(context, viewHolder.coverImage, book.cover);
        // A new listener on each bind captures the current book, so a recycled row opens the book
        // it now shows; the call passes the title, the id and true.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openBookDetailsWithMusic(context, book.title, book.id, true);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public TextView titleText;
        public TextView publisherText;
        public ImageView coverImage;
    }
}
