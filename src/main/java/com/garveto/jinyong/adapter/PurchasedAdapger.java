/*
 * Lists purchased books in recycled rows with cover, volume title, recorder and purchase date. The
 * cover is decoded from a cached file when FileHelper reports one exists. Otherwise AQuery
 * downloads it with memory and file caching, a target width of 300 and book_default as the
 * fallback. Views are found once per inflated row through xUtils injection and reused through the
 * row's tag.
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
import com.garveto.jinyong.dao.PurchasedBook;
import com.garveto.jinyong.helper.FileHelper;
import com.garveto.jinyong.other.BookBitmapAjaxCallback;

import java.io.File;
import java.util.List;

public class PurchasedAdapger extends SuperAdapter<PurchasedBook>{

	public PurchasedAdapger(Context context) {
		super(context);
	}
	public PurchasedAdapger(Context context, List<PurchasedBook> datas) {
		super(context,datas);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflation and injection happen only for a new row. Recycled rows reuse the Holder stored
		// in their tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.view_purchased, null);
			holder = new Holder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		PurchasedBook purchasedBook = datas.get(position);
		// The false flags passed here are the ones this adapter uses for the cover lookup. The
		// pager adapter passes true for both.
		File file = FileHelper.getBitmapFile(purchasedBook.coverImage, false, false);
		if (file.exists()) {
				holder.book_cover_image.setImageBitmap(BitmapFactory.decodeFile(file.toString()));
		} else {
			new AQuery(holder.book_cover_image)
					.image(purchasedBook.coverImage,true,true,300, R.drawable.book_default, new BookBitmapAjaxCallback(context));
		}
		holder.book_title.setText(purchasedBook.volumeTitle);
		holder.book_recorder.setText(purchasedBook.recorder);
		// Shows only the first ten characters of purchasedTime. A shorter string throws
		// StringIndexOutOfBoundsException.
		holder.book_purchased_time.setText(purchasedBook.purchasedTime.substring(0,10));
		return convertView;
	}
	public class Holder {
		@ViewInject(R.id.book_cover_image)
		public ImageView book_cover_image;
		@ViewInject(R.id.book_title)
		public TextView  book_title;
		@ViewInject(R.id.book_recorder)
		public TextView  book_recorder;
		@ViewInject(R.id.book_purchased_time)
		public TextView  book_purchased_time;
	}

}
