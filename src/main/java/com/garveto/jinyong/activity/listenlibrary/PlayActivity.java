/*
 * Runs the listening screen for one book section. It reads the book id, section id and start
 * offset from the launching intent. Book details come from a stored JSON copy when the section
 * file is downloaded, or from HttpHelper otherwise, and the shared PlayManager is then asked to
 * play. PlayManager reports back through PlayerListener, and state changes become sticky
 * IsPauseEvent posts that this activity receives on the main thread to switch its play/pause
 * visuals. Each time a new section starts, the danmaku overlay is released, rebuilt and filled
 * with barrage comments fetched on a background task, while one shared ProgressDialog covers loads
 * and section switches.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.myself.data.BookmarkActivity;
import com.garveto.jinyong.dao.FailureRequest;
import com.garveto.jinyong.entity.SectionEntity;
import com.garveto.jinyong.eventBusEvent.DismissDialogEvent;
import com.garveto.jinyong.eventBusEvent.IsPauseEvent;
import com.garveto.jinyong.eventBusEvent.TimerChangeEvent;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.DownloadInfoHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.helper.SPUtils;
import com.garveto.jinyong.helper.StringHelper;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.service.PlayService;
import com.garveto.jinyong.to.BookDetialTo;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.CommentSoftUtils;
import com.garveto.jinyong.utils.FlavorUtil;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.utils.ToastUtil;
import com.garveto.jinyong.widget.CircleView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import danmaku.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.AcFunDanmakuParser;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放听书界面
 */
public class PlayActivity extends BaseActivity implements PlayManager.PlayerListener {
	/**
	 * Intent extra keys used to launch this screen; initData reads each with a default of 0 when
	 * it is absent.
	 */
	public static final String tag_id = "id";
	public static final String sub_id = "subId";
	public static final String length_offset = "length";
	private String tag = PlayActivity.class.getSimpleName();
	@ViewInject(R.id.player_progress)
	private SeekBar player_progress;
	@ViewInject(R.id.player_length)
	private TextView player_length;
	@ViewInject(R.id.player_offset)
	private TextView player_offset;
	@ViewInject(R.id.iv_play_prev)
	private ImageView iv_play_prev;
	@ViewInject(R.id.iv_play_next)
	private ImageView iv_play_next;
	@ViewInject(R.id.iv_pre_5s)
	private ImageView iv_pre_5s;
	@ViewInject(R.id.iv_next_5s)
	private ImageView iv_next_5s;
	@ViewInject(R.id.btn_play)
	private ImageView btn_play;
	@ViewInject(R.id.tv_play_list)
	private TextView tv_play_list;
	@ViewInject(R.id.tv_play_speed)
	private TextView tv_play_speed;
	@ViewInject(R.id.tv_play_dan)
	private TextView tv_play_dan;
	@ViewInject(R.id.tv_play_timing)
	private TextView tv_play_timing;
	@ViewInject(R.id.tv_play_title)
	private TextView tv_play_title;
	@ViewInject(R.id.cv_book_icon)
	private CircleView cv_book_icon;
	@ViewInject(R.id.tv_danmu)
	private TextView tv_danmu;
	@ViewInject(R.id.book_danmu)
	private IDanmakuView book_danmu;
	@ViewInject(R.id.ll_comment)
	private LinearLayout ll_comment;
	@ViewInject(R.id.et_comment)
	private EditText et_comment;

	/**
	 * Set true only by onRefresh; play() then reloads cover and title but skips starting playback
	 * again.
	 */
	private boolean mIsRefresh = false; // 是否是刷新后的开始播放
	private ProgressDialog dialog; // 加载对话框
	/**
	 * Taken from the "action" extra. Null starts the section at the intent offset, "second"
	 * resumes from the offset saved in SPUtils, and any other value makes initData load nothing.
	 */
	private String mAction; // 浮窗点击类型
	/**
	 * True until the first start-state callback runs onPlay; onNewIntent resets it so a new intent
	 * gets its title and danmaku set up again.
	 */
	private boolean isFirst = true; // 是否是第一次进入
	/**
	 * Passed to PlayManager as the start position; prepared() multiplies it by 1000 before seeking
	 * the danmaku view, and createParser receives it as the parser's offset.
	 */
	private int offset; // 进入时的播放的时间
	/**
	 * Cleared after the first danmaku seek in prepared() and never set back in this class, so
	 * later preparations in the same instance skip that seek.
	 */
	private boolean isDanmaFirst = true; // 是否弹幕是第一次进入
	private int mSectionId; // 播放的章节id
	private int bookId; // 播放的书籍id
	private BookDetialTo mBookDetials; // 书籍
	/**
	 * Handed to the cache stuffer in initDanMu alongside SimpleTextCacheStuffer.
	 */
	private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

		@Override
		public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {

		}

		@Override
		public void releaseResource(BaseDanmaku danmaku) {
		}

	};
	private String mCover; // 封面
	/**
	 * Rebuilt by initDanMu on every online section start; addDanmaku takes its danmaku factory
	 * from here and display density from mParser, which onPostExecute assigns.
	 */
	private DanmakuContext mDanmakuContext;
	private BaseDanmakuParser mParser;

	/**
	 * 事件处理
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onIsPauseEvent(IsPauseEvent isPauseEvent) {
		// Sticky subscription, so registering in onCreate immediately delivers the last posted
		// pause state, which onPlayerStateChanged produces.
		if (isPauseEvent.isPause()) {
			pauseUI();
		} else {
			playUI();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTimerChangeEvent(TimerChangeEvent timerChangeEvent) {
		// The id chosen on the timer screen is forwarded unchanged to PlayManager.setStopTimer.
		int id = timerChangeEvent.getId();

		LogUtil.e(tag, "id == " + id);
		PlayManager.getInstance().setStopTimer(id);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDismissDialogEvent(DismissDialogEvent dismissDialogEvent) {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


	/**
	 * Shows the pause icon while playing; the spinning cover and danmaku motion are only driven
	 * when FlavorUtil.isDM() is false, matching initialize hiding the danmaku views otherwise.
	 */
	private void playUI() {
		btn_play.setImageResource(R.drawable.ic_pause);
		btn_play.setContentDescription("暂停按钮");
		if (!FlavorUtil.isDM()) {
			cv_book_icon.startRotating();
			if (null != book_danmu) {
				book_danmu.resume();
			}
		}
	}

	/**
	 * Mirror of playUI: play icon, cover stops and danmaku scroll freezes.
	 */
	private void pauseUI() {
		btn_play.setImageResource(R.drawable.ic_play);
		btn_play.setContentDescription("播放按钮");
		if (!FlavorUtil.isDM()) {
			cv_book_icon.stopRotating();
			if (null != book_danmu) {
				book_danmu.pause();
			}
		}
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_play;
	}

	@Override
	public void setTitleBar() {
		showBackButton(2);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.e(tag, "onConfigurationChanged == " + mAction);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.e(tag, "onNewIntent ==== ");
		// A reused instance must redo full setup: clearing isFirst makes the next start state call
		// onPlay, and clearing mIsRefresh lets play() start playback.
		isFirst = true;
		mIsRefresh = false;
		// initData reads getIntent(); without replacing it here the old book and section extras
		// would be loaded again.
		setIntent(intent);
		initData();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		LogUtil.e(tag, "oncreat ==== ");
		// Registered here and unregistered in onDestroy; the sticky IsPauseEvent, if one exists,
		// is delivered as soon as this runs.
		EventBus.getDefault().register(this);
		// Keeps the display on while the screen is in the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.e(tag, "onPause ==== ");
		if (!FlavorUtil.isDM()) {
			// Danmaku pause is only attempted once the view has been prepared by getDanMaData.
			if (null != book_danmu && book_danmu.isPrepared()) {
				book_danmu.pause();
			}
			cv_book_icon.stopRotating();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.e(tag, "onResume ==== ");
		// onPause stopped the cover and danmaku unconditionally, so the visuals are resynced here
		// from the player's real state.
		if (PlayManager.getInstance().isPlaying()) {
			playUI();
		} else {
			pauseUI();
		}
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		LogUtil.e(tag, "initialize ===== ");
		//注册播放回调
		PlayManager.getInstance().addListener(this);

		if (FlavorUtil.isDM()) {
			tv_danmu.setVisibility(View.GONE);
			tv_play_dan.setVisibility(View.GONE);
			book_danmu.setVisibility(View.INVISIBLE);
			cv_book_icon.stopRotating();
		}

		// One dialog reused by every load path; onPlayerStateChanged, onMessage,
		// DismissDialogEvent, purchase cancel and request failures each dismiss it.
		dialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		dialog.setTitle(R.string.dialog_title);
		dialog.setMessage(getString(R.string.dialog_loading));
		dialog.setCanceledOnTouchOutside(false);

		// The loading dialog is dismissed by the start or pause state, onMessage(), a
		// DismissDialogEvent or a buy cancel.
		if (PlayManager.getInstance().isServiceNull() || PlayManager.getInstance().isPlaying()) {
			dialog.show();
		}

		// User drags seek the player; progress set by onProgress only refreshes the time labels.
		player_progress.setOnSeekBarChangeListener(getOnSeekBarChangeListener());
		if (!FlavorUtil.isDM()) {
			showMoreButton(getMenuClickListener());
		} else {
			showMarksButton(getMarkClickListener());
		}

		// initData is also run from onNewIntent, so everything it does must tolerate being
		// repeated.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		//获取浮窗点击的类型
		mAction = getIntent().getStringExtra("action");
		// With no extras the ids are 0 and the offset is 0 seconds.
		bookId = getIntent().getIntExtra(tag_id, 0);
		mSectionId = getIntent().getIntExtra(sub_id, 0);
		offset = getIntent().getIntExtra(length_offset, 0);

		LogUtil.e(tag, "bookid == " + bookId);
		LogUtil.e(tag, "mSectionId == " + mSectionId);
		if (null == mAction) {
			getData();
		} else if ("second".equals(mAction)) {
			// For "second" the intent offset is discarded and replaced by the value stored under
			// FLOAT_PLAY_offset, defaulting to 0.
			offset = SPUtils.getInstance(mContext).getInt("FLOAT_PLAY_offset", 0);
			LogUtil.e(tag, "offset == " + offset);
			getData();
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// The local branch needs both an existing section file and a stored JSON copy under the
		// book id key; if either is missing, play() is not reached and no request is made.
		String sectionDownloadPath = DownloadInfoHelper.getSectionDownloadPath(getApplication(), String.valueOf(mSectionId));
		if ("" != sectionDownloadPath) {
			if (new File(sectionDownloadPath).exists()) {
				String jsonString = SPUtils.getInstance(mContext).getString(bookId + "", null);
				if (null != jsonString) {
					GsonUtil gsonUtil = new GsonUtil();
					mBookDetials = gsonUtil.parseJson(jsonString, BookDetialTo.class);
				}
				if (null != mBookDetials) {
					LogUtil.e(tag, "播放下载====");
					play();
				}
			}
		} else {
			// With no network only a toast is shown; no request is sent.
			if (NetworkHelper.getInstance(mContext).getNetworkType() == NetworkHelper.TYPE_NONE) {
				ToastUtil.ToastShow(mContext, mContext.getString(R.string.net_go_out));
			} else {
				LogUtil.e(tag, "播放章节");
				// Book details are parsed from the response data and assigned before play(), which
				// dereferences mBookDetials; both failure callbacks dismiss the dialog and show
				// the server message.
				HttpHelper.getBook(bookId, new HttpHelper.Callback() {
					@Override
					public void onSuccess(int code, String data) {
						HttpHelper.getBook(bookId, new HttpHelper.Callback() {

							@Override
							public void onSuccess(int code, String data) {
								// 书籍详情
								mBookDetials = new GsonUtil().parseJson(data, BookDetialTo.class);
								LogUtil.e(tag, "mBookDetials == " + mBookDetials.getId());
								play();
							}

							@Override
							public void onFailure(int code, String msg) {
								if (null != dialog && dialog.isShowing()) {
									dialog.dismiss();
								}
								ToastUtil.ToastShow(mContext, msg);
							}
						});
					}

					@Override
					public void onFailure(int code, String msg) {
						if (null != dialog && dialog.isShowing()) {
							dialog.dismiss();
						}
						ToastUtil.ToastShow(mContext, msg);
					}
				});
			}
		}
	}

	/**
	 * Prefers a locally stored cover image path from DBHelper and falls back to the remote cover
	 * from the book details; Glide loads either into the round cover view.
	 */
	private void play() {
		//查询是否已经下载
		String imagePath = DBHelper.getBookImagePath(this, String.valueOf(bookId));
		if (null != imagePath) {
			mCover = imagePath;
		} else {
			mCover = mBookDetials.getCover();
		}

		LogUtil.e(tag, "mcover == " + mCover);
		//设置图片
		Glide.with(getApplicationContext())
				.load(mCover)
				.asBitmap()
				.placeholder(R.drawable.icon)
				.into(cv_book_icon);

		setTitleText(mBookDetials.getTitle(), 0);

		// Playback is started only when this is not a refresh: a null action seeks to offset in
		// the chosen section, "second" asks PlayManager to continue its current session.
		if (!mIsRefresh) {
			if (null == mAction) {
				PlayManager.getInstance().playSectionAtOffset(String.valueOf(bookId), String.valueOf(mSectionId), offset, false);
			} else if ("second".equals(mAction)) {
				PlayManager.getInstance().continuePlay();
			}
		}

	}


	/**
	 * Used instead of the more menu when FlavorUtil.isDM() is true; opens the bookmark list only
	 * for a logged-in user.
	 */
	public View.OnClickListener getMarkClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (MyApplication.checkLogin(mContext)) {
					intent.setClass(mContext, BookmarkActivity.class);
					startActivity(intent);
				}
			}
		};
	}

	public View.OnClickListener getMenuClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A MoreActivity instance is built only to obtain its class for the intent.
				MoreActivity moreActivity = new MoreActivity(PlayActivity.this);
				Intent intent = new Intent(mContext, moreActivity.getClass());
				intent.putExtra("tag", 1);
				intent.putExtra("bookId", bookId);
				// Picks a free section id for the next screen. With more than two sections the
				// second one is used if free, otherwise the first if free, otherwise 0. For
				// example [paid, free, paid] yields the id at index 1, while [free, paid] fails
				// the size check and yields index 0. No sectionId extra is added when details or
				// sections are null.
				if (mBookDetials != null && mBookDetials.getSections() != null) {
					if (mBookDetials.getSections().size() > 2 && mBookDetials.getSections().get(1).is_free()) {
						intent.putExtra("sectionId", mBookDetials.getSections().get(1).getId());
					} else if (mBookDetials.getSections().size() != 0 && mBookDetials.getSections().get(0).is_free()) {
						intent.putExtra("sectionId", mBookDetials.getSections().get(0).getId());
					} else {
						intent.putExtra("sectionId", 0);
					}
				}

				intent.putExtra("massage", mBookDetials != null ? mBookDetials.getTitle() : null);
				intent.putExtra("imagePath", mCover);
				startActivity(intent);
			}
		};
	}

	public SeekBar.OnSeekBarChangeListener getOnSeekBarChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user moves seek the player and, when prepared and online, the danmaku view,
				// using the same millisecond progress value.
				if (fromUser) {
					// 如果是用户seek导致的进度更新，通知业务逻辑执行seek，如果是播放器自身的进度更新，则不需要通知业务逻辑
					if (!FlavorUtil.isDM()) {
						if (book_danmu != null && book_danmu.isPrepared() && NetworkHelper.getInstance(mContext).getNetworkType() != NetworkHelper.TYPE_NONE) {
							book_danmu.seekTo((long) progress);
						}
					}
					PlayManager.getInstance().seekTo(progress);
				}
				// Progress is in milliseconds; dividing by 1000 gives the seconds formatTime
				// receives, and the remaining time is shown with a "- " prefix.
				player_offset.setText(StringHelper.formatTime(progress / 1000));
				player_length.setText("- " + StringHelper.formatTime((seekBar.getMax() - progress) / 1000));

				CharSequence offsetText = player_offset.getText();
				CharSequence lengthText = player_length.getText();


				// These slices expect formatTime to yield two-digit minutes, one separator and
				// two-digit seconds; the remaining-time text is read two characters later to skip
				// the "- " prefix.
				CharSequence offset_minute = offsetText.subSequence(0, 2);
				CharSequence offset_second = offsetText.subSequence(3, 5);

				CharSequence length_minute = lengthText.subSequence(2, 4);
				CharSequence length_second = lengthText.subSequence(5, 7);

				player_offset.setContentDescription("已经播放"
						+ offset_minute + "分"
						+ offset_second + "秒");
				player_length.setContentDescription("还剩"
						+ length_minute + "分"
						+ length_second + "秒");


				// The seek bar's spoken description is refreshed only when neither remaining
				// minutes nor remaining seconds is "00"; with "- 03:00" left, the previous
				// description stays.
				if (!"00".equals(length_minute) && !"00".equals(length_second)) {
					seekBar.setContentDescription("已经播放"
							+ offset_minute + "分"
							+ offset_second + "秒"
							+ "还剩"
							+ length_minute + "分"
							+ length_second + "秒");
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
	}

	@OnClick({R.id.iv_play_prev, R.id.iv_play_next, R.id.btn_play, R.id.tv_danmu,
			R.id.tv_play_list, R.id.tv_play_speed, R.id.tv_play_dan, R.id.tv_play_tap,
			R.id.tv_play_time, R.id.iv_pre_5s, R.id.iv_next_5s, R.id.btn_commit, R.id.et_comment,
			R.id.book_danmu})
	public void onClickListener(View view) {
		// Bound to all listed views through the xUtils @OnClick annotation.
		switch (view.getId()) {
			case R.id.iv_play_prev:
				goPre();
				break;
			case R.id.iv_play_next:
				goNext();
				break;
			case R.id.tv_danmu:
				// Flips the DANMU_SHOW preference, default true; getDanmuToggleText then applies
				// it to the view and returns the new label.
				if (SPUtils.getInstance(this).getBoolean("DANMU_SHOW", true)) {
					SPUtils.getInstance(this).update("DANMU_SHOW", false);
				} else {
					SPUtils.getInstance(this).update("DANMU_SHOW", true);
				}
				tv_danmu.setText(getDanmuToggleText());
				break;
			case R.id.btn_play:
				btn_play_state();
				break;
			case R.id.tv_play_list:
				showSectionList();
				break;
			case R.id.tv_play_tap:
				addMark();
				break;
			case R.id.tv_play_time:
				Intent intent = new Intent(this, TimerActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_pre_5s:
				pre_5s();
				break;
			case R.id.iv_next_5s:
				nest_5s();
				break;
			case R.id.btn_commit:
				reportBookBarrage(et_comment.getText().toString());
				break;
			case R.id.tv_play_dan:
				et_comment.setHint(R.string.send_barrage);
				// The comment box opens only when a network is available.
				if (NetworkHelper.getInstance(mContext).getNetworkType() != NetworkHelper.TYPE_NONE) {
					CommentSoftUtils.showCommentView(this, ll_comment, et_comment);
				} else {
					ToastUtil.ToastShow(mContext, getString(R.string.net_toast));
				}
				break;
			case R.id.book_danmu:
				// Tapping the danmaku area closes the comment box.
				CommentSoftUtils.hideCommentView(this, ll_comment, null);
				break;
			default:
				break;
		}
	}

	/**
	 * 发送弹幕到服务器
	 */
	private void reportBookBarrage(String content) {
		// Only an exactly empty string is rejected; whitespace-only text is still sent.
		if ("".equals(content)) {
			Toast.makeText(mContext, R.string.dialog_message_talk_space, Toast.LENGTH_SHORT).show();
		} else {
			if (MyApplication.checkLogin(mContext)) {
				try {
					CommentSoftUtils.hideCommentView(mContext, ll_comment, et_comment);
					// Position is sent in seconds; the comment is then drawn locally right away
					// without waiting for the server reply, and any exception from these calls is
					// only printed.
					HttpHelper.addBookBarrage(mSectionId, PlayManager.getInstance().getPosition() / 1000, content, getBarrageRequestCallBack());
					addDanmaku(false, content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Silently does nothing when the factory yields no danmaku or the view was released in
	 * onDestroy. Needs mDanmakuContext and mParser from a prior initDanMu and getDanMaData.
	 */
	private void addDanmaku(boolean islive, String content) {
		BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		if (danmaku == null) {
			return;
		}
		if (null == book_danmu) {
			return;
		}
		danmaku.text = content;
		danmaku.padding = 5;
		danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
		danmaku.isLive = islive;
		// Scheduled 1200 ms past the view's clock plus offset; with a clock of 30000 and offset 0
		// it appears at 31200.
		danmaku.time = book_danmu.getCurrentTime() + offset + 1200;
		// Text size scales with screen density: at density 2.0 it is 25 * 1.4 = 35.
		danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
		danmaku.textColor = Color.RED;
		danmaku.textShadowColor = Color.WHITE;
		danmaku.borderColor = Color.TRANSPARENT;
		book_danmu.addDanmaku(danmaku);

	}


	public HttpHelper.Callback getBarrageRequestCallBack() {
		// Success closes the comment box. Failure shows a network toast when offline; otherwise
		// the message is parsed as FailureRequest JSON and its msg is shown.
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int code, String msg) {
				CommentSoftUtils.hideCommentView(mContext, ll_comment, et_comment);
			}

			@Override
			public void onFailure(int code, String msg) {
				if (NetworkHelper.getInstance(mContext).getNetworkType() == NetworkHelper.TYPE_NONE) {
					Toast.makeText(mContext, R.string.net_toast, Toast.LENGTH_SHORT).show();
				} else {
					GsonUtil gsonUtil = new GsonUtil();
					FailureRequest failureRequest = gsonUtil.parseJson(msg, FailureRequest.class);
					Toast.makeText(mContext, failureRequest.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@NonNull
	private String getDanmuToggleText() {
		// Reads the preference and applies it only to a prepared view; prepared() applies a stored
		// hide later for an unprepared one. The label names the opposite action, so shown danmaku
		// gives the close text.
		boolean isChecked = SPUtils.getInstance(this).getBoolean("DANMU_SHOW", true);
		if (null != book_danmu && book_danmu.isPrepared()) {
			if (isChecked) {
				book_danmu.show();
			} else {
				book_danmu.hide();
			}
		}
		return isChecked ? getResources().getString(R.string.close_dan) : getResources().getString(R.string.start_dan);
	}

	/**
	 * 显示列表
	 */
	private void showSectionList() {
		// Needs a non-empty section list; the list opens at PlayManager's current section index
		// and receives the sections as a Serializable extra.
		if (null == mBookDetials || null == mBookDetials.getSections() || mBookDetials.getSections().size() == 0) {
			ToastUtil.ToastShow(mContext, "书籍信息为null");
		} else {
			Intent intent = new Intent(mContext, ListViewActivity.class);
			intent.putExtra("position", PlayManager.getInstance().getValidSectionIndex());
			intent.putExtra("bookid", bookId);

			intent.putExtra("book_icon", mBookDetials.getCover());
			intent.putExtra("book_title", mBookDetials.getTitle());
			intent.putExtra("book_total_size", mBookDetials.getTotal_file_size());
			Bundle bundle = new Bundle();
			bundle.putSerializable("SECTIONS", (Serializable) mBookDetials.getSections());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * The dialog shown here stays up until a later state callback, onMessage or DismissDialogEvent
	 * dismisses it.
	 */
	private void goNext() {
		if (null != dialog) {
			dialog.show();
		}
		PlayManager.getInstance().playNext();
	}

	private void goPre() {
		if (null != dialog) {
			dialog.show();
		}
		PlayManager.getInstance().playPrevious();
	}

	/**
	 * 播放或者暂停按钮
	 */
	private void btn_play_state() {
		// Toggles playback through PlayManager and updates the visuals at once; a later state 4 or
		// 5 report posts IsPauseEvent, and playUI or pauseUI then sets the icon again.
		if (PlayManager.getInstance().isPlaying()) {
			btn_play.setContentDescription("播放按钮");
			btn_play.setImageResource(R.drawable.ic_pause);
			if (!FlavorUtil.isDM()) {
				cv_book_icon.stopRotating();
				if (null != book_danmu) {
					book_danmu.pause();
				}
			}
			PlayManager.getInstance().pause(true);
		} else {
			btn_play.setContentDescription("暂停按钮");
			btn_play.setImageResource(R.drawable.ic_play);
			if (!FlavorUtil.isDM()) {
				cv_book_icon.startRotating();
				if (null != book_danmu) {
					book_danmu.resume();
				}
			}
			PlayManager.getInstance().resume();
		}

	}


	/**
	 * 添加书签
	 */
	private void addMark() {
		// Needs a logged-in user; the bookmark is saved at the current position in seconds, and
		// failures are shown the same way as for barrage posts.
		if (MyApplication.checkLogin(mContext)) {
			HttpHelper.addBookmark(mSectionId, PlayManager.getInstance().getPosition() / 1000, new HttpHelper.Callback() {
				@Override
				public void onSuccess(int code, String data) {
					ToastUtil.ToastShow(mContext, mContext.getString(R.string.dialog_bookmark_success));
				}

				@Override
				public void onFailure(int code, String msg) {
					if (NetworkHelper.getInstance(mContext).getNetworkType() == NetworkHelper.TYPE_NONE) {
						ToastUtil.ToastShow(mContext, mContext.getString(R.string.net_toast));
					} else {
						GsonUtil gsonUtil = new GsonUtil();
						FailureRequest failureRequest = gsonUtil.parseJson(msg, FailureRequest.class);
						LogUtil.e("playactivity", "failureRequest.getMsg() == " + failureRequest.getMsg());
						ToastUtil.ToastShow(mContext, failureRequest.getMsg());
					}
				}
			});

		}
	}


	/**
	 * 5s后退
	 */
	private void pre_5s() {
		// Five seconds back, per the method's comment; the forward jump below is the same size.
		PlayManager.getInstance().rewind(5);
	}

	/**
	 * 5s快进
	 */
	private void nest_5s() {
		PlayManager.getInstance().fastForward(5);
	}


	/**
	 * 播放进度发生变化
	 */
	@Override
	public void onProgress(int progress, int total) {
		// The maximum is only reset when the total changes; setProgress then triggers
		// onProgressChanged with fromUser false, refreshing the labels without seeking.
		if (player_progress.getMax() != total) {
			player_progress.setMax(total);
		}
		player_progress.setProgress(progress);
	}

	@Override
	public void onDownloadStart() {
	}

	@Override
	public void onLoadError() {
	}

	@Override
	public void onDestroy2() {

	}

	@Override
	public void onStopTimeTick(int time) {

	}

	@Override
	public void onStopTimeReached() {

	}

	@Override
	public void onMessage(String message) {
		// Any message from the player ends the loading state before it is toasted.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();

		}
		ToastUtil.ToastShow(this, message);

	}

	@Override
	public void onPlayerStateChanged(int state) {
		LogUtil.e(tag, "onStateChanged == " + state);
		// Every state is ignored until book details exist, since the start branch indexes into
		// their section list.
		if (null != mBookDetials) {
			switch (state) {
				case 7:
					LogUtil.e(tag, "播放完一首状态");
					// State 7 is treated as paused for the UI.
					EventBus.getDefault().postSticky(new IsPauseEvent(true));
					break;
				case -1:
					LogUtil.e(tag, "错误状态");
					break;
				case 4:
					LogUtil.e(tag, "启动状态");
					LogUtil.e(tag, "isFirst == " + isFirst);
					LogUtil.e(tag, "mSectionId == " + mSectionId);
					// The sticky post reflects PlayManager's real playing flag rather than
					// assuming play.
					EventBus.getDefault().postSticky(new IsPauseEvent(!PlayManager.getInstance().isPlaying()));
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
					}
					// PlayManager's section index must lie inside this book's section list, and
					// the section id must be a numeric string.
					int currentSectionId = Integer.parseInt(mBookDetials.getSections().get(PlayManager.getInstance().getValidSectionIndex()).getId());
					// The first start always runs onPlay; later ones only when the section
					// changed, e.g. after playNext moves from id 12 to 13, mSectionId becomes 13
					// and title and danmaku reload, while a resume inside section 13 does nothing
					// more.
					if (isFirst) {
						LogUtil.e(tag, "isFirst === onPlay");
						isFirst = false;
						onPlay(currentSectionId);
					} else {
						LogUtil.e(tag, "mSectionId == " + currentSectionId);
						if (mSectionId != currentSectionId) {
							LogUtil.e(tag, "mSectionId == onPlay");
							mSectionId = currentSectionId;
							onPlay(mSectionId);
						}
					}
					break;
				case 8:
					LogUtil.e(tag, "释放状态");
					break;
				case 6:
					LogUtil.e(tag, "停止状态");

					break;
				case 5:
					// State 5 closes the dialog and switches the visuals to paused through the
					// sticky event.
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
					}
					EventBus.getDefault().postSticky(new IsPauseEvent(true));
					LogUtil.e(tag, "暂停状态");
					break;
			}
		}

	}

	/**
	 * 播放
	 */
	@SuppressWarnings("unchecked")
	private void onPlay(int sectionId) {
		// Looks up the list index by comparing the section id as a string; the last match wins and
		// no match leaves index 0, whose number and title are then shown.
		int currentPosition = 0;
		int sectionNumber = 0;
		if (-1 == sectionId || mBookDetials == null) {
			sectionNumber = PlayManager.getInstance().getValidSectionIndex();
		} else {
			int position = 0;
			for (SectionEntity sectionEntity : mBookDetials.getSections()) {
				if (String.valueOf(sectionId).equals(sectionEntity.getId())) {
					currentPosition = position;
				}
				position++;
			}
			sectionNumber = mBookDetials.getSections().get(currentPosition).getNumber();
		}
		LogUtil.e(tag, "currentPosition == " + currentPosition);

		PlayManager.getInstance().getValidSectionIndex();

		// The chapter number is zero-padded to two digits, so number 3 with title "T" shows as
		// "第03章 T".
		tv_play_title.setText(String.format("第%02d章 %s", sectionNumber,
				mBookDetials.getSections().get(currentPosition).getTitle()));
		if (!FlavorUtil.isDM()) {
			//获取弹幕
			if (null != book_danmu) {
				// The old overlay is always released; it is only rebuilt and refilled when online,
				// so offline the danmaku stays empty for this section.
				book_danmu.release();
			}
			if (NetworkHelper.getInstance(mContext).getNetworkType() != NetworkHelper.TYPE_NONE) {
				initDanMu();
				if (null != book_danmu) {
					getDanMaData();
				}
			}

		}

	}

	/**
	 * 获取弹幕数据
	 */
	private void getDanMaData() {
		// Runs the HTTP request off the main thread and returns the "danmus" array, or null when
		// the key is missing or an IO or JSON error occurs; the client is shut down either way.
		if (NetworkHelper.getInstance(this).getNetworkType() != NetworkHelper.TYPE_NONE) {
			new AsyncTask<Void, Void, JSONArray>() {

				@Override
				protected JSONArray doInBackground(Void... params) {

					HttpRequestBase request = HttpHelper.getBookBarrage(mSectionId, -1);
					HttpResponse httpResponse;
					DefaultHttpClient client = new DefaultHttpClient();
					try {
						httpResponse = client.execute(request);
						String resultString = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
						JSONObject jsonObject = new JSONObject(resultString);
						JSONArray danmusArray = jsonObject.optJSONArray("danmus");

						return danmusArray;
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						client.getConnectionManager().shutdown();
					}

					return null;
				}

				@Override
				protected void onPostExecute(JSONArray result) {
					// A null result still yields an empty parser, so the view is prepared in every
					// case; the null check skips preparation if onDestroy already released the
					// view.
					mParser = createParser(result, offset);
					if (null != book_danmu) {
						book_danmu.showFPS(false);
						book_danmu.enableDanmakuDrawingCache(true);
						book_danmu.prepare(mParser, mDanmakuContext);
						book_danmu.setCallback(getDanMuCallback());
					}
				}
			}.execute();
		}
	}

	/**
	 * 初始化弹幕
	 */
	private void initDanMu() {
		// A fresh context per section. Scrolling and bottom danmaku are limited to 8 lines, the
		// top entry is null, and all three types are passed true for overlap prevention.
		mDanmakuContext = DanmakuContext.create();
		// 弹幕最大显示行数
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 8);
		maxLinesPair.put(BaseDanmaku.TYPE_FIX_TOP, null);
		maxLinesPair.put(BaseDanmaku.TYPE_FIX_BOTTOM, 8);

		// 设置是否禁止重叠
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
		overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
		overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);

		// Stroke outline of width 3, duplicate merging off, scrolling 1.5 times the base speed and
		// text scaled by 1.2.
		mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).
				setScrollSpeedFactor(1.5f).setScaleTextSize(1.2f).setCacheStuffer(new SimpleTextCacheStuffer(), mCacheStufferAdapter).setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);

	}

	/**
	 * 弹幕的监听
	 */
	private DrawHandler.Callback getDanMuCallback() {
		return new DrawHandler.Callback() {

			@Override
			public void updateTimer(DanmakuTimer timer) {
			}

			@Override
			public void drawingFinished() {
			}

			@Override
			public void danmakuShown(BaseDanmaku danmaku) {
			}

			@Override
			public void prepared() {
				// Starts drawing, then seeks once: with no action to offset seconds in
				// milliseconds (offset 90 gives 90000), with "second" to the player's current
				// position when its service exists.
				book_danmu.start();

				if (null == mAction && book_danmu.isPrepared() && isDanmaFirst) {
					book_danmu.seekTo((long) (offset * 1000));
					isDanmaFirst = false;
				} else if ("second".equals(mAction) && book_danmu.isPrepared() && isDanmaFirst && !PlayManager.getInstance().isServiceNull()) {
					book_danmu.seekTo((long) PlayManager.getInstance().getPosition());
					isDanmaFirst = false;
				}

				// A resumed session of type 1 whose service exists but is not playing keeps the
				// overlay frozen to match.
				if ("second".equals(mAction) && PlayManager.getInstance().getType() == 1
						&& !PlayManager.getInstance().isServiceNull() && !PlayManager.getInstance().isPlaying()) {
					book_danmu.pause();
				}

				// Applies the stored hide preference, which getDanmuToggleText() could not apply before
				// preparation.
				if (!SPUtils.getInstance(mContext).getBoolean("DANMU_SHOW",true) && book_danmu.isPrepared()) {
					book_danmu.hide();
				}

			}
		};

	}


	/**
	 * 解析弹幕
	 */
	private BaseDanmakuParser createParser(JSONArray result, long offset) {
		// A null fetch result yields a parser returning an empty Danmakus collection, so
		// preparation still succeeds without comments.
		if (result == null) {
			return new BaseDanmakuParser() {

				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
		}

		ILoader loader = DanmakuLoaderFactory.getLoader(DanmakuLoaderFactory.ACFUN);

		try {
			// A load failure is only printed; the parser is still built from whatever data source
			// the loader holds.
			loader.load(result);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		BaseDanmakuParser parser = new AcFunDanmakuParser();
		IDataSource<?> dataSource = loader.getDataSource();
		parser.setNowOffset(offset);
		parser.load(dataSource);
		return parser;

	}

	@Override
	public void onRefresh() {
		// PlayManager callback: reloads details and cover, and mIsRefresh stops play() from
		// restarting playback.
		mIsRefresh = true;
		getData();
	}

	@Override
	public void onPurchaseRequired() {
		// Needs a login token. The price shown comes from the section at PlayManager's current
		// index; confirming buys that section, and cancelling closes the loading dialog and lets
		// PlayManager move to an adjacent section.
		if (MyApplication.getToken() != null) {
			int position = PlayManager.getInstance().getValidSectionIndex();
			if (mBookDetials != null && mBookDetials.getSections() != null) {
				final SectionEntity sectionEntity = mBookDetials.getSections().get(position);
				String message = String.format(mContext.getString(R.string.dialog_buy_section), sectionEntity.getPrice());
				String title = mContext.getString(R.string.dialog_title);
				AlertDialogUtil.showDialog(mContext, title, message, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							HttpHelper.buy2("section", sectionEntity.getId(), getBuyRequestCallBack());
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (null != PlayActivity.this.dialog && PlayActivity.this.dialog.isShowing()) {
							PlayActivity.this.dialog.dismiss();
						}
						PlayManager.getInstance().moveToAdjacentSection();
					}
				});
			} else {
				ToastUtil.ToastShow(mContext, "书籍信息为null");
			}
		} else {
			// Without a token the dialog is closed and the user is asked to register or log in.
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			ToastUtil.ToastShow(mContext, getString(R.string.label_register_or_login));
		}
	}

	public HttpHelper.Callback getBuyRequestCallBack() {
		// Success asks PlayManager to refresh the book so the bought section can play. Failure
		// closes the dialog, shows the parsed server message and moves on to an adjacent section.
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int code, String data) {
				LogUtil.e(tag, "购买书籍成功");
				Toast.makeText(mContext, mContext.getString(R.string.label_buy_success), Toast.LENGTH_SHORT).show();
				PlayManager.getInstance().refreshBook(true);
			}

			@Override
			public void onFailure(int code, String msg) {
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}

				GsonUtil gsonUtil = new GsonUtil();
				FailureRequest failureRequest = gsonUtil.parseJson(msg, FailureRequest.class);
				ToastUtil.ToastShow(mContext, failureRequest.getMsg());
				PlayManager.getInstance().moveToAdjacentSection();
			}
		};
	}

	@Override
	protected void onDestroy() {
		// The sticky pause event is cleared so a later instance does not receive this session's
		// state on registration.
		IsPauseEvent stickyEvent = EventBus.getDefault().getStickyEvent(IsPauseEvent.class);
		if (stickyEvent != null) {
			EventBus.getDefault().removeStickyEvent(stickyEvent);
		}
		EventBus.getDefault().unregister(this);
		PlayManager.getInstance().removeListener(this);
		super.onDestroy();
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (!FlavorUtil.isDM()) {
			if (null != book_danmu) {
				// The view is nulled after release, so addDanmaku and a fetch finishing late both
				// skip their work.
				book_danmu.release();
				book_danmu = null;
			}
		}
	}

}
