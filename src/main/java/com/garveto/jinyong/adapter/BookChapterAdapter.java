/*
 * Backs a list with one row per BookChapter, drawn with the view_book_favorite layout. Rows are
 * recycled: a new row is inflated, its Holder fields are filled by ViewUtils.inject and the Holder
 * is stored as the tag, while a recycled row gets its Holder back from the tag before each bind.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.dao.BookChapter;
import com.garveto.jinyong.other.BookBitmapAjaxCallback;

import java.util.List;

/**
 * The books of one chapter of the saga: cover, volume title, recorder and author. A row's id is
 * its book's id.
 */
public class BookChapterAdapter extends BaseAdapter {

	private final Context context;
	private final List<BookChapter> bookChapters;

	public BookChapterAdapter(Context context, List<BookChapter> bookChapters) {
		this.context = context;
		this.bookChapters = bookChapters;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getItemId still assume a non-null list, so they
		// are reached only when the count is above zero.
		return bookChapters != null ? bookChapters.size() : 0;
	}

	@Override
	public BookChapter getItem(int position) {
		return bookChapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The book's id, not the position, so two rows of the same book report the same id.
		return bookChapters.get(position).bookId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_book_favorite, null);
			holder = new Holder();
			// Must run before the fields are read: it fills each annotated Holder field by looking
			// up that id in convertView.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BookChapter bookChapter = bookChapters.get(position);
		// Memory and file caching on, target width 300, book_default while loading or on failure.
		new AQuery(holder.book_cover_image).image(bookChapter.coverImage, true, true, 300,
				R.drawable.book_default, new BookBitmapAjaxCallback(context));
		holder.book_title.setText(bookChapter.volumeTitle);
		holder.book_recorder.setText(bookChapter.recorder);
		holder.book_descriptor.setText(bookChapter.author);
		return convertView;
	}

	/**
	 * Each field is set by ViewUtils.inject from the id in its annotation.
	 */
	public class Holder {
		@ViewInject(R.id.book_cover_image)
		public ImageView book_cover_image;
		@ViewInject(R.id.book_title)
		public TextView book_title;
		@ViewInject(R.id.book_recorder)
		public TextView book_recorder;
		@ViewInject(R.id.book_descriptor)
		public TextView book_descriptor;
	}
}
