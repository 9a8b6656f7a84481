/*
 * Binds topic contents to list rows. Each row shows a cover, a title and the content's own text,
 * taken from whichever of book, bundle or ebook the item's product carries. Rows are reused
 * through a ViewHolder kept in the view tag, so every binding branch sets the visibility of the
 * audio views explicitly. The list comes from setContents and is kept by reference; until it
 * arrives the adapter reports no rows.
 */
package com.garveto.jinyong.activity.discovery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BooksBaseEntity;
import com.garveto.jinyong.entity.EBookSimpleEntity;
import com.garveto.jinyong.to.BookSimpleBundleEntity;
import com.garveto.jinyong.to.TopicContentsTo;
import com.garveto.jinyong.utils.ImageLoader;

import java.util.List;

public class TopicAdapter extends BaseAdapter {
	private Context context;
	private List<TopicContentsTo> contents;

	public TopicAdapter(Context context) {
		this.context = context;
	}

	public void setContents(List<TopicContentsTo> contents) {
		this.contents = contents;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null list, before the first setContents, counts as zero rows, so the ListView can be
		// attached before data arrives.
		return contents != null ? contents.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Only called for positions below getCount, which is zero while the list is null.
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when no recycled one is given. The holder stored in the tag
		// saves recycled rows the view lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_view_editor_picks, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			convertView.setContentDescription(String.valueOf(true));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The branches run in the order book, bundle, ebook. If more than one is present, the
		// later one's cover, title and visibility win.
		BooksBaseEntity booksEntity = contents.get(position).getProduct().getBook();
		BookSimpleBundleEntity bundle = contents.get(position).getProduct().getBundle();

		EBookSimpleEntity ebook = contents.get(position).getProduct().getEbook();
		if (booksEntity != null) {
			ImageLoader.loadImage(context, holder.cover, booksEntity.cover);
			holder.editorRecommend.setText(contents.get(position).getContent());
			holder.title.setText(booksEntity.title);
			// Only the book branch shows the audio tag and recorder. The bundle and ebook branches
			// hide both.
			holder.audioTag.setVisibility(View.VISIBLE);
			holder.recorder.setVisibility(View.VISIBLE);
			holder.recorder.setText(booksEntity.recorder);
		}

		if (bundle != null) {
			ImageLoader.loadImage(context, holder.cover, bundle.getCover());
			holder.editorRecommend.setText(contents.get(position).getContent());
			holder.title.setText(bundle.getTitle());
			// INVISIBLE rather than GONE keeps the space these views take, so a bundle row keeps
			// the same layout as a book row.
			holder.audioTag.setVisibility(View.INVISIBLE);
			holder.recorder.setVisibility(View.INVISIBLE);
		}

		if (ebook != null) {
			ImageLoader.loadImage(context, holder.cover, ebook.getCover());
			holder.editorRecommend.setText(contents.get(position).getContent());
			holder.title.setText(ebook.getTitle());
			holder.audioTag.setVisibility(View.INVISIBLE);
			holder.recorder.setVisibility(View.INVISIBLE);
		}

		return convertView;

	}

	/**
	 * Holds a row's child views, looked up once per inflated row and read back on each rebind.
	 */
	public class ViewHolder {
		ImageView cover;
		TextView title;
		TextView audioTag;
		TextView recorder;
		TextView editorRecommend;

		public ViewHolder(View view) {
			cover = (ImageView) view.findViewById(R.id.book_cover_image);
			title = (TextView) view.findViewById(R.id.book_title);
			audioTag = (TextView) view.findViewById(R.id.boyin);
			recorder = (TextView) view.findViewById(R.id.book_recorder);
			editorRecommend = (TextView) view.findViewById(R.id.book_editor_recommend);

		}
	}

}
