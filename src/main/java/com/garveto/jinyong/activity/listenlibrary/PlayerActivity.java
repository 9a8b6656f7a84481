/*
 * Runs the audiobook player screen on top of one BookPlayerHelper kept on the application object.
 * It reads a section position and offset from the launching intent, resolves each section to
 * something playable and hands it to the helper, then mirrors playback state into the views.
 * next() picks the source: a local file decrypted into the cache, a free URL, or a download URL
 * fetched for a bought section; otherwise it offers a purchase. Listeners are bound to the helper
 * in onResume and cleared in onDestroy, and a one-second timer runs only between onResume and
 * onPause. Results from the timer and section-list screens, and Observable updates after sections
 * load, lead back into next().
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.androidquery.AQuery;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.dao.BookDetails;
import com.garveto.jinyong.dao.BookImage;
import com.garveto.jinyong.dao.Section;
import com.garveto.jinyong.helper.BookPlayerHelper;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.FileHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.helper.ShareHelper;
import com.garveto.jinyong.helper.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements five MediaPlayer callbacks, which onResume hands to the shared helper; they stay
 * bound until onDestroy clears them.
 */
public class PlayerActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	@ViewInject(R.id.book_image)
	private ImageView book_image;
	@ViewInject(R.id.player_length)
	private TextView player_length;
	@ViewInject(R.id.player_offset)
	private TextView player_offset;
	@ViewInject(R.id.book_descriptor)
	private TextView book_descriptor;
	@ViewInject(R.id.player_progress)
	private SeekBar player_progress;
	@ViewInject(R.id.book_title)
	private TextView book_title;
	@ViewInject(R.id.text_timer)
	private TextView text_timer;
	@ViewInject(R.id.btn_play)
	private CheckBox btn_play;
	@ViewInject(R.id.layout_player_more)
	private LinearLayout layout_player_more;

	/**
	 * Created in onResume and cancelled in onPause; a cancelled Timer cannot be scheduled again,
	 * so each resume builds a new one.
	 */
	private Timer timer = null;
	/**
	 * One dialog shared by every branch of next(); it is shown at the start and stays up until
	 * onPrepared, onError, onCompletion or a branch that gives up cancels it.
	 */
	private ProgressDialog dialog = null;
	/**
	 * 章节未加载时先进行加载，加载完成后将执行play
	 */
	private boolean isLoadSections = false;
	/**
	 * Section index and start offset to play, first from the intent and later from the
	 * section-list result or a purchase.
	 */
	private int position;
	private int offset;
	/**
	 * Read only by the fallback cover lookup in refreshView; every other place uses the helper's
	 * bookId.
	 */
	private int bookId;
	public ArrayList<BookImage> bookImages = null;

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_player;
	}

	@Override
	public void setTitleBar() {
		showBackButton();
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		dialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		dialog.setTitle(R.string.dialog_title);
		dialog.setMessage(getString(R.string.dialog_loading));
		// Only the "start" action triggers playback here; otherwise the screen just shows whatever
		// the helper already holds once onResume refreshes it.
		String action = getIntent().getStringExtra("action");
		position = getIntent().getIntExtra("position", 0);
		offset = getIntent().getIntExtra("offset", 0);
		bookId = getIntent().getIntExtra("bookid", 0);
		if ("start".equals(action)) {
			// With no sections yet, playback is deferred: the flag makes update() call
			// next(position, offset) after loading reports back.
			if (application.bookPlayerHelper.sections == null) {
				isLoadSections = true;
				application.bookPlayerHelper.loadSections();
			} else {
				next(position, offset);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleText(application.bookPlayerHelper.volumeTitle, 0);
		player_progress.setOnSeekBarChangeListener(getOnSeekBarChangeListener());
		// Rebinding on every resume keeps the helper's callbacks pointed at this activity;
		// onDestroy undoes it.
		application.bookPlayerHelper.setListener(this, this, this, this, this);
		application.bookPlayerHelper.setProgressBar(player_progress);

		refreshView();

		// Fires at once and then every 1000 ms; the task only posts a message, because it runs on
		// the Timer's own thread and must not touch views.
		timer = new Timer();
		timer.schedule(new ProgressTask(), 0, 1000);
	}

	/**
	 * Created on the main thread, so its messages run there. The seek bar follows the player only
	 * while it plays, and the countdown text is hidden whenever timerNumber is 0 or less.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (application.bookPlayerHelper.player.isPlaying()) {
				player_progress.setProgress(application.bookPlayerHelper.player.getCurrentPosition());
			}
			int timerNumber = application.bookPlayerHelper.timerNumber;
			text_timer.setVisibility((timerNumber > 0) ? View.VISIBLE : View.GONE);
			if (timerNumber > 0) {
				text_timer.setText(StringHelper.formatTime(timerNumber));
			}
		}
	};

	private class ProgressTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		dialog.cancel();
		// At the last section the index equals the list size, so next() only closes the dialog.
		next(application.bookPlayerHelper.sectionPosition + 1);
	}

	public void next(int sectionPosition) {
		next(sectionPosition, 0);
	}

	/**
	 * An index at or past the end just closes the dialog, e.g. 12 with 12 sections; sections must
	 * already be non-null.
	 */
	public void next(final int sectionPosition, final int offset) {
		dialog.show();
		final ArrayList<Section> sections = application.bookPlayerHelper.sections;
		if (sectionPosition < sections.size()) {
			final Section section = sections.get(sectionPosition);
			// 本地文件
			File sourceFile = new File(section.url);
			// An existing file at the section's url is checked first, so a downloaded section
			// plays even when it is neither free nor bought.
			if (sourceFile.exists()) {
				// Every decrypted section goes to the same cache file, so each local playback
				// overwrites the previous one.
				File targetFile = new File(getCacheDir(), "temp.mp3");
				FileHelper.decryption(sourceFile, targetFile, new FileHelper.DecryptionListener() {
					@Override
					public void onDecryption(File targetFile) {
						// Clears the buffered marker that a previously streamed section may have
						// left on the bar.
						player_progress.setSecondaryProgress(0);
						play(targetFile.getAbsolutePath(), offset, sectionPosition);
					}
				});
			}
			// 免费听书
			else if (section.isFree) {
				final String url = section.url;
				// On a mobile connection with MyApplication.onlinePlay set, the user confirms
				// streaming first; on any other network type, or with the flag off, it streams at
				// once.
				if (NetworkHelper.getInstance(PlayerActivity.this).getNetworkType() == NetworkHelper.TYPE_MOBILE
						&& MyApplication.onlinePlay) {
					DialogHelper.showAsk(PlayerActivity.this, R.string.label_online_play,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										play(url, offset, sectionPosition);
									} else {
										// The click parameter shadows the field named dialog, so
										// the progress dialog is reached through
										// PlayerActivity.this; declining cancels it and nothing
										// plays.
										PlayerActivity.this.dialog.cancel();
									}
								}
							});
				} else {
					play(url, offset, sectionPosition);
				}
			}
			// 付费听书
			else if (section.hasPurchased) {
				if (NetworkHelper.getInstance(PlayerActivity.this).getNetworkType() == NetworkHelper.TYPE_MOBILE
						&& MyApplication.onlinePlay) {
					final int sectionId = section.sectionId;
					DialogHelper.showAsk(PlayerActivity.this, R.string.label_online_play,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										HttpHelper.getDownload(sectionId, new HttpHelper.Callback() {
											@Override
											public void onSuccess(int statusCode, String content) {
												try {
													JSONObject json = new JSONObject(content);
													JSONObject data = json.getJSONObject("data");
													String url = data.getString("url");
													play(url, offset, sectionPosition);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

											@Override
											public void onFailure(int statusCode, String content) {
												System.out.println("statusCode = " + statusCode);
												PlayerActivity.this.dialog.cancel();
												// A null body counts as a network error; otherwise
												// the server's data.msg is shown.
												if (content == null) {
													showAlertBlok(R.string.label_network_error,
															WARN, null);
												} else {
													try {
														JSONObject json = new JSONObject(content);
														JSONObject data = json.getJSONObject("data");
														String msg = data.getString("msg");
														showAlertBlok(msg, ERROR, null);
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										});
									} else {
										PlayerActivity.this.dialog.cancel();
									}
								}
							});
				} else {
					// Same request and reply handling as the confirmed branch above, without
					// asking first.
					HttpHelper.getDownload(section.sectionId, new HttpHelper.Callback() {
						@Override
						public void onSuccess(int statusCode, String content) {
							try {
								JSONObject json = new JSONObject(content);
								JSONObject data = json.getJSONObject("data");
								String url = data.getString("url");
								play(url, offset, sectionPosition);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, String content) {
							System.out.println("statusCode = " + statusCode);
							// No click parameter is in scope here, so dialog is the activity's
							// progress dialog.
							dialog.cancel();
							if (content == null) {
								showAlertBlok(R.string.label_network_error, WARN, null);
							} else {
								try {
									JSONObject json = new JSONObject(content);
									JSONObject data = json.getJSONObject("data");
									String msg = data.getString("msg");
									showAlertBlok(msg, ERROR, null);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			} else {
				// Neither local, free nor bought: the dialog closes and the buy prompt takes over.
				dialog.cancel();
				showBuyDialog(section);
			}
		} else {
			dialog.cancel();
		}
	}

	/**
	 * Starts the helper on url at offset, then records position as its current section, which
	 * refreshView and onCompletion read.
	 */
	public void play(String url, int offset, int position) {
		application.bookPlayerHelper.play(url, offset);
		application.bookPlayerHelper.sectionPosition = position;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		dialog.cancel();
		showAlertBlok(R.string.label_play_error, ERROR, null);
		// Returning false leaves the error unhandled for MediaPlayer, which then calls
		// onCompletion and so moves to the following section.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The dialog from next() closes and title, description, cover and play state are redrawn
		// for the new section.
		dialog.cancel();
		refreshView();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void update(Observable observable, Object data) {
		// Sections are refreshed on every notification, but playback resumes only when initialize
		// deferred it and data is 1.
		application.bookPlayerHelper.updateSections();
		System.out.println("PlayerActivity.update (data = " + data + ")");
		// The && short-circuits, so data is cast to Integer only while a load is pending.
		if (isLoadSections && 1 == ((Integer) data)) {
			isLoadSections = false;
			next(position, offset);
		}
	}

	/**
	 * 刷新视图
	 */
	private void refreshView() {
		// Any exception here, including a null section list, is printed and swallowed, leaving the
		// views as they were.
		try {
			if (application.bookPlayerHelper.sections.size() == 0) {
				// An empty list starts a load instead of drawing; the views are drawn again on the
				// next resume or onPrepared.
				application.bookPlayerHelper.loadSections();
			} else {
				BookPlayerHelper bookPlayerHelper = application.bookPlayerHelper;
				Section section = bookPlayerHelper.getSection();
				showMenuButton(getMenuClickListener());

				System.out.print("11111---" + bookPlayerHelper.sectionPosition + "----" + section.sectionId);
				// Zero-padded to three digits, so position 7 with title X shows as 【007】X.
				book_title.setText(String.format("【%03d】%s", bookPlayerHelper.sectionPosition,
						section.sectionTitle));
				book_descriptor.setText(section.descriptor);
				btn_play.setChecked(bookPlayerHelper.player.isPlaying());
				if (bookPlayerHelper.getBookImage() == null) {
					System.out.print("22222---" + bookPlayerHelper.sectionPosition + "----" + section.sectionId);
					// With no helper image, the cover is looked up by bookId and sectionId minus
					// sectionPosition, e.g. sectionId 105 at position 5 looks up 100.
					new AQuery(book_image).image(DBHelper.getBookImage(bookId, section.sectionId
							- bookPlayerHelper.sectionPosition));
				} else {
					System.out.print("33333---" + bookPlayerHelper.sectionPosition + "----" + section.sectionId);
					new AQuery(book_image).image(bookPlayerHelper.getBookImage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View.OnClickListener getMenuClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 2 makes onActivityResult read the chosen sectionPosition and offset
				// from the list's result.
				startActivityForResult(
						new Intent(getApplicationContext(), SectionListActivity.class),
						2);
			}
		};
	}

	@OnClick({ R.id.btn_back, R.id.btn_play, R.id.btn_next, R.id.btn_bookmarks, R.id.btn_more,
			R.id.more_icon_time, R.id.more_icon_talk, R.id.more_icon_share, R.id.book_image })
	public void onClickListener(View v) {
		switch (v.getId()) {
			case R.id.book_image:
				Intent intent = new Intent(this, BookImageActivity.class);
				intent.putExtra("title", application.bookPlayerHelper.volumeTitle);
				intent.putExtra("images", application.bookPlayerHelper.bookImages);
				startActivity(intent);
				break;
			case R.id.btn_back:
				application.bookPlayerHelper.handler.sendEmptyMessage(5);
				break;
			case R.id.btn_play:
				// The checkbox is set to the opposite of the current isPlaying() value before the
				// helper is messaged.
				if (application.bookPlayerHelper.player.isPlaying()) {
					btn_play.setChecked(false);
					application.bookPlayerHelper.handler.sendEmptyMessage(3);
				} else {
					btn_play.setChecked(true);
					application.bookPlayerHelper.handler.sendEmptyMessage(2);
				}
				application.eventPlayerHelper.handler.sendEmptyMessage(3);
				break;
			case R.id.btn_next:
				int next = application.bookPlayerHelper.sectionPosition + 1;
				// Past the last section an alert is shown and the helper is messaged instead of
				// calling next().
				if (next >= application.bookPlayerHelper.sections.size()) {
					showAlertBlok(R.string.label_play_end, VERBOSE, null);
					application.bookPlayerHelper.handler.sendEmptyMessage(4);
				} else {
					System.out.println("PlayerActivity.onClickListener");
					next(next);
				}
				break;
			case R.id.btn_bookmarks:
				if (MyApplication.getToken() == null) {
					showLoginAlertBlok();
				} else {
					try {
						// Sends the current section and the player position in whole seconds, e.g.
						// 65432 ms becomes 65; any exception is printed and ignored.
						HttpHelper.bookmark(
								application.bookPlayerHelper.getSection().sectionId,
								(application.bookPlayerHelper.player.getCurrentPosition() / 1000),
								getBookmarkRequestCallBack());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.btn_more:
				layout_player_more.setVisibility((layout_player_more.getVisibility() == View.GONE) ?
						View.VISIBLE : View.GONE);
				break;
			case R.id.more_icon_time:
				startActivityForResult(
						new Intent(PlayerActivity.this, TimerActivity.class),
						1);
				break;
			case R.id.more_icon_talk:
				startActivity(
						new Intent(PlayerActivity.this, BookTalkActivity.class)
								.putExtra("sectionId", application.bookPlayerHelper.sectionPosition)
								.putExtra("offset", application.bookPlayerHelper.player.getCurrentPosition())
								.putExtra("bookId", application.bookPlayerHelper.bookId));
				break;
			case R.id.more_icon_share:
				Bundle data = new Bundle();
				// Volume title and cover path come from the local database record for the helper's
				// book.
				BookDetails bookDetails = DBHelper.getBookDetails(application.bookPlayerHelper.bookId);
				data.putString("massage", bookDetails.volumeTitle);
				data.putString("imagePath", bookDetails.coverImage);
				ShareHelper.share(this.getApplicationContext(), data, getShareCallback());
				break;
		}
	}

	/**
	 * The server is told of a share only after the platform reports completion; cancel and error
	 * just show a toast.
	 */
	private PlatformActionListener getShareCallback() {
		return new PlatformActionListener() {
			@Override
			public void onCancel(Platform platform, int action) {
				Toast.makeText(PlayerActivity.this, R.string.label_share_cancel, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				HttpHelper.shares(
						application.bookPlayerHelper.bookId,
						new HttpHelper.Callback() {
							@Override
							public void onSuccess(int statusCode, String content) {
								showAlertBlok(R.string.label_share_success, CHANGE, null);
							}

							@Override
							public void onFailure(int statusCode, String content) {
								try {
									JSONObject json = new JSONObject(content);
									JSONObject data = json.getJSONObject("data");
									String msg = data.getString("msg");
									showAlertBlok(msg, ERROR, null);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Toast.makeText(PlayerActivity.this, R.string.label_share_error, Toast.LENGTH_SHORT).show();
			}
		};
	}

	// 设置书签
	private HttpHelper.Callback getBookmarkRequestCallBack() {
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String content) {
				DialogHelper.showPrompt(PlayerActivity.this,
						R.string.dialog_bookmark_success, null);
			}

			@Override
			public void onFailure(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// A missing data object or msg field gives an empty message instead of an
					// exception.
					JSONObject data = json.optJSONObject("data");
					String msg = data == null ? "" : data.optString("msg");
					showAlertBlok(msg, ERROR, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Progress is in player milliseconds, like getCurrentPosition; only user drags seek. With max
	 * 300000 and progress 120000 the labels show formatTime(120) and "-" plus formatTime(180).
	 */
	public SeekBar.OnSeekBarChangeListener getOnSeekBarChangeListener() {
		return new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					application.bookPlayerHelper.player.seekTo(progress);
				}
				player_offset.setText(StringHelper.formatTime(progress / 1000));
				player_length.setText("-"
						+ StringHelper.formatTime((seekBar.getMax() - progress) / 1000));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the per-second refresh while hidden; nothing here pauses the helper's player.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity's callbacks from the long-lived helper so later player events do
		// not reach a destroyed screen.
		application.bookPlayerHelper.clearListener();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					// Request code 1 comes from TimerActivity; the extra-controls panel closes
					// after it.
					layout_player_more.setVisibility(View.GONE);
					break;
				case 2:// 章节列表
					// Reloads sections, takes the chosen position and offset, sends the helper
					// message 3, then plays; data must be non-null here.
					application.bookPlayerHelper.loadSections();
					position = data.getIntExtra("sectionPosition", 0);
					offset = data.getIntExtra("offset", 0);
					application.bookPlayerHelper.handler.sendEmptyMessage(3);
					next(position, offset);
					break;
			}
		}
	}

	/**
	 * 显示购买对话框
	 */
	public void showBuyDialog(final Section section) {
		// The section's price fills the format slot of the prompt text.
		String message = String.format(getString(R.string.dialog_play_buy_section),
				section.price);
		DialogHelper.showAsk(PlayerActivity.this, message, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Buying needs a login token; without one the login alert is shown and nothing
					// is bought.
					if (MyApplication.getToken() == null) {
						showLoginAlertBlok();
					} else {
						HttpHelper.buy("section",
								section.sectionId,
								getBuyRequestCallBack());
					}
				}
			}
		});
	}

	public HttpHelper.Callback getBuyRequestCallBack() {
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String content) {
				showAlertBlok(R.string.label_buy_success, CHANGE, null);
				// The stored position moves one ahead with offset 0 and sections reload; update()
				// calls next() with these only when isLoadSections is set.
				position++;
				offset = 0;
				application.bookPlayerHelper.loadSections();
			}

			@Override
			public void onFailure(int statusCode, String content) {
				try {
					dialog.cancel();
					JSONObject json = new JSONObject(content);
					JSONObject data = json.getJSONObject("data");
					String msg = data.getString("msg");
					showAlertBlok(msg, ERROR, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
