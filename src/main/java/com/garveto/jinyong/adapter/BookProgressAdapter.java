/*
 * Feeds a ViewPager with one page per History entry, each showing a cover, the volume title and
 * the listening progress. The cover comes from a local file when one exists; otherwise it is
 * downloaded. The page's root view is both the pager key and the click target, with its History in
 * the tag. A click points the shared player helper at that book, posts a message to the event
 * player handler and opens PlayerActivity at the saved section and offset.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.listenlibrary.PlayerActivity;
import com.garveto.jinyong.dao.History;
import com.garveto.jinyong.helper.FileHelper;
import com.garveto.jinyong.other.BookBitmapAjaxCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookProgressAdapter extends PagerAdapter implements View.OnClickListener{
	private Context context = null;
	private List<History> datas = null;

	public BookProgressAdapter(Context context) {
		this.context = context;
		this.datas = new ArrayList<History>();
	}
	public BookProgressAdapter(Context context, List<History> datas) {
		this.context = context;
		this.setDatas(datas);
	}
	/**
	 * Replaces the list reference, then notifies, which also resets the page-rebuild counter
	 * below.
	 */
	public void setDatas(List<History> datas){
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.view_listened, null);

		History history = datas.get(position);
		// clicked and tag apply to the root view, which is how onClick gets the History back.
		AQuery aQuery =	new AQuery(view).clicked(this).tag(history);

		// For a null entry the view is returned but never added to the container.
		if(history!=null){
			File file = FileHelper.getBitmapFile(history.coverImage, true, true);
			System.out.println("bitmapFile = "+file.exists());
			if(file.exists()){
				aQuery.id(R.id.listened_image)
				.image(BitmapFactory.decodeFile(file.toString()));
			}else{
				aQuery.id(R.id.listened_image)
				.image(history.coverImage,true,true,300,R.drawable.book_default,new BookBitmapAjaxCallback(context,true,true));
			}
			aQuery.id(R.id.listened_title)
			.text(history.volumeTitle);
			aQuery.id(R.id.listened_progress)
			.text(String.format("%.2f%%", history.progress*100));

			container.addView(view);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		History history = (History)v.getTag();
		MyApplication application = ((BaseActivity)context).application;
		// The book is reassigned only when it differs, so volumeTitle is left alone when the same
		// book is resumed.
		if(application.bookPlayerHelper.bookId != history.bookId){
			application.bookPlayerHelper.setBookId(history.bookId);
			application.bookPlayerHelper.volumeTitle=history.volumeTitle;
		}
		// Message code 3 is interpreted by the event player handler.
		application.eventPlayerHelper.handler.sendEmptyMessage(3);
		Intent intent = new Intent(context,PlayerActivity.class);
		intent.putExtra("action", "start");
		intent.putExtra("position", history.sectionNumber);
		intent.putExtra("offset", history.offset);
		intent.putExtra("bookid", history.bookId);
		context.startActivity(intent);
	}

//	解决更新问题
	private int mChildCount = 0;

	@Override
	public void notifyDataSetChanged() {
	// Records how many pages existed when the data changed, so getItemPosition can invalidate each
	// of them.
	mChildCount = getCount();
	super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
	// For the next mChildCount calls, returns POSITION_NONE so ViewPager destroys and re-creates
	// those pages instead of keeping stale ones. With 3 items, the first three calls return
	// POSITION_NONE, then the default POSITION_UNCHANGED applies.
	if ( mChildCount > 0) {
	mChildCount --;
	return POSITION_NONE;
	}
	return super.getItemPosition(object);
	}
}
