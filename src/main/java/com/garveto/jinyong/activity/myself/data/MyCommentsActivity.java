/*
 * Lists every comment and reply the account has posted, each as a group in an expandable list, and
 * lets the user delete one from a dialog at the bottom opened by tapping its group. Each JSON
 * entry becomes one of three transfer types, chosen by what its reply_to object contains. A delete
 * picks the endpoint by the element's runtime type and, on success, reloads the whole list.
 * onResume and each successful delete use the same load callback, which clears comments, rebuilds
 * it and sets a new adapter.
 */
package com.garveto.jinyong.activity.myself.data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.MycomentsAdapter;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.to.MyBookCommentsTo;
import com.garveto.jinyong.to.MyEventCommentsTo;
import com.garveto.jinyong.to.MyReplyCommentsTo;
import com.garveto.jinyong.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentsActivity extends BaseActivity
{
	@ViewInject(R.id.ptrelv_my_comments)
	private PullToRefreshExpandableListView ptrelv_my_comments;
	@ViewInject(R.id.rl_empty)
	private RelativeLayout rl_empty;
	private MycomentsAdapter mycomentsAdapter;
	/**
	 * A mixed list of MyBookCommentsTo, MyReplyCommentsTo and MyEventCommentsTo objects. A group
	 * position is used directly as an index into it.
	 */
	private List<Object> comments;
	// 删除评论的对话框
	private Dialog deleteDialog;
	/**
	 * Holds the layout of the dialog shown last. bindDialogEvent finds its buttons here, so it
	 * must be set before that call.
	 */
	private View mDialogView;

	@Override
	public void setTitleBar()
	{
		this.setTitleText(getString(R.string.title_my_coments),R.color.font_0);
		setTitleBarBackground(R.color.bar);
		showBackButton(1);
	}

	@Override
	protected void initialize(Bundle savedInstanceState)
	{
		super.initialize(savedInstanceState);
		comments = new ArrayList<Object>();
		// A null group indicator removes the expand arrow from each group.
		ptrelv_my_comments.getRefreshableView().setGroupIndicator(null);
		// Returning true consumes the tap, so tapping a group opens the delete dialog instead of
		// collapsing it.
		ptrelv_my_comments.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				showDeleteDialog(groupPosition);
				return true;
			}
		});
		// Pulling is disabled, so the list reloads only in onResume or after a delete.
		ptrelv_my_comments.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	public void showDeleteDialog(final int position) {
		// 构造对话框
		deleteDialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, so the custom layout set
		// below is what stays on screen.
		deleteDialog.show();
		// 加载对话框布局
		mDialogView = View.inflate(this, R.layout.delete_layout_dialog, null);
		// Setting gravity on the dialog's window places it at the bottom of the screen.
		deleteDialog.getWindow().setGravity(Gravity.BOTTOM);// 设置显示在底部
		deleteDialog.getWindow().setContentView(mDialogView);
		// 对话框按钮点击事件的处理
		bindDialogEvent(position);
	}

	private void bindDialogEvent(final int groupPosition) {
		Button bt_delete = (Button) mDialogView.findViewById(R.id.bt_delete);
		Button bt_cancel = (Button) mDialogView.findViewById(R.id.bt_cancel2);
		bt_delete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Log.e("comments.size()",""+comments.size());
				// Book and event comments go to deleteComment, and replies go to deleteReply. Any
				// other object sends no request, but the dialog still closes.
				if (comments.get(groupPosition) instanceof MyBookCommentsTo)
				{
					HttpHelper.deleteComment(((MyBookCommentsTo) comments.get(groupPosition)).getId(), getDeleteCommentCallBack());
				}else if (comments.get(groupPosition) instanceof MyEventCommentsTo){
					HttpHelper.deleteComment(((MyEventCommentsTo) comments.get(groupPosition)).getId(), getDeleteCommentCallBack());
				}else if (comments.get(groupPosition) instanceof MyReplyCommentsTo){
					HttpHelper.deleteReply(((MyReplyCommentsTo) comments.get(groupPosition)).getId(), getDeleteCommentCallBack());
				}

				// The dialog closes as soon as the request is started, before any answer arrives.
				deleteDialog.dismiss();
			}
		});

		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteDialog.dismiss();
			}
		});
	}
	private HttpHelper.Callback getDeleteCommentCallBack() {
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Toast.makeText(MyCommentsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				// After a successful delete the full list is fetched again; the row is not removed
				// locally.
				HttpHelper.Accountcomments(getAccountCommentsCallback());
			}
			@Override
			public void onFailure(int statusCode, String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					String msg = jsonObject.optString("msg");
					Toast.makeText(MyCommentsActivity.this, msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		HttpHelper.Accountcomments(getAccountCommentsCallback());
	}

	private HttpHelper.Callback getAccountCommentsCallback()
	{
		return new HttpHelper.Callback()
			{
				@Override
				public void onSuccess(int statusCode, String content)
				{
					Log.e("请求网络成功", "" + content);
					try
					{
						// Clearing first keeps a reload from appending to the earlier entries.
						comments.clear();
						JSONObject json = new JSONObject(content);
						JSONArray jacomments = json.optJSONArray("comments");
						int length = jacomments.length();
						if (length == 0)
						{
							// INVISIBLE hides the list but keeps its space in the layout, while
							// rl_empty is shown.
							ptrelv_my_comments.setVisibility(View.INVISIBLE);
							rl_empty.setVisibility(View.VISIBLE);

						} else
						{
							ptrelv_my_comments.setVisibility(View.VISIBLE);
							rl_empty.setVisibility(View.GONE);
                            // These objects are placeholders that each pass overwrites. Only the
                            // parsed objects added to comments are kept.
                            JSONObject jsonTo=new JSONObject();
							JSONObject jsonReplyBook=new JSONObject();
                            MyBookCommentsTo myBookCommentsTo =new MyBookCommentsTo();
                            MyEventCommentsTo myEventCommentsTo =new MyEventCommentsTo();
                            MyReplyCommentsTo myReplyCommentsTo= new MyReplyCommentsTo();

							for (int i = 0; i < jacomments.length(); i++)
							{
								jsonTo=(JSONObject)jacomments.get(i);
								jsonReplyBook=jsonTo.optJSONObject("reply_to");
								// If reply_to has a book object the entry is a book comment;
								// otherwise, if it has a root_comment, it is a reply; anything
								// else is an event comment. For example,
								// {"reply_to":{"root_comment":{…}}} becomes a MyReplyCommentsTo.
								// The entry is turned back into a string and parsed by Gson into
								// the chosen class.
								if (jsonReplyBook.optJSONObject("book")!=null){
									myBookCommentsTo=new GsonUtil().parseJson(jsonTo.toString(),MyBookCommentsTo.class);
									comments.add(myBookCommentsTo);
								}else if(jsonReplyBook.optJSONObject("root_comment")!=null){
									myReplyCommentsTo=new GsonUtil().parseJson(jsonTo.toString(),MyReplyCommentsTo.class);
									comments.add(myReplyCommentsTo);
								}else {
									myEventCommentsTo=new GsonUtil().parseJson(jsonTo.toString(),MyEventCommentsTo.class);
									comments.add(myEventCommentsTo);
								}
							}
							// A new adapter is built and set on every load, and setData then gives
							// it the same comments list.
							mycomentsAdapter = new MycomentsAdapter(MyCommentsActivity.this, comments);
							ptrelv_my_comments.getRefreshableView().setAdapter(mycomentsAdapter);
							mycomentsAdapter.setData(comments);
							// Every group is expanded once the adapter is set, because expandGroup
							// needs its groups to exist. Since group taps are consumed, the groups
							// stay open.
							for (int i = 0; i < comments.size(); i++)
							{
								ptrelv_my_comments.getRefreshableView().expandGroup(i);
							}
						}
					} catch (JSONException e){
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, String content)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(content);
						String msg = jsonObject.optString("msg");
						// The server's msg is appended to the fixed failure text; a body that is
						// not JSON shows no toast.
						Toast.makeText(MyCommentsActivity.this, getString(R.string.toast_comment_failture)+msg, Toast.LENGTH_SHORT).show();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			};
	}

	@Override
	public int getContentLayoutId()
	{
		return R.layout.activity_my_comments;
	}

}
