/*
 * Shows one comment and its replies in a pull-to-refresh list, and lets the user reply or toggle a
 * like on it. initialize reads the intent extras, binds the adapter to the shared mComments list,
 * adds the header view, then calls getData, whose callback refills mComments and fills the header
 * from mCommentsBean. Pulling down reloads through getData, and pulling up pages through
 * getMoreData. Clicks on the header, the reply count or a row set replayId and the input hint,
 * which reportBookComment then sends with commentId through HttpHelper.addReplay.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.CommentAdapter;
import com.garveto.jinyong.callback.GoodRequestCallBack2;
import com.garveto.jinyong.dao.FailureRequest;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.to.CommentsTo;
import com.garveto.jinyong.to.ReplyTo;
import com.garveto.jinyong.utils.CommentSoftUtils;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.utils.TimeUtil;
import com.garveto.jinyong.utils.ZanChooseUtils;

import java.util.ArrayList;
import java.util.List;

public class BookCommentActivity2 extends BaseActivity {

	private LinearLayout comment_header;
	private ImageView comment_iv_icon;
	private TextView comment_tv_user_id;
	private TextView comment_tv_content;
	private TextView comment_tv_time;
	private TextView comment_tv_zan;
	private TextView comment_tv_content_of_replay;//几条回复

	/**
	 * 评论ListView
	 */
	private PullToRefreshListView lv_book_comment = null;
	/**
	 * Read from the "commentId" extra, defaulting to 0, and used by every load, paging and reply
	 * request.
	 */
	private int commentId;
	private List<ReplyTo> mComments;  //回复列表
	private CommentsTo mCommentsBean; //发表的评论

	private EditText et_comment;

	private TextView btn_commit;

	/**
	 * Target of the next reply: -1 means the top comment, and any other value is the id of a reply
	 * tapped in the list. reportBookComment sends it as it stands.
	 */
	private int replayId;

	/**
	 * Format string from label_edit_talk_to, filled with a nickname through String.format to build
	 * the input hint.
	 */
	private String model;
	/**
	 * Holds the same mComments instance. The list is only cleared and refilled, never reassigned,
	 * so the adapter always shows its current contents after notifyDataSetChanged.
	 */
	private CommentAdapter adapter;// 评论界面适配器

	/**
	 * 设置title的信息
	 */
	@Override
	public void setTitleBar() {
		setTitleText("评论详情", R.color.font_0)
				.showBackButton(1)
				.setTitleBarBackground(R.color.bar);
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_book_comment;
	}

	/**
	 * 初始化Header的控件(被回复的评论)
	 */
	private void initHeaderView(View view) {
		comment_header = (LinearLayout) view.findViewById(R.id.comment_header);
		comment_iv_icon = (ImageView) view.findViewById(R.id.comment_iv_icon);
		comment_tv_user_id = (TextView) view
				.findViewById(R.id.comment_tv_user_id);
		comment_tv_content = (TextView) view
				.findViewById(R.id.comment_tv_content);
		comment_tv_time = (TextView) view.findViewById(R.id.comment_tv_time);
		comment_tv_zan = (TextView) view.findViewById(R.id.comment_tv_zan);
		comment_tv_content_of_replay = (TextView) view
				.findViewById(R.id.comment_tv_content_of_replay);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showPlayButton(R.drawable.ic_running_org);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		lv_book_comment = (PullToRefreshListView) findViewById(R.id.lv_book_comment);
		// ll_comment is the input bar container, declared at the end of the class; it is shown
		// from the start here.
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		btn_commit = (TextView) findViewById(R.id.btn_commit);
		et_comment = (EditText) findViewById(R.id.et_comment);
		ll_comment.setVisibility(View.VISIBLE);

		// 设置按钮点击事件
		MyOnClickListener listener = new MyOnClickListener();
		btn_commit.setOnClickListener(listener);

		// 回复提示的格式字符串
		model = getString(R.string.label_edit_talk_to);

		// 拿到相应的评论的id
		commentId = getIntent().getIntExtra("commentId", 0);

		// When the extra is absent, -1 makes the first reply go to the top comment, the same value
		// the header clicks set.
		replayId = getIntent().getIntExtra("replayId", -1);

		nickName = getIntent().getStringExtra("nickName");
		// 初始化存放数据的ArrayList
		mComments = new ArrayList<ReplyTo>();

		// 初始化适配器
		adapter = new CommentAdapter(BookCommentActivity2.this, mComments,
				et_comment);

		// initHeaderView must run before comment_header gets its listener below, or that field is
		// still null. The header is also added before setAdapter, which older ListView versions
		// require.
		View view = View.inflate(this, R.layout.view_underword_details_talk_v2,
				null);
		initHeaderView(view);
		lv_book_comment.getRefreshableView().addHeaderView(view);

		lv_book_comment.setAdapter(adapter);
		lv_book_comment.setOnItemClickListener(new MyOnItemClickListener());
		// BOTH enables pull-down (reload) and pull-up (next page).
		lv_book_comment.setMode(PullToRefreshBase.Mode.BOTH);
		lv_book_comment.setOnRefreshListener(new MyOnRefreshListener());
		comment_header.setOnClickListener(listener);
		if (nickName != null) {
			et_comment.setHint(String.format(model, nickName));
		}
		getData();
	}

	/**
	 * 加载评论内容
	 */
	private void getData() {
		LogUtil.e("TAG", "commentId == " + commentId);
		HttpHelper.getComment(commentId , getCommentCallBack());
	}

	private HttpHelper.Callback getCommentCallBack() {
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String result) {
				// Each load replaces mCommentsBean; getMoreData treats null as "not loaded yet"
				// and does nothing.
				mCommentsBean = new GsonUtil().parseJson(result,
						CommentsTo.class);
				// Clearing first makes a reload replace the list rather than append to pages
				// already fetched.
				mComments.clear();
				mComments.addAll(mCommentsBean.getReplies());
				// 解析header
				setHeaderView(); 
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, String result) {
				LogUtil.e("TAG", "BookCommentActivity2 == onFailure == "
						+ statusCode + result);
			}
		};
	}

	private void setHeaderView() {
		ImageLoaderUtils.touIcon(BookCommentActivity2.this, comment_iv_icon,
				mCommentsBean.getAccount().getHead());
		comment_tv_user_id.setText(mCommentsBean.getAccount().getNickname());
		comment_tv_content.setText(mCommentsBean.getContent());
		comment_tv_time.setText(TimeUtil.getTimeGap(mCommentsBean
				.getCreated_at()));
		// The like id travels in the content description and the liked state in the tag; the
		// comment_tv_zan click reads both back from the view.
		comment_tv_zan.setContentDescription(String.valueOf(mCommentsBean
				.getId()));
		comment_tv_zan.setTag(mCommentsBean.isHas_liked());
		if (mCommentsBean.isHas_liked()) {
			ZanChooseUtils.hasZan(BookCommentActivity2.this, comment_tv_zan);
		} else {
			ZanChooseUtils.noZan(BookCommentActivity2.this, comment_tv_zan);
		}
		comment_tv_zan.setText(mCommentsBean.getCount_of_likes() + "");
		comment_tv_content_of_replay.setText(mCommentsBean.getCount_of_replies()
				+ "");
		comment_tv_content_of_replay.setTag(mCommentsBean);

		// Runs on every reload, so the two views get a fresh listener each time and the previous
		// one is replaced.
		MyOnClickListener listener = new MyOnClickListener();
		comment_tv_zan.setOnClickListener(listener);
		comment_tv_content_of_replay.setOnClickListener(listener);
	}

	/**
	 * 上拉加载更多回复
	 */
	private void getMoreData() {
		// 评论尚未加载完成
		if (mCommentsBean == null) {
			return;
		}
		// Tests the replies of the last full load in mCommentsBean, not the pages appended since.
		// If that load returned no replies, only the "finished" toast shows and no request is
		// made.
		if (mCommentsBean.getReplies().size() > 0) {
			LogUtil.e("TAG", "mComments.size() == " + mComments.size());
			// The created_at of the last displayed reply is the paging cursor sent with commentId.
			String created_at = mComments.get(mComments.size() - 1)
					.getCreated_at();
			HttpHelper.getMoreRepliesByT(commentId, created_at,
					new HttpHelper.Callback() {
						@Override
						public void onSuccess(int statusCode, String result) {
							CommentsTo comment = new GsonUtil().parseJson(
									result, CommentsTo.class);
							// An empty page leaves the list unchanged and tells the user that all
							// replies are loaded.
							if (comment.getReplies().size() > 0) {
								mComments.addAll(comment.getReplies());
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(BookCommentActivity2.this,
										R.string.finish_comment,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, String result) {
							LogUtil.e("TAG", "statusCode + " + statusCode
									+ " result == " + result);
							// The failure body is parsed as FailureRequest so its message can be
							// shown in the toast.
							FailureRequest request = new GsonUtil().parseJson(result,
									FailureRequest.class);
							Toast.makeText(BookCommentActivity2.this,
									request.getMsg(), Toast.LENGTH_SHORT).show();
						}
					});

		} else {
			Toast.makeText(this, R.string.finish_comment, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_commit:
					// 回复评论
					String commentStr = et_comment.getText().toString();
					reportBookComment(commentStr);
					break;
				case R.id.comment_header:
					// Tapping the header targets the top comment, so the reply target is reset
					// before the keyboard opens.
					replayId = -1;
					// 点击展开键盘，输入评论
					CommentSoftUtils.showCommentView(BookCommentActivity2.this,
							ll_comment, et_comment);
					if ((mCommentsBean != null)
							&& (null != mCommentsBean.getAccount().getNickname())) {
						et_comment.setHint(String.format(model, mCommentsBean
								.getAccount().getNickname()));
					}
					break;
				case R.id.comment_tv_zan:
					// A true tag means the comment is already liked, so the click removes the
					// like; false adds one. GoodRequestCallBack2 receives the view to update it.
					boolean tag = (Boolean) v.getTag();
					// 1.获得评论Id，
					String likeId = v.getContentDescription().toString();
					if (MyApplication.checkLogin(BookCommentActivity2.this)) {// 判断用户是否登陆
						if (tag) {
							// 2.请求接口
							LogUtil.e("TAG", "删除赞");
							HttpHelper.delCommentlike(
									likeId, new GoodRequestCallBack2(
											BookCommentActivity2.this, v));

						} else {
							LogUtil.e("TAG", "增加赞");
							HttpHelper.addCommentlike(
									likeId, new GoodRequestCallBack2(
											BookCommentActivity2.this, v));

						}
					}
					break;
				case R.id.comment_tv_content_of_replay:
					// Like the header click: the reply goes to the top comment, and the hint names
					// its author.
					replayId = -1;
					CommentSoftUtils.showCommentView(BookCommentActivity2.this,
							ll_comment, et_comment);
					// 提示回复的是该评论的作者
					et_comment.setHint(String.format(model,
							mCommentsBean.getAccount().getNickname()));
					break;
				default:
					break;
			}
		}
	}


	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			LogUtil.e("TAG", "position == " + position);
			// Maps the ListView position, which counts the header rows, to an index in mComments.
			// For example, position 2 gives index 0. Out-of-range values are clamped: position 1
			// gives -1, which becomes 0, and with 3 replies position 7 gives 5, which becomes 2.
			position = position - 2;// 调整ListView与Position之间的误差
			// With no replies loaded, tapping a row does nothing.
			if (mComments.size() != 0) {
				if (position < 0) {// 当点击块超出位置范围改变到position
					position = 0;
				} else if (position >= mComments.size()) {
					position = mComments.size() - 1;
				}
				String nickname = mComments.get(position).getAccount()
						.getNickname();
				// The next reply targets this reply's id instead of the top comment.
				replayId = mComments.get(position).getId();
				CommentSoftUtils.showCommentView(BookCommentActivity2.this,
						ll_comment, et_comment);
				et_comment.setHint(String.format(model, nickname));
			}
		}
	}

	private class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getData();
			// The spinner is closed after a fixed 1000 ms whether or not the request has finished.
			final PullToRefreshBase<ListView> finalRefreshView = refreshView;
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					finalRefreshView.onRefreshComplete();
				}
			}, 1000);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getMoreData();
			final PullToRefreshBase<ListView> finalRefreshView = refreshView;
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					finalRefreshView.onRefreshComplete();
				}
			}, 1000);
		}
	}

	/**
	 * 发表回复
	 */
	private void reportBookComment(final String commentStr) {
		// Only an exactly empty string is rejected; text made only of spaces is still sent.
		if (("").equals(commentStr)) {
			Toast.makeText(this, R.string.dialog_message_talk_space,
					Toast.LENGTH_SHORT).show();
		} else {
			if (MyApplication.checkLogin(BookCommentActivity2.this)) {// 判断是否登录
				try {
					// Saved before the field is cleared so onFailure can put the text back.
					pendingReply = commentStr;
					if (null != et_comment) {
						et_comment.setText("");
					}
					// 隐藏软键盘
					InputMethodManager inputManager = (InputMethodManager) BookCommentActivity2.this
							.getSystemService(BookCommentActivity2.this.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(
							ll_comment.getWindowToken(), 0);
					LogUtil.e("TAG", "评论 == commentId == " + commentId);
					LogUtil.e("TAG", "评论 == replayId == " + replayId);
					// Sends the text with the comment id and the current replayId (-1 for the top
					// comment).
					HttpHelper.addReplay(commentId,
							replayId, commentStr, getReportRequestCallBack());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	private HttpHelper.Callback getReportRequestCallBack() {
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String result) {
				LogUtil.e("TAG", "report === comment === onSuccess == " + result);
				Toast.makeText(BookCommentActivity2.this,
						R.string.label_comment_success, Toast.LENGTH_SHORT)
						.show();
				// Reloads the whole comment so the new reply appears, since getData replaces the
				// list.
				getData();
			}

			@Override
			public void onFailure(int statusCode, String result) {
				LogUtil.e("TAG", "statusCode == " + statusCode);
				LogUtil.e("TAG", "report === comment === onFailure == " + result);
				// Restores the failed text only if the user has not typed something new in the
				// meantime.
				if (null != et_comment && et_comment.getText().length() == 0) {
					et_comment.setText(pendingReply);
				}
				Toast.makeText(BookCommentActivity2.this, "回复失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	private LinearLayout ll_comment;
	/**
	 * Nickname from the intent extra, used only for the first hint.
	 */
	private String nickName;
	/**
	 * Text of the last submitted reply, kept for restoring after a failed send.
	 */
	private String pendingReply;
}
