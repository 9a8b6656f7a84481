/*
 * Binds each BookComment to a recycled comment row that shows the author's avatar, nickname, date,
 * text and like and reply counts. getView stores per-row data on the two counter views: the
 * comment id goes in the content description, the liked flag and the whole BookComment go in the
 * tags. One shared click listener reads them back, so it never needs the row position. Tapping
 * replies opens BookCommentActivity with that BookComment. Tapping likes, after a login check,
 * sends an add-like or delete-like request.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.listenlibrary.BookCommentActivity;
import com.garveto.jinyong.dao.BookComment;
import com.garveto.jinyong.dao.Comment;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.other.GoodRequestCallBack;
import com.garveto.jinyong.other.HeaderBitmapAjaxCallback;

import java.util.ArrayList;

public class BookCommentAdapter extends SuperAdapter<BookComment>{
	public BookCommentAdapter(Context context) {
		super(context);
	}
	public BookCommentAdapter(Context context,ArrayList<BookComment> datas) {
		super(context,datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		// Inflation, injection and listener wiring happen only for a new view. The listeners don't
		// depend on the row, so recycled views keep them.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.view_underword_details_talk, null);
			holder = new Holder();
			ViewUtils.inject(holder,convertView);
			holder.count_of_likes.setOnClickListener(onClick);
			holder.count_of_replies.setOnClickListener(onClick);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		BookComment bookComment = getItem(position);
		Comment comment = bookComment.comment;
		// The content description carries the comment id as a string because the tag slot is
		// already taken by the liked flag. onClick reads both back.
		holder.count_of_likes.setContentDescription(String.valueOf(comment.commentId));
		holder.count_of_likes.setTag(comment.hasLiked);
		holder.count_of_replies.setTag(bookComment);

		holder.count_of_likes.setText(String.valueOf(comment.countOfLikes));
		holder.count_of_replies.setText(String.valueOf(comment.countOfReplies));

		// Keeps the first ten characters of createdAt. A string shorter than ten characters throws
		// StringIndexOutOfBoundsException.
		holder.created_at.setText(comment.createdAt.substring(0,10));
		holder.content.setText(String.valueOf(comment.content));
		holder.account_nickname.setText(comment.account.nickname);
		// Loads the avatar with memory and file caching and a target width of 100. tou_small is
		// the fallback image.
		new AQuery(holder.account_head)
		.image(comment.account.head, true, true, 100, R.drawable.tou_small, new HeaderBitmapAjaxCallback(context));
		return convertView;
	}

	private class Holder {
		@ViewInject(R.id.account_head)
		public ImageView account_head = null;
		@ViewInject(R.id.account_nickname)
		public TextView  account_nickname = null;
		@ViewInject(R.id.created_at)
		public TextView  created_at = null;
		@ViewInject(R.id.content)
		public TextView  content = null;
		@ViewInject(R.id.count_of_likes)
		public TextView count_of_likes = null;
		@ViewInject(R.id.count_of_replies)
		public TextView  count_of_replies = null;
	}

	public View.OnClickListener onClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.count_of_replies:
				// The tag was set to the row's BookComment in getView, so the reply screen gets
				// the comment that was tapped.
				BookComment bookComment =(BookComment) v.getTag();
				Intent intent = new Intent(context,BookCommentActivity.class);
				intent.putExtra("bookComment", bookComment);
				context.startActivity(intent);
				break;
			case R.id.count_of_likes:
				// The tag was set from comment.hasLiked during binding and decides the direction
				// of the request below.
				boolean hasLiked = (Boolean)v.getTag();
				String commentId = v.getContentDescription().toString();
				// When checkLogin returns false, no request is sent.
				if(MyApplication.checkLogin(context)){
					if(hasLiked){
						// The clicked view goes to GoodRequestCallBack so the response can be
						// applied to that counter.
						HttpHelper.delCommentlike(commentId, new GoodRequestCallBack(v));
					}else{
						HttpHelper.addCommentlike(commentId, new GoodRequestCallBack(v));
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
