/*
 * Binds Favorite records to list rows, reusing rows through a Holder injected by ViewUtils. Each
 * row's cover comes from a local bitmap file when one exists; otherwise AQuery fetches it, showing
 * a default drawable until it loads. The title, recorder and descriptor fill the text views, with
 * escaped line breaks flattened to spaces.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

public class EventFavoriteAdapter extends SuperAdapter<Favorite> {

	public EventFavoriteAdapter(Context context) {
		super(context);
	}

	public EventFavoriteAdapter(Context context, ArrayList<Favorite> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row already carries its injected Holder in its tag, so only new rows are
		// inflated and injected.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_event_favorite,
					null);
			holder = new Holder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Favorite entity = getItem(position);
		File file = FileHelper.getBitmapFile(entity.image, false, false);
		// A cached file is decoded right away on this thread; otherwise AQuery loads the URL with
		// memory and file caching, a target width of 300 and book_default as the fallback image.
		if (file.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(file.toString());
			new AQuery(holder.event_image).image(bm);
		} else {
			new AQuery(holder.event_image).image(entity.image, true, true,300,
					R.drawable.book_default, new BookBitmapAjaxCallback(
							context));
		}
		holder.event_title.setText(entity.title);
		holder.event_creator.setText(entity.recorder);
		String detail = entity.descriptor;
		// These regexes match a backslash followed by r or n as literal text, not real control
		// characters: a descriptor holding the text a\nb becomes "a b".
		detail = detail.replaceAll("\\\\r", " ").replaceAll("\\\\n", " ");
		holder.event_detail.setText(detail);
		return convertView;
	}

	/**
	 * ViewUtils.inject fills these fields from the matching ids in view_event_favorite.
	 */
	public class Holder {
		@ViewInject(R.id.event_image)
		public ImageView event_image;
		@ViewInject(R.id.event_title)
		public TextView event_title;
		@ViewInject(R.id.event_creator)
		public TextView event_creator;
		@ViewInject(R.id.event_detail)
		public TextView event_detail;
	}

}
