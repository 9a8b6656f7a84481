/*
 * Shows one event comment from the "eventComment" extra as the list header and loads its replies
 * into ReplyAdapter. Tapping a reply stores that reply's comment id in talk_submit's content
 * description and changes the input hint. talkSubmit sends that id as the reply target, or the top
 * comment's id when none is stored. After a successful reply, the target and hint are reset and
 * the replies are fetched again.
 */
package com.garveto.jinyong.activity.underworld;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.ReplyAdapter;
import com.garveto.jinyong.dao.Account;
import com.garveto.jinyong.dao.EventComment;
import com.garveto.jinyong.dao.Reply;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.JsonHelper;
import com.garveto.jinyong.other.GoodRequestCallBack;
import com.garveto.jinyong.other.HeaderBitmapAjaxCallback;
import com.garveto.jinyong.widget.ScrollBackListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCommentActivity extends BaseActivity {

	private EventComment eventComment = null;
	@ViewInject(R.id.talk_inputbox)
	private EditText talk_inputbox = null;
	@ViewInject(R.id.book_talk_listview)
	private ScrollBackListView talk_listview = null;
	@ViewInject(R.id.talk_submit)
	private TextView talk_submit;
	private ReplyAdapter adapter;
	/**
	 * A format string whose placeholder takes a reply author's nickname. It is filled in when the
	 * input hint is set.
	 */
	private String model;

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_underword_details_talk;
	}

	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_underword_details_talk).showBackButton().showPlayButton(R.drawable.ic_running_org);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {

		model = getString(R.string.label_edit_talk_to);
		
		// The extra is dereferenced below without a check, so this screen must be started with an
		// EventComment under "eventComment".
		eventComment = (EventComment) getIntent().getSerializableExtra("eventComment");

		adapter = new ReplyAdapter(this);
		
		// The header goes in before setAdapter, so the list wraps the adapter and every reply
		// position is shifted down by one.
		talk_listview.addHeaderView(getReplieView(eventComment));
		talk_listview.setAdapter(adapter);
		talk_listview.setRemoveListener(adapter.getRemoveListener());
		talk_listview.setOnItemClickListener(getReplyListener());
		HttpHelper.replies(eventComment.comment.commentId, getReplyCallBack());
	}

	private HttpHelper.Callback getReplyCallBack() {

		return new HttpHelper.Callback() {

			@Override
			public void onSuccess(int statusCode, String result) {
				try {
					System.out.println("result = " + result);
					// The body must hold a "data" array. If it doesn't, or the body isn't JSON,
					// the error is only logged and the list keeps its current rows.
					JSONArray data = new JSONObject(result)
							.getJSONArray("data");
					adapter.setDatas(JsonHelper
							.getReplys(data));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String result) {
				showFailed2LoadAlertBlok();
			}
		};
	}

	private View getReplieView(EventComment eventComment) {
		View view = View.inflate(getApplicationContext(),
				R.layout.view_underword_details_talk_details, null);
		Account account = MyApplication.getAccount();
		// The content description holds "true" only when someone is logged in and their userId
		// equals the comment author's; otherwise it holds "false". The tag holds the comment id.
		view.setContentDescription(String.valueOf(account != null && eventComment.comment.account.userId == account.userId));
		view.setTag(eventComment.comment.commentId);
		
		ImageView account_head = (ImageView) view
				.findViewById(R.id.account_head);
		TextView account_nickname = (TextView) view
				.findViewById(R.id.account_nickname);
		TextView created_at = (TextView) view.findViewById(R.id.created_at);
		TextView count_of_likes = (TextView) view
				.findViewById(R.id.count_of_likes);
		TextView content = (TextView) view.findViewById(R.id.content);

		content.setText(eventComment.comment.content);
		// Only the first ten characters of createdAt are kept. A string shorter than ten
		// characters would make substring throw.
		created_at.setText(eventComment.comment.createdAt.substring(0, 10));
		account_nickname.setText(eventComment.comment.account.nickname);
		count_of_likes.setText(String.valueOf(eventComment.comment.countOfLikes));
		count_of_likes.setContentDescription(String.valueOf(eventComment.comment.commentId));
		// The tag holds the Boolean hasLiked flag, which the click listener reads to choose
		// between removing and adding a like.
		count_of_likes.setTag(eventComment.comment.hasLiked);
		count_of_likes.setOnClickListener(getGoodClickLisetner());
		
		new AQuery(account_head).image(eventComment.comment.account.head,
				true, true, 150, R.drawable.tou_middle,
				new HeaderBitmapAjaxCallback(this, HeaderBitmapAjaxCallback.MIDDLE));
		return view;
	}

	private android.view.View.OnClickListener getGoodClickLisetner() {
		
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id always comes from the header comment, whatever view was tapped.
				int commentId = eventComment.comment.commentId;
				if(MyApplication.checkLogin(EventCommentActivity.this)){
					// true means the comment is already liked, so the like is removed; otherwise
					// one is added. Each request gets a GoodRequestCallBack built with the tapped
					// view.
					if((Boolean)v.getTag()){
						HttpHelper.delCommentlike(String.valueOf(commentId), new GoodRequestCallBack(v));
					}else{
						HttpHelper.addCommentlike(String.valueOf(commentId), new GoodRequestCallBack(v));
					}
				}
			}
		};
	}

	@OnClick(R.id.talk_submit)
	public void talkSubmit(View view) {

		
		String talkContent = talk_inputbox.getText().toString();

		if ("".equals(talkContent)) {
			DialogHelper.showPrompt(this, R.string.dialog_message_talk_space,
					null);
		} else if(MyApplication.checkLogin(this)){
			// view is talk_submit, and getReplyListener writes a reply's id into its content
			// description. For example, tapping the reply with id 42 stores "42", so the call gets
			// (42, top comment id, text). A null description sends the top comment id twice.
			CharSequence content = view.getContentDescription();
			// 第一个参数是要回复的评论id，第二个是所属评论的id
			HttpHelper.reply(
					content == null ? eventComment.comment.commentId : Integer.valueOf(content.toString()), eventComment.comment.commentId, talkContent, replyCallBack);
		}
	}

	/**
	 * The field is set when the activity object is built, so one callback instance handles every
	 * reply request.
	 */
	private HttpHelper.Callback replyCallBack = new HttpHelper.Callback() {

		@Override
		public void onSuccess(int statusCode, String result) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(talk_inputbox.getWindowToken(), 0);
			showAlertBlok(R.string.label_comment_success,
					BaseActivity.CHANGE, null);
			talk_inputbox.setText("");
			talk_inputbox.setHint(R.string.label_edit_talk_hint);
			// Clearing the stored target makes the next reply go to the top comment again, which
			// matches the hint reset above.
			talk_submit.setContentDescription(null);
			HttpHelper.replies(eventComment.comment.commentId,
					getReplyCallBack());
		}

		@Override
		public void onFailure(int statusCode, String result) {

			try {
				JSONObject data = new JSONObject(result);
				JSONObject inner = data.optJSONObject("data");
				String msg = inner != null ? inner.optString("msg") : data.optString("msg");
				showAlertBlok(msg, BaseActivity.ERROR, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	public AdapterView.OnItemClickListener getReplyListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// parent.getAdapter() is the wrapper that includes the header. The header row has
				// no data and returns null, so tapping it is ignored by the check below.
				Reply reply = (Reply) parent.getAdapter().getItem(position);
				if (reply != null) {
					talk_submit.setContentDescription(String
							.valueOf(reply.comment.commentId));
					talk_inputbox.setHint(String.format(model,
							reply.comment.account.nickname));
				}
			}
		};
	}
}
