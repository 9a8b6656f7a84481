/*
 * Shows saved favorites with cover, title, recorder and descriptor. The list handling comes from
 * SuperAdapter, and each row is bound in getView.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.callback.BookBitmapAjaxCallback;
import com.garveto.jinyong.dao.Favorite;
import com.lzy.okhttpserver.FileHelper;

import java.io.File;
import java.util.ArrayList;

public class BookFavoriteAdapter extends SuperAdapter<Favorite> {

	public BookFavoriteAdapter(Context context) {
		super(context);
	}

	public BookFavoriteAdapter(Context context, ArrayList<Favorite> objects) {
		super(context, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.view_book_favorite, null);
			holder = new Holder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The inherited getItem returns a Favorite directly, so no cast is needed here.
		Favorite favorite = getItem(position);
		File file = FileHelper.getBitmapFile(
				favorite.image, false, false);
		// If a cover file exists on disk, it is decoded and shown directly. Otherwise AQuery loads
		// favorite.image with memory and file caching on and a target width of 300. It falls back
		// to book_default, and BookBitmapAjaxCallback handles the result.
		if (file.exists()) {
			new AQuery(holder.book_cover_image).image(BitmapFactory.decodeFile(file.toString()));
		} else {
			new AQuery(holder.book_cover_image).image(favorite.image, true,
					true, 300, R.drawable.book_default,
					new BookBitmapAjaxCallback(context));
		}
		holder.book_title.setText(favorite.title);
		holder.book_recorder.setText(favorite.recorder);
		holder.book_descriptor.setText(favorite.descriptor);

		return convertView;
	}

	/**
	 * Fields are filled by ViewUtils.inject from the ids in view_book_favorite.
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
