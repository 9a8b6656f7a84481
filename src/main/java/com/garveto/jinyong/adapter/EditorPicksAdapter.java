/*
 * Binds a list of recommended books to rows showing cover, title, recorder and a voice badge.
 * setBooks swaps the list and triggers a rebind, and getView reuses recycled rows through a holder
 * stored as the row tag. getCount treats a null list as empty, while getItem reads the list
 * directly and so expects a list to have been set.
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

public class EditorPicksAdapter extends BaseAdapter {
	private Context context;
	private List<BookSimpleEntity> books;

	public EditorPicksAdapter(Context context) {
		this.context = context;
	}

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EditorPicksHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_view_editor_picks, null);
			holder = new EditorPicksHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (EditorPicksHolder) convertView.getTag();
		}
		ImageLoader.loadImage(context, holder.cover, books.get(position).cover);
		// The badge is set visible on every bind, so a recycled row never keeps another
		// visibility.
		holder.voiceBadge.setVisibility(View.VISIBLE);
		holder.recorder.setText(books.get(position).recorder);
		holder.title.setText(books.get(position).title);
		return convertView;
	}

	/**
	 * Holds the five child views of item_view_editor_picks, which are looked up once when the row
	 * is inflated and read back from the tag afterwards.
	 */
	public class EditorPicksHolder {
		ImageView cover;
		TextView title;
		TextView voiceBadge;
		TextView recorder;
		TextView editorRecommend;

		public EditorPicksHolder(View convertView) {
			cover = (ImageView) convertView.findViewById(R.id.book_cover_image);
			title = (TextView) convertView.findViewById(R.id.book_title);
			voiceBadge = (TextView) convertView.findViewById(R.id.boyin);
			recorder = (TextView) convertView.findViewById(R.id.book_recorder);
			editorRecommend = (TextView) convertView.findViewById(R.id.book_editor_recommend);
		}
	}
}
