/*
 * Shows a list of books that have bookmarks, one row per book with its cover, title and bookmark
 * count. setBookmarks hands in the list and triggers a redraw. getView reuses recycled rows
 * through a holder kept in the row's tag, so the view lookups run once per inflated row.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.to.MyBookMarkTo;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

public class BookMarkAdapter extends BaseAdapter {

	private List<MyBookMarkTo> bookmarks;
	private Context context;

	public BookMarkAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list by reference and asks the list view to rebind; passing null makes the
	 * adapter report zero rows.
	 */
	public void setBookmarks(List<MyBookMarkTo> bookmarks) {
		this.bookmarks = bookmarks;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bookmarks != null ? bookmarks.size() : 0;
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
		BookMarkHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_book_mark, null);
			holder = new BookMarkHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BookMarkHolder) convertView.getTag();
		}
		ImageLoader.loadImage(context, holder.cover, bookmarks.get(position).getCover());
		holder.title.setText(bookmarks.get(position).getTitle());
		// The count text is the size of the book's bookmark list followed by the label string, so
		// a book with three bookmarks shows "3" and then the label.
		holder.markCount.setText(bookmarks.get(position).getBookmarks().size() + context.getString(R.string.label_bookmark_counts));
		return convertView;
	}


	/**
	 * Caches the three child views found in item_book_mark, so rebinding a recycled row skips
	 * findViewById.
	 */
	private class BookMarkHolder {
		private ImageView cover;
		private TextView title;
		private TextView markCount;

		public BookMarkHolder(View convertView) {
			cover = (ImageView) convertView.findViewById(R.id.iv_book_cover);
			title = (TextView) convertView.findViewById(R.id.tv_book_name);
			markCount = (TextView) convertView.findViewById(R.id.tv_book_mark_counts);
		}
	}

}
