/*
 * Shows a swipeable gallery of book images passed in through the launching Intent, with a caption
 * and an "n/total" counter that follow the current page. onCreate inflates the layout and lets
 * xUtils fill the @ViewInject fields. initialize then reads the "title" and "images" extras, hands
 * the list to BookImageAdapter and to refreshView, and labels the first page.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.BookImageAdapter;
import com.garveto.jinyong.entity.ImageEntity;

import java.util.ArrayList;

public class BookImageActivity extends Activity {

	@ViewInject(R.id.book_image_viewpager)
	private ViewPager book_image_viewpager;

	@ViewInject(R.id.book_image_title)
	private TextView book_image_title;

	@ViewInject(R.id.book_image_position)
	private TextView book_image_position;

	@ViewInject(R.id.text_title)
	private TextView text_title;

	private ArrayList<ImageEntity> bookImages = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		super.setContentView(R.layout.activity_book_image);
		// Must run after setContentView and before initialize, because the injected view fields
		// stay null until the layout exists and xUtils binds them.
		ViewUtils.inject(this);
		initialize();
	}

	private void initialize() {
		text_title.setText(getIntent().getStringExtra("title"));
		bookImages = (ArrayList<ImageEntity>) getIntent().getSerializableExtra(
				"images");
		book_image_viewpager.setAdapter(new BookImageAdapter(this, bookImages));
		book_image_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				refreshView(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Selecting the first page fires no page-change event, so the labels are set here by hand.
		refreshView(0);
	}

	public void refreshView(int position) {
		// If the "images" extra is missing or the position is out of range, the exception is only
		// printed and the labels keep their previous text; for position 2 of a 5-item list the
		// counter reads "3/5".
		try {
			book_image_title.setText(bookImages.get(position).getTitle());
			book_image_position.setText(String.format("%d/%d", position + 1,
					bookImages.size()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick({ R.id.img_back })
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}
}
