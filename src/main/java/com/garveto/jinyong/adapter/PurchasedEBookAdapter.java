/*
 * Shows a list of EBookSimpleEntity items as rows with a cover and title, reusing the
 * view_purchased_v2 layout that PurchasedBookAdapter also uses. Fields are read through getters.
 * The list comes from the second constructor or setBooks, and getCount treats a null list as
 * empty. Rows reuse recycled views through a ViewHolder in the view tag.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.EBookSimpleEntity;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

public class PurchasedEBookAdapter extends BaseAdapter {

    public List<EBookSimpleEntity> books = null;
    public Context context = null;

    public PurchasedEBookAdapter(Context context) {
        this.context = context;
    }

    public PurchasedEBookAdapter(Context context, List<EBookSimpleEntity> books) {
        this(context);
        this.books = books;
    }

    @Override
    public EBookSimpleEntity getItem(int i) {
        return books.get(i);
    }

    public void setBooks(List<EBookSimpleEntity> books) {
        // Keeps the caller's list reference and rebinds every visible row.
        this.books = books;

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public long getItemId(int i) {
        // The row id equals its position.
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

        EBookSimpleEntity entity = books.get(i);
        holder.titleText.setText(entity.getTitle());
        // The view found by the tv_recorder id is hidden on every bind, so recycled rows stay
        // hidden too.
        holder.recorderText.setVisibility(View.GONE);
        ImageLoader.loadImage(context, holder.coverImage, entity.getCover());

        return convertView;
    }

    public class ViewHolder {
        ImageView coverImage;
        TextView titleText;
        TextView recorderText;
        TextView recorderLabel;

        public ViewHolder(View rootView) {
            coverImage = (ImageView) rootView.findViewById(R.id.book_cover_image);
            titleText = (TextView) rootView.findViewById(R.id.book_title);
            // Here recorderText is bound to the tv_recorder id, and recorderLabel to the
            // book_recorder id that PurchasedBookAdapter uses for its recorder text.
            recorderText = (TextView) rootView.findViewById(R.id.tv_recorder);
            recorderLabel = (TextView) rootView.findViewById(R.id.book_recorder);
        }
    }
}
