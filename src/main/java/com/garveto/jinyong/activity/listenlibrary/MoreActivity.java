/*
 * Bottom-sheet "more" menu that shares the current book or section and offers a bookmarks or
 * book-details entry, feedback, and cancel. The "tag" extra chooses which extra entry is shown,
 * and the other extras supply the book id, section id, share text and image URL. Each share target
 * fills ShareSDK ShareParams and registers this activity as the PlatformActionListener. The SDK
 * callbacks post codes to the handler, which shows a toast, sets RESULT_OK and closes. Every click
 * and any unconsumed touch also set RESULT_OK and close.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.AddFeedbackActivity;
import com.garveto.jinyong.activity.myself.data.BookmarkActivity;
import com.garveto.jinyong.adapter.ShareAdapter;
import com.garveto.jinyong.dao.URL;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.utils.ToastUtil;

import java.util.HashMap;

public class MoreActivity extends Activity implements PlatformActionListener {
	public final static String URL = "http://www.app-site.example/app/android";
	public final static String YYB = "http://a.app.qq.com/o/simple.jsp?pkgname=com.garveto.jinyong";
	/**
	 * Base of the share link; the book id is appended, so book 12 links to this prefix followed by
	 * "12".
	 */
	public final static String YYB2 = "https://share.example/book/share/";

	/**
	 * Logging tag; initialize declares a local int of the same name, so code there must use
	 * this.tag.
	 */
	private String tag = MoreActivity.class.getSimpleName();
	@ViewInject(R.id.gv_play_more)
	private GridView gv_play_more;

	@ViewInject(R.id.tv_bookmark_list)
	private TextView tv_bookmark_list;

	@ViewInject(R.id.tv_complain)
	private TextView tv_complain;

	@ViewInject(R.id.play_more_cancle)
	private TextView play_more_cancle;

	@ViewInject(R.id.tv_book_detail)
	private TextView tv_book_detail;

	/**
	 * Zero means there is no section, so shares use the book page alone; a nonzero id first
	 * fetches that section's audio URL.
	 */
	private int mSectionId;
	/**
	 * Share text built from a string resource, using the "massage" extra and the book id as format
	 * arguments.
	 */
	private String mMassage;
	private String mImagePath;
	private String mBookTitle;
	private int mBookId;
	
	/**
	 * Set only by the Context constructor and read only for logging.
	 */
	private Context context;
	public MoreActivity(){
		
	}
	public MoreActivity(Context context){
		this.context = context;
		LogUtil.e(tag, "this.context == "+this.context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_more);
		this.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		this.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
		ViewUtils.inject(this);
		initialize();
	}

	private void initialize() {
		int tag = getIntent().getIntExtra("tag", 0);
		// Tag 1 shows the bookmark entry and tag 2 shows book details; any other value leaves both
		// views as the layout defines them, with no click listener attached.
		if (tag == 1) {
			tv_bookmark_list.setVisibility(View.VISIBLE);
			tv_book_detail.setVisibility(View.GONE);
			tv_bookmark_list.setOnClickListener(new MyOnClickListener());
		} else if (tag == 2) {
			mBookId = getIntent().getIntExtra("bookId", 0);
			mBookTitle = getIntent().getStringExtra("bookTitle");
			tv_bookmark_list.setVisibility(View.GONE);
			tv_book_detail.setVisibility(View.VISIBLE);
			tv_book_detail.setOnClickListener(new MyOnClickListener());
		}
		// Read again outside the branches, so every tag value gets a book id for sharing.
		mBookId = getIntent().getIntExtra("bookId", 0);
		mSectionId = getIntent().getIntExtra("sectionId", 0);
		LogUtil.e(this.tag, "mSectionId == "+mSectionId);
		mMassage = getString(R.string.label_share_model,
				getIntent().getStringExtra("massage"), mBookId);
		mImagePath = getIntent().getStringExtra("imagePath");

		// MyOnItemClickListener picks the share target by grid position alone, so the grid order
		// decides which target each cell triggers.
		gv_play_more.setAdapter(new ShareAdapter(this));

		tv_complain.setOnClickListener(new MyOnClickListener());
		play_more_cancle.setOnClickListener(new MyOnClickListener());
		gv_play_more.setOnItemClickListener(new MyOnItemClickListener());
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// 0 WeChat Moments, 1 WeChat, 2 QQ, 3 QZone, 4 Weibo, 5 SMS; any other position does
			// nothing.
			switch (position) {
				case 0:
					peng();
					break;
				case 1:
					wei();
					break;
				case 2:
					qq();
					break;
				case 3:
					qqZone();
					break;
				case 4:
					weiBo();
					break;
				case 5:
					SMS();
					break;
				default:
					break;
			}
		}
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_bookmark_list:
					Intent intent = new Intent();
					LogUtil.e(tag, "context == "+String.valueOf(context));
					// Bookmarks and feedback both need a login token; without one, only a toast is
					// shown.
					if (MyApplication.getToken() != null) {
						intent.setClass(MoreActivity.this, BookmarkActivity.class);
						MoreActivity.this.startActivity(intent);
					} else {
						ToastUtil.ToastShow(MoreActivity.this,
								getString(R.string.label_register_or_login));
					}
					break;
				case R.id.tv_book_detail:
					Intent i = new Intent();
					i.setClass(MoreActivity.this, BookDetailsActivity.class);
					i.putExtra("bookId", mBookId);
					i.putExtra("title", mBookTitle);
					MoreActivity.this.startActivity(i);
					break;
				case R.id.tv_complain:
					Intent i1 = new Intent();
					if (MyApplication.getToken() != null) {
						i1.setClass(MoreActivity.this, AddFeedbackActivity.class);
						MoreActivity.this.startActivity(i1);
					} else {
						ToastUtil.ToastShow(MoreActivity.this,
								getString(R.string.label_register_or_login));
					}
					break;
				default:
					break;
			}
			// Runs after every branch, including cancel and a missing login, so the menu always
			// closes; an activity started above has already been launched.
			setResult(RESULT_OK);
			exit();
		}
	}

	public void exit() {
		finish();
		overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setResult(RESULT_OK);
		exit();
		return true;
	}

	/**
	 * Plain-text SMS with an empty recipient, so the message app asks for one.
	 */
	private void SMS() {
		Platform.ShareParams sp = new Platform.ShareParams();
		// title标题，短信和邮件不用
		// text是分享文本，所有平台都需要这个字段
		sp.setAddress("");

		sp.setText(mMassage);

		Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);

		sms.setPlatformActionListener(this);
		// 调用the方法执行授权、分享等
		sms.share(sp);
	}

	/**
	 * Weibo gets the title, text and image URL, but no link.
	 */
	private void weiBo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(getString(R.string.app_name));
		sp.setText(mMassage);

		sp.setImageUrl(mImagePath);

		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		sina.setPlatformActionListener(this);
		// 执行图文分享
		sina.share(sp);
	}

	/**
	 * QZone links both the title and the site to web pages; the title link points to the book's
	 * share page.
	 */
	private void qqZone() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(getString(R.string.app_name));
		sp.setTitleUrl(YYB2 + mBookId); // 标题的超链接

		sp.setText(mMassage);
		sp.setImageUrl(mImagePath);
		sp.setSite(getString(R.string.app_name));
		sp.setSiteUrl("http://www.app-site.example/home/");
		Platform qzone2 = ShareSDK.getPlatform(QZone.NAME);

		qzone2.setPlatformActionListener(this);
		// 执行图文分享
		qzone2.share(sp);
	}

	/**
	 * With no section, a WeChat web-page share goes out at once; otherwise the section's download
	 * URL is fetched and attached as the music URL. If that request fails, the same web page is
	 * shared without audio.
	 */
	private void wei() {
		if (mSectionId == 0) {
			Platform.ShareParams wechat = new Platform.ShareParams();
			wechat.setTitle(getString(R.string.app_name));
			wechat.setUrl(YYB2 + mBookId);
			wechat.setTitleUrl(YYB2 + mBookId);
			wechat.setText(mMassage);
			wechat.setImageUrl(mImagePath);
			wechat.setShareType(Platform.SHARE_WEBPAGE);

			Platform wechatfv = ShareSDK.getPlatform(Wechat.NAME);
			wechatfv.setPlatformActionListener(this);
			wechatfv.share(wechat);
		} else {
			HttpHelper.getDownload2("section", mSectionId,
					new HttpHelper.Callback() {

						@Override
						public void onSuccess(int arg0, String arg1) {
							GsonUtil gsonUtil = new GsonUtil();
							// URL here is the imported dao type, not this class's String constant
							// of the same name.
							URL url = gsonUtil.parseJson(arg1, URL.class);
							LogUtil.e(tag, "url == " + url.getUrl());
							Platform.ShareParams wechat = new Platform.ShareParams();
							wechat.setTitle(getString(R.string.app_name));
							wechat.setUrl(YYB2 + mBookId);
							wechat.setMusicUrl(url.getUrl());
							wechat.setTitleUrl(YYB2 + mBookId);
							wechat.setText(mMassage);
							wechat.setImageUrl(mImagePath);
							wechat.setShareType(Platform.SHARE_WEBPAGE);

							Platform wechatfv = ShareSDK.getPlatform(Wechat.NAME);
							wechatfv.setPlatformActionListener(MoreActivity.this);
							wechatfv.share(wechat);
						}

						@Override
						public void onFailure(int arg0, String arg1) {
							LogUtil.e(tag, "onFailure == " + arg0 + arg1);
							Platform.ShareParams wechat = new Platform.ShareParams();
							wechat.setTitle(getString(R.string.app_name));
							wechat.setUrl(YYB2 + mBookId);
							wechat.setTitleUrl(YYB2 + mBookId);
							wechat.setText(mMassage);
							wechat.setImageUrl(mImagePath);
							wechat.setShareType(Platform.SHARE_WEBPAGE);

							Platform wechatfv = ShareSDK.getPlatform(Wechat.NAME);
							wechatfv.setPlatformActionListener(MoreActivity.this);
							wechatfv.share(wechat);
						}
					});
		}
	}

	/**
	 * Moments always shares the book web page and never fetches section audio.
	 */
	private void peng() {
		Platform.ShareParams wechatMoments = new Platform.ShareParams();
		wechatMoments.setTitle(getString(R.string.app_name));

		wechatMoments.setUrl(YYB2 + mBookId);
		wechatMoments.setTitleUrl(YYB2 + mBookId);
		wechatMoments.setText(mMassage);
		wechatMoments.setImageUrl(mImagePath);
		wechatMoments.setShareType(Platform.SHARE_WEBPAGE);

		Platform circle = ShareSDK.getPlatform(WechatMoments.NAME);
		circle.setPlatformActionListener(this);
		circle.share(wechatMoments);
	}

	/**
	 * Follows the same section rule as wei, adding the fetched URL as music on success and leaving
	 * it out on failure; unlike wei, no share type is set.
	 */
	private void qq() {
		if (mSectionId == 0) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle(getString(R.string.app_name));
			sp.setTitleUrl(YYB2 + mBookId); // 标题的超链接
			sp.setText(mMassage);
			sp.setImageUrl(mImagePath);
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			qq.share(sp);
		} else {
			HttpHelper.getDownload2("section", mSectionId,
					new HttpHelper.Callback() {

						@Override
						public void onSuccess(int arg0, String arg1) {
							final GsonUtil gsonUtil = new GsonUtil();
							URL url = gsonUtil.parseJson(arg1, URL.class);
							Platform.ShareParams sp = new Platform.ShareParams();
							sp.setTitle(getString(R.string.app_name));
							sp.setTitleUrl(YYB2 + mBookId); // 标题的超链接
							sp.setMusicUrl(url.getUrl());
							sp.setText(mMassage);
							sp.setImageUrl(mImagePath);
							Platform qq = ShareSDK.getPlatform(QQ.NAME);
							qq.setPlatformActionListener(MoreActivity.this); // 设置分享事件回调
							qq.share(sp);
						}

						@Override
						public void onFailure(int arg0, String arg1) {
							Platform.ShareParams sp = new Platform.ShareParams();
							sp.setTitle(getString(R.string.app_name));
							sp.setTitleUrl(YYB2 + mBookId); // 标题的超链接
							sp.setText(mMassage);
							sp.setImageUrl(mImagePath);
							Platform qq = ShareSDK.getPlatform(QQ.NAME);
							qq.setPlatformActionListener(MoreActivity.this); // 设置分享事件回调
							qq.share(sp);
						}
					});
		}
	}

	/**
	 * Posting through the handler runs the toast and close on the thread that created the
	 * activity, whatever thread the SDK uses for its callback.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onComplete(Platform arg0, int arg1,
						   HashMap<String, Object> arg2) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		arg2.printStackTrace();
		LogUtil.e(tag, "arg1 = " + arg1);
		// A QZone error queues code 4 and then code 3, so two toasts show and the handler finishes
		// the activity twice.
		if (arg0.getName().equals(QZone.NAME)) {
			handler.sendEmptyMessage(4);
		}
		Message msg = new Message();
		msg.what = 3;
		msg.obj = arg2.getMessage();
		handler.sendMessage(msg);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 success, 2 cancelled, 3 failure with the error text in obj, 4 QQ client
			// needed. Every code, including unknown ones, ends with RESULT_OK and exit.
			switch (msg.what) {
				case 1:
					Toast.makeText(getApplicationContext(), "分享成功",
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "取消分享",
							Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(getApplicationContext(), "分享失败" + msg.obj,
							Toast.LENGTH_LONG).show();
					break;
				case 4:
					Toast.makeText(getApplicationContext(), "请安装QQ客户端",
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
			LogUtil.e(tag, "分享返回onCancel");
			setResult(RESULT_OK);
			exit();
		}
	};
}
