/*
 * Binds Reply items to row views and supplies the removal handler its list uses. A row shows the
 * replying comment's avatar, author, date and text, plus the nickname on the comment being
 * answered. The removal handler does one of two things: it deletes a whole comment on the server
 * and closes the hosting activity, or it drops one reply locally and informs the server.
 */
package com.garveto.jinyong.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.underworld.EventCommentActivity;
import com.garveto.jinyong.dao.Account;
import com.garveto.jinyong.dao.Reply;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.other.HeaderBitmapAjaxCallback;
import com.garveto.jinyong.widget.ScrollBackListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplyAdapter extends SuperAdapter<Reply> {

	/**
	 * One inflated row per list position, filled by getView(int); the list's convertView is not
	 * used.
	 */
	public HashMap<Integer, View> views = null;

	public ReplyAdapter(Context context) {
		super(context);
		views = new HashMap<Integer, View>();
	}

	public ReplyAdapter(Context context, ArrayList datas) {
		super(context, datas);
		views = new HashMap<Integer, View>();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = getView(position);
		Holder holder = (Holder) view.getTag();
		Reply reply = getItem(position);
		Account account = MyApplication.getAccount();
		// The row is marked "true" when the logged-in user wrote the reply and "false" otherwise;
		// with no account it keeps its previous value.
		if (account != null)
			view.setContentDescription(String.valueOf(account.userId == reply.comment.account.userId));
		AQuery aq = new AQuery(holder.comment_head);
		// The avatar loads with memory and file caching at target width 100, falling back to
		// tou_small.
		aq.image(reply.comment.account.head, true, true, 100, R.drawable.tou_small, new HeaderBitmapAjaxCallback(context, HeaderBitmapAjaxCallback.SMALL));
		holder.comment_nickname.setText(reply.comment.account.nickname);
		holder.reply_nickname.setText(reply.replyTo.account.nickname);
		// Keeps the first ten characters of createdAt, so a shorter string throws.
		holder.reply_time.setText(reply.comment.createdAt.substring(0, 10));
		holder.reply_content.setText(reply.comment.content);
		return view;
	}

	private View getView(int position) {
		View view = null;
		try {
			view = views.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// First use of a position: inflate the layout, inject the Holder fields and keep the
		// holder in the tag for the bind step.
		if (view == null) {
			view = View.inflate(context, R.layout.view_reply, null);
			Holder holder = new Holder();
			ViewUtils.inject(holder, view);
			view.setTag(holder);
			views.put(position, view);
		}
		return view;
	}

	@Override
	public ScrollBackListView.RemoveListener getRemoveListener() {
		return new ScrollBackListView.RemoveListener() {
			@Override
			public void removeItem(int position, Object tags) {
				// A negative position means the whole comment is targeted, with its id passed as
				// an Integer in tags.
				if (position < 0) {
					final int bookCommentId = (Integer) tags;
					final ProgressDialog dialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
					dialog.setMessage("正在提交……");
					dialog.show();
					// Both branches send the same delete request; the callbacks cast context, so
					// it must be a BaseActivity.
					if (context instanceof EventCommentActivity) {
						HttpHelper.deleteComment(bookCommentId, new HttpHelper.Callback() {
							@Override
							public void onSuccess(int statusCode, String result) {
								dialog.cancel();
								BaseActivity activity = (BaseActivity) context;
								// Success finishes with RESULT_OK, action 0 and the success
								// label's string resource id under "massage"; failure finishes
								// without a result.
								Intent intent = new Intent();
								intent.putExtra("action", 0);
								intent.putExtra("massage", R.string.label_delete_success);
								activity.setResult(Activity.RESULT_OK, intent);
								activity.finish();
							}

							@Override
							public void onFailure(int statusCode, String result) {
								dialog.cancel();
								((BaseActivity) context).finish();
							}
						});
					} else {
						HttpHelper.deleteComment(bookCommentId, new HttpHelper.Callback() {
							@Override
							public void onSuccess(int statusCode, String result) {
								dialog.cancel();
								BaseActivity activity = (BaseActivity) context;
								Intent intent = new Intent();
								intent.putExtra("action", 0);
								intent.putExtra("massage", R.string.label_delete_success);
								activity.setResult(Activity.RESULT_OK, intent);
								activity.finish();
							}

							@Override
							public void onFailure(int statusCode, String result) {
								dialog.cancel();
								((BaseActivity) context).finish();
							}
						});
					}
				} else {
					// The reply leaves the list before the server call, which gets no callback, so
					// its outcome is not seen here.
					Reply reply = getItem(position);
					datas.remove(reply);
					notifyDataSetChanged();
					HttpHelper.reply(reply.comment.commentId, null);
				}
			}
		};
	}

	/**
	 * Fields filled by ViewUtils.inject from the view ids in their annotations.
	 */
	public class Holder {
		@ViewInject(R.id.comment_head)
		public ImageView comment_head;
		@ViewInject(R.id.comment_nickname)
		public TextView comment_nickname;
		@ViewInject(R.id.reply_time)
		public TextView reply_time;
		@ViewInject(R.id.reply_content)
		public TextView reply_content;
		@ViewInject(R.id.reply_nickname)
		public TextView reply_nickname;
	}

}
