/*
 * Shows a list of BookSimpleEntity items as rows with a cover image, title and recorder, using the
 * view_purchased_v2 layout. The list comes from the second constructor or from setBooks. Each
 * recycled row keeps its ViewHolder in the view tag, and covers load through ImageLoader.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BookSimpleEntity;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

public class PurchasedBookAdapter extends BaseAdapter {

    /**
     * Public and null until set; getCount treats null as empty, but getItem and getView index it
     * directly.
     */
    public List<BookSimpleEntity> books = null;
    public Context context = null;

    public PurchasedBookAdapter(Context context) {
        this.context = context;
    }

    public PurchasedBookAdapter(Context context, List<BookSimpleEntity> books) {
        this(context);
        this.books = books;
    }

    @Override
    public BookSimpleEntity getItem(int i) {
        return books.get(i);
    }

    /**
     * Stores the reference without copying and triggers a full rebind.
     */
    public void setBooks(List<BookSimpleEntity> books) {
        this.books = books;

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so row 3 has id 3.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        if (null == convertView) {
            convertView = View.inflate(context, R.layout.view_purchased_v2, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BookSimpleEntity entity = books.get(i);
        holder.titleText.setText(entity.title);
        // The recorder field is shown as is.
        holder.recorderText.setText(entity.recorder);
        ImageLoader.loadImage(context, holder.coverImage, entity.cover);

        return convertView;
    }

    public class ViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView recorderText;

        public ViewHolder(View rootView) {
            coverImage = (ImageView) rootView.findViewById(R.id.book_cover_image);
            titleText = (TextView) rootView.findViewById(R.id.book_title);
            recorderText = (TextView) rootView.findViewById(R.id.book_recorder);
        }
    }
}
