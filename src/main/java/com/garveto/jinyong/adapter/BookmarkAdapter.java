/*
 * Feeds a list view with rows for books that carry bookmarks, taken from one of two lists: the
 * audiobook list set by setData or the e-book list set by setBookmarks. When the audiobook list is
 * non-null it takes precedence in both getCount and getView, so the e-book list is then not shown.
 * Each row reuses a BookmarkHolder kept in the view's tag, and every field is rewritten on each
 * bind, including the trial label, so a recycled row keeps nothing from the row it showed before.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.R;
import com.garveto.jinyong.to.BookmarkTo;
import com.garveto.jinyong.to.EbookBookmarksTo;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

/**
 * E-books that have bookmarks, each with cover, name, bookmark count and a trial label; or, given
 * through setData, audiobooks that have bookmarks, each with cover, name and bookmark count.
 */
public class BookmarkAdapter extends BaseAdapter {

	private Context context;
	
	private List<EbookBookmarksTo> bookmarks;

	private List<BookmarkTo> books;
	
	public BookmarkAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public void setBookmarks(List<EbookBookmarksTo> bookmarks) {
		this.bookmarks = bookmarks;
		notifyDataSetChanged();
	}

	/** Audiobooks that have bookmarks (api/v2), shown in the same rows. */
	public void setData(List<BookmarkTo> books) {
		this.books = books;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Audiobooks win: with both lists set the count is books.size() and the e-book list is
		// ignored, and with neither set the list is empty.
		return books != null ? books.size() : bookmarks != null ? bookmarks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item, not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		BookmarkHolder holder = null;
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_book_mark, null);		
			holder = new BookmarkHolder(convertView);
			convertView.setTag(holder);
		}
		else
			holder = (BookmarkHolder) convertView.getTag();

		if (books != null) {
			ImageLoader.loadImage(context, holder.cover, books.get(position).getCover());
			holder.nameView.setText(books.get(position).getTitle());
			holder.countView.setText(books.get(position).getBookmarks().size() + context.getString(R.string.label_bookmark_counts));
			// Cleared because a recycled row may still show an e-book trial label.
			holder.trialView.setText("");
			return convertView;
		}
		ImageLoader.loadImage(context, holder.cover, bookmarks.get(position).downloadEBook.getBookCover());
		holder.nameView.setText(bookmarks.get(position).downloadEBook.getBookTitle());
		// The count is a number joined to the label text, so a size of 3 gives "3" followed by the
		// label.
		holder.countView.setText(bookmarks.get(position).size+context.getString(R.string.label_bookmark_counts));
		
		String str=bookmarks.get(position).downloadEBook.getBookUid();
		// A row is marked as a trial copy only when its uid is non-null and contains
		// AppConstants.trialTempKey.
		if(str!=null && str.contains(AppConstants.trialTempKey)){
			holder.trialView.setText(R.string.read_trail);
		} else {
			holder.trialView.setText("");
		}
		return convertView;
	}
	
	private class BookmarkHolder {
		private ImageView cover;
		
		private TextView trialView;
		
		private TextView nameView;
		
		private TextView countView;
		
		public BookmarkHolder(View container) {
			cover = (ImageView) container.findViewById(R.id.iv_book_cover);
			nameView = (TextView) container.findViewById(R.id.tv_book_name);
			trialView = (TextView) container.findViewById(R.id.tv_is_trial);
			countView = (TextView) container.findViewById(R.id.tv_book_mark_counts); 
		}
	}
}
