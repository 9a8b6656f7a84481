/*
 * Lists e-books that have bookmarks, showing each book's cover, title and bookmark count. setData
 * replaces the list and refreshes, and getView binds rows through a holder cached in the view's
 * tag.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.to.EbookBookmarksTo;
import com.garveto.jinyong.utils.ImageLoaderUtils;

import java.util.List;

public class EBookmarkAdapter extends BaseAdapter {
    /**
     * Null until setData is called, which getCount reports as no rows.
     */
    private List<EbookBookmarksTo> books;
    private Context context;

    public EBookmarkAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return books != null ? books.size() : 0;
    }

    public void setData(List<EbookBookmarksTo> data) {
        this.books = data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_book_mark, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cover and title come from the downloaded e-book attached to each bookmark entry.
        ImageLoaderUtils.displayRadiu(context, holder.iv_book_cover, books.get(position).downloadEBook.getBookCover());
        holder.tv_book_name.setText(books.get(position).downloadEBook.getBookTitle());
        // The count is placed before the localized label by string concatenation, e.g. 3 followed
        // by the label text.
        holder.tv_book_mark_counts.setText(books.get(position).size+context.getString(R.string.label_bookmark_counts));
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_book_cover;
        private TextView tv_book_name;
        private TextView tv_book_mark_counts;


        /**
         * Looks up the three row views once per inflated layout.
         */
        public ViewHolder(View view) {
            iv_book_cover = (ImageView) view.findViewById(R.id.iv_book_cover);
            tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);
            tv_book_mark_counts = (TextView) view.findViewById(R.id.tv_book_mark_counts);
        }
    }
}
