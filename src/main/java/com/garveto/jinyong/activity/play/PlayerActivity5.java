/*
 * Drives a live audio player screen that binds to PlayerService through the IPlayerService binder,
 * mirrors its playback state in the UI, overlays scrolling danmaku received over a WebSocket and
 * runs a sleep timer. initData creates the loading dialog, binds and starts the service, registers
 * four broadcast receivers and opens the socket. Once the binder arrives the service is told to
 * play, and a REFRESH_LIVE1 broadcast or onResume then calls refreshPlayerUi, which fills in
 * titles and cover and starts a one-second progress timer. Each tick posts message 1 to the
 * main-thread handler, which moves the seek bar and checks the static sleep countdown. Danmaku
 * draw only after an ADD_DANMA1 broadcast builds the context and prepares the view; socket
 * messages are then added as live items.
 */
package com.garveto.jinyong.activity.play;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.vending.billing.IPlayerService;
import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.listenlibrary.TimerActivity;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.helper.PriceFormatter;
import com.garveto.jinyong.service.PlayerService;
import com.garveto.jinyong.to.LiveSchedulesTo;
import com.garveto.jinyong.to.LiveTo;
import com.garveto.jinyong.utils.KeyboardUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.widget.CircleView;

import danmaku.DanmakuLoaderFactory;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.AcFunDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;

public class PlayerActivity5 extends BaseActivity implements View.OnClickListener {

    private static String TAG = "PlayerActivity5";

    /**
     * Schedule list of the live book; replaced wholesale by each REFRESH_LIVE1 broadcast, and
     * indexed by the service's current live position in refreshPlayerUi.
     */
    private List<LiveSchedulesTo> schedules;
    /**
     * Last live data received by broadcast; while it is null, refreshPlayerUi falls back to the
     * titles and cover saved in prefs.
     */
    private LiveTo LiveInfo;
    /**
     * Intent extra read in initData; "live" and "right" choose what the service is asked to play
     * on connect and whether book data is persisted to prefs.
     */
    private String action;
    private RefreshLiveReceiver refreshLiveReceiver;

    /**
     * Binder proxy, null until onServiceConnected and again after a disconnect, so most callers
     * check it before use.
     */
    private IPlayerService ps;

    private ProgressDialog dialog = null;

    TextView titleText;
    public RelativeLayout imgTextLayout;
    public ImageView searchImage;
    public TextView alertText;
    public RelativeLayout titleBgLayout;

    TextView tapText;
    public TextView danmuToggleText;
    public TextView timeText;
    public ImageView prev5sImage;
    ImageView prevImage;
    CheckBox playCheckBox;
    ImageView nextImage;
    public ImageView next5sImage;
    public TextView commitButton;

    public RelativeLayout controlLayout;

    SeekBar progressBar;
    TextView offsetText, lengthText;
    /**
     * Binding callback: the service starts playing only after the binder arrives, so the play
     * command lives here rather than in initData.
     */
    private ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            ps = IPlayerService.Stub.asInterface(service);
            try {
                if (ps != null) {
                    if ("live".equals(action)) {
                        // The dialog already exists because initData builds it before
                        // bindPlayerService; refreshPlayerUi dismisses it once the UI has data.
                        dialog.show();
                        ps.playLive();
                    } else if ("right".equals(action)) {
                        ps.playSecondSection();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            ps = null;
        }
    };
    EditText commentInput;
    LinearLayout commentLayout;

    DanmakuView danmakuView;
    private BaseDanmakuParser mParser;// 解析器对象
    private DanmakuContext danmakuContext;

    /**
     * Cache stuffer proxy handed to the danmaku context; both hooks are empty, so no per-item
     * resources are tracked.
     */
    private master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy mListener = new master.flame.danmaku.danmaku.model.android.BaseCacheStuffer.Proxy() {
        @Override
        public void releaseResource(BaseDanmaku danmaku) {

        }

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromEvent) {

        }
    };
    TextView timingText, playTitleText, playListText, danmuText;
    CircleView bookIconView;
    private ToastReceiver toastReceiver;
    private AddDanmakuReceiver addDanmakuReceiver;
    /**
     * One-second UI refresh timer; cancelled in onPause and recreated on every refreshPlayerUi
     * call.
     */
    private Timer progressTimer = null;

    /**
     * Index into schedules of the section the service is playing, read from
     * ps.getCurrentLivePosition().
     */
    private int sectionIndex;
    private SharedPreferences.Editor prefsEditor;
    private DanmakuSocketClient client;
    /**
     * Set in onPause when the socket was open, so onResume knows to reconnect; onActivityResult
     * clears it because it reconnects itself.
     */
    private boolean reconnectOnResume;
    private static final String LIVE_BOOK_PREFS = "live_book_mess";
    private SharedPreferences prefs;
    /**
     * Static so the countdown outlives this activity instance; its task runs on the Timer thread
     * and only decrements sleepTimerRemaining.
     */
    public static Timer sleepTimer;
    private DestroyReceiver destroyReceiver;

    /**
     * Sleep mode from TimerActivity: 0 is off, 100 counts down to the end of the current track,
     * and any other value is minutes, e.g. 30 gives 30 * 60 = 1800 seconds.
     */
    public static int timerMode = 0;
    /**
     * Seconds left on the sleep countdown, written by the Timer thread and by the main thread, and
     * read by the handler on each tick.
     */
    public static int sleepTimerRemaining = 0;

    /**
     * Created on the main thread, so its messages run where views may be touched;
     * ProgressTimerTask sends message 1 once a second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (ps != null && ps.isPlaying()) {
                            progressBar.setProgress(ps.getSeekPosition());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // The countdown label is visible only while seconds remain.
                    timingText.setVisibility(sleepTimerRemaining > 0 ? View.VISIBLE : View.GONE);
                    if (sleepTimerRemaining > 0) {
                        //倒计时时间
                        timingText.setText(PriceFormatter.formatSeconds(sleepTimerRemaining));
                    } else if (timerMode != 0 && sleepTimerRemaining <= 0) {
                        playCheckBox.setChecked(false);
                        bookIconView.stopRotating();
                        if (danmakuView != null) {
                            danmakuView.pause();
                        }
                        if (timerMode != 100) {
                            timerMode = 0;
                            try {
                                if (ps != null) ps.pause();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(PlayerActivity5.this, "请连接网络后重试", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 直播信息刷新Receiver
     */
    private class RefreshLiveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Redundant null guard: the list is overwritten by LiveInfo.getSchedules() two lines
            // below.
            if (schedules == null) {
                schedules = new ArrayList<>();
            }
            // Assumes the broadcast carries a LiveTo under "live_dao"; without it LiveInfo is null
            // and the next line throws.
            LiveInfo = (LiveTo) intent.getSerializableExtra("live_dao");
            schedules = LiveInfo.getSchedules();
            String bookIcon = LiveInfo.getBook().cover;
            String bookTitle = LiveInfo.getBook().title;
            String bundle_title = LiveInfo.getBook().bundle_title;
            bookId = LiveInfo.getBook().id;
            // Only in live mode is the book identity saved; clear() also drops the previous
            // section_title, which refreshPlayerUi writes again if schedules are not empty.
            if ("live".equals(action)) {
                prefsEditor.clear();
                prefsEditor.putString("book_icon", bookIcon);
                prefsEditor.putString("book_title", bookTitle);
                prefsEditor.putString("book_bundle_title", bundle_title);
                prefsEditor.commit();
            }

            // Runs after the prefs commit, so the fallback values refreshPlayerUi may read are
            // current.
            refreshPlayerUi();
        }
    }

    private String bookId;

    /**
     * Listener for the top-right more button; it does nothing until live data has arrived, since
     * bookId and the cover come from the broadcast.
     */
    public View.OnClickListener createShareListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LiveInfo == null) {
                    return;
                }
                Navigator.openShare(PlayerActivity5.this, bookId, LiveInfo.getBook().cover,
                        LiveInfo.getBook().title);
            }
        };
    }

    /**
     * Order matters: views from initViews are used here, the dialog must exist before the binder
     * callback can show it, and receivers are registered before live broadcasts can arrive.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        dialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setTitle(R.string.dialog_title);
        dialog.setMessage(getString(R.string.dialog_loading));
        schedules = new ArrayList<>();

        // Section navigation and seeking are switched off for live playback; refreshPlayerUi
        // disables next and previous again.
        playListText.setVisibility(View.GONE);
        tapText.setVisibility(View.GONE);
        nextImage.setEnabled(false);
        prevImage.setEnabled(false);
        progressBar.setEnabled(false);

        prefs = getSharedPreferences(LIVE_BOOK_PREFS, Activity.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        action = getIntent().getStringExtra("action");
        // Entering live mode drops an end-of-track countdown left running by an earlier player
        // screen; minute-based countdowns keep running.
        if ("live".equals(action)) {
            if (timerMode == 100 && sleepTimerRemaining > 0) {
                timerMode = 0;
                sleepTimerRemaining = 0;
                if (sleepTimer != null) {
                    Log.e(TAG, "取消定时器");
                    sleepTimer.cancel();
                    sleepTimer = null;
                }
            }
        } else if ("right".equals(action)) {
        }

        bindPlayerService();
        registerReceivers();
        connectSocket();
        // Keeps the display on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void initListeners() {
        setupBackButton(2);
    }

    @Override
    public void initViews() {

        titleText = (TextView) findViewById(R.id.text_title);
        imgTextLayout = (RelativeLayout) findViewById(R.id.rl_img_text);
        searchImage = (ImageView) findViewById(R.id.img_search);
        alertText = (TextView) findViewById(R.id.text_alert);
        titleBgLayout = (RelativeLayout) findViewById(R.id.rl_title_bg);
        danmuText = (TextView) findViewById(R.id.tv_danmu);

        bookIconView = (CircleView) findViewById(R.id.cv_book_icon);

        danmakuView = (DanmakuView) findViewById(R.id.book_danmu);

        playTitleText = (TextView) findViewById(R.id.tv_play_title);
        playListText = (TextView) findViewById(R.id.tv_play_list);
        danmuToggleText = (TextView) findViewById(R.id.tv_play_dan);
        tapText = (TextView) findViewById(R.id.tv_play_tap);
        timeText = (TextView) findViewById(R.id.tv_play_time);
        timingText = (TextView) findViewById(R.id.tv_play_timing);
        offsetText = (TextView) findViewById(R.id.player_offset);
        lengthText = (TextView) findViewById(R.id.player_length);
        progressBar = (SeekBar) findViewById(R.id.player_progress);
        prev5sImage = (ImageView) findViewById(R.id.iv_pre_5s);
        prevImage = (ImageView) findViewById(R.id.iv_play_prev);
        playCheckBox = (CheckBox) findViewById(R.id.btn_play);
        nextImage = (ImageView) findViewById(R.id.iv_play_next);
        next5sImage = (ImageView) findViewById(R.id.iv_next_5s);

        controlLayout = (RelativeLayout) findViewById(R.id.rl_play_control);

        commentInput = (EditText) findViewById(R.id.et_comment);
        commitButton = (TextView) findViewById(R.id.btn_commit);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);

        tapText.setOnClickListener(this);
        playCheckBox.setOnClickListener(this);
        timeText.setOnClickListener(this);
        danmuToggleText.setOnClickListener(this);
        playListText.setOnClickListener(this);
        danmuText.setOnClickListener(this);
        bookIconView.setOnClickListener(this);

        commitButton.setOnClickListener(this);
        danmakuView.setOnClickListener(this);
    }


    /**
     * Called from the WebSocket thread through onMessage. It silently drops text until an
     * ADD_DANMAKU broadcast has built danmakuContext and mParser.
     */
    private void addDanmaku(boolean islive, String danmu) {
        if (danmakuContext == null || mParser == null) {
            return;
        }
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || danmakuView == null) {
            return;
        }
        danmaku.text = danmu;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = islive;
        // Scheduled 1200 ms past the view's current time, so the item enters shortly after arrival
        // instead of at a time already passed.
        danmaku.time = danmakuView.getCurrentTime() + 1200;
        // For example, if mParser.getDisplayer().getDensity() returns 1.0, this gives 25 * 0.4 = 10.
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.BLACK;
        danmaku.borderColor = Color.TRANSPARENT;
        danmakuView.addDanmaku(danmaku);
    }

    /**
     * Updates the elapsed and remaining labels from progress in milliseconds: with max 600000 and
     * progress 150000 the offset shows 150 seconds and the remaining label shows "- " plus 450
     * seconds. The touch callbacks are empty, so no seek call is made from here.
     */
    public SeekBar.OnSeekBarChangeListener createSeekBarListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                offsetText.setText(PriceFormatter.formatSeconds(progress / 1000));
                lengthText.setText("- " + PriceFormatter.formatSeconds((seekBar.getMax() - progress) / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
    }

    /**
     * Rebuilds danmaku from scratch on each broadcast. With no network the view is left released
     * and is not prepared again; otherwise a fresh context is made before initDanmaku, which needs
     * it.
     */
    private class AddDanmakuReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (danmakuView != null) {
                danmakuView.release();
            }
            if (NetworkHelper.getInstance(PlayerActivity5.this).getNetworkType() != NetworkHelper.TYPE_NONE) {
                initDanmakuContext();
                if (danmakuView != null) {
                    danmakuView.release();
                    initDanmaku();
                }
            }
        }
    }

    /**
     * Shows an optional "message" extra as a toast and closes the screen when "isFinish" is true;
     * either extra may be absent.
     */
    private class ToastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            String message = data.getStringExtra("message");
            if (message != null) {
                Toast.makeText(PlayerActivity5.this, message, Toast.LENGTH_SHORT).show();
            }

            boolean isFinish = data.getBooleanExtra("isFinish", false);
            if (isFinish) {
                PlayerActivity5.this.finish();
            }
        }
    }

    /**
     * Style 1 uses the grey back icon and style 2 the normal one; any other value leaves the back
     * button untouched.
     */
    public void setupBackButton(int style) {
        if (style == 1) {
            setBackButton(R.drawable.ic_back_gry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerActivity5.this.finish();
                }
            });
        } else if (style == 2) {
            setBackButton(R.drawable.ic_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerActivity5.this.finish();
                }
            });
        }
    }

    /**
     * Exceptions are caught and printed, so a layout without img_back leaves the screen without a
     * back button instead of crashing.
     */
    public void setBackButton(int resId, View.OnClickListener onClickListener) {
        try {
            ImageView imageView = (ImageView) findViewById(R.id.img_back);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(onClickListener);
            imageView.setImageResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMoreButton(View.OnClickListener onClickListener) {
        try {
            ImageView imageView = (ImageView) findViewById(R.id.img_more);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(onClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observer-style callback that sets the play checkbox from the service's current state; it
     * does nothing before the binder is connected.
     */
    public void onPlayStatusChanged(Observable observable, Object data) {
        try {
            if (playCheckBox != null && ps != null)
                playCheckBox.setChecked(ps.isPlaying());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_player2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The socket is reopened for every result, and reconnectOnResume is cleared so the
        // onResume that follows does not open a second client.
        super.onActivityResult(requestCode, resultCode, data);
        connectSocket();
        reconnectOnResume = false;
        // 回调成功
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 选择定时时间的回调
                    timerMode = data.getIntExtra("checkedId", 0);
                    if (sleepTimer != null) {
                        sleepTimer.cancel();
                        sleepTimer = null;
                    }
                    if (timerMode == 100) {
                        try {
                            if (ps != null) {
                                // Mode 100 counts down the rest of the track. ps.getDuration() and ps.getSeekPosition()
                                // are in the milliseconds the seek bar shows, so 600000 and 150000
                                // give 450 seconds, with integer division dropping any part
                                // second.
                                sleepTimerRemaining = (ps.getDuration() - ps.getSeekPosition()) / 1000;
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Minute modes: a choice of 15 gives 900 seconds.
                        sleepTimerRemaining = timerMode * 60;
                    }
                    // startSleepTimer does nothing when timerMode is 0, which is how the off
                    // choice stops the countdown.
                    startSleepTimer();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Every click is ignored while danmakuView is null or danmakuView.isPrepared() returns false.
        if (danmakuView == null || !danmakuView.isPrepared()) {
            return;
        }
        switch (v.getId()) {

            case R.id.tv_play_time:
                // 选择播放的时间
                startActivityForResult(new Intent(this, TimerActivity.class), 1);
                break;
            case R.id.btn_play:
                // 播放和暂停
                togglePlayback();
                break;
            case R.id.tv_play_dan:
                // 打开弹幕输入栏
                commentInput.setHint(R.string.send_barrage);
                int netType = NetworkHelper.getInstance(PlayerActivity5.this).getNetworkType();
                if (netType != NetworkHelper.TYPE_NONE) {
                    KeyboardUtils.showInput(this, commentLayout, commentInput);
                } else {
                    Toast.makeText(PlayerActivity5.this, R.string.net_toast, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_danmu:
                // 关闭或打开弹幕
                if (PreferenceHelper.getInstance(this).getBoolean("DANMU_SHOW", true)) {
                    PreferenceHelper.getInstance(this).put("DANMU_SHOW", false);
                    danmakuView.hide();
                    if (client != null) {
                        client.close();
                    }

                } else {
                    PreferenceHelper.getInstance(this).put("DANMU_SHOW", true);
                    connectSocket();
                    danmakuView.isShown();
                    danmakuView.show();
                }
                // Refreshed after the preference flips, so the label always offers the opposite
                // action.
                danmuText.setText(getDanmuToggleText());
                break;
            case R.id.book_danmu:
                // 隐藏输入框
                KeyboardUtils.hideInput(this, commentLayout, null);
                break;
            case R.id.btn_commit:
                // 提交输入框的内容
                String value = commentInput.getText().toString();
                sendComment(value);
                break;
        }
    }

    /**
     * An empty string only produces a toast. Otherwise the text is sent raw over the socket and
     * this method does not add it to the view; only onMessage adds danmaku.
     */
    private void sendComment(String value) {
        if ("".equals(value)) {
            Toast.makeText(this, R.string.dialog_message_talk_space, Toast.LENGTH_SHORT).show();
        } else {
            try {
                KeyboardUtils.hideInput(this, commentLayout, commentInput);
                if (client != null) {

                    client.send(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Tear-down order: the danmaku view and socket go first, then the service binding and
        // receivers. conn is nulled so unbind cannot run twice, and pending handler messages are
        // removed so a queued tick cannot touch released views.
        super.onDestroy();
        // 销毁View
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        if (client != null) {
            client.close();
        }
        if (conn != null) {
            unbindService(conn);
            conn = null;
        }

        if (refreshLiveReceiver != null) {
            unregisterReceiver(refreshLiveReceiver);
            refreshLiveReceiver = null;
        }

        if (addDanmakuReceiver != null) {
            unregisterReceiver(addDanmakuReceiver);
            addDanmakuReceiver = null;
        }

        if (toastReceiver != null) {
            unregisterReceiver(toastReceiver);
            toastReceiver = null;
        }

        if (destroyReceiver != null) {
            unregisterReceiver(destroyReceiver);
            destroyReceiver = null;
        }
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Closes this screen on the DESTORY broadcast, with no extras read.
     */
    private class DestroyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            Log.e("TAG", "销毁当前页面");
            PlayerActivity5.this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing an unprepared view is skipped; the view is prepared only after an ADD_DANMA1
        // broadcast.
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }

        // Stops the one-second UI ticks while the screen is hidden; refreshPlayerUi restarts them.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        // The socket is closed whenever the screen leaves the foreground; onResume reopens it if
        // it was open.
        if (client != null) {
            reconnectOnResume = !client.isClosing() && !client.isClosed();
            client.close();
        }
        bookIconView.stopRotating();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshPlayerUi runs here only after the binder is connected; on the first resume ps is
        // usually still null, so the binder callback path and the refresh broadcast fill the UI
        // instead.
        if (ps != null && schedules != null) {
            refreshPlayerUi();
        }
        if (reconnectOnResume) {
            reconnectOnResume = false;
            connectSocket();
        }

    }


    /**
     * 定时任务
     */
    private class ProgressTimerTask extends TimerTask {

        /**
         * Runs on the Timer thread, so it only posts message 1 and leaves the view work to the
         * main-thread handler.
         */
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Binding gives the binder for control; starting the service as well keeps it alive after this
     * screen unbinds in onDestroy.
     */
    private void bindPlayerService() {
        Log.e(TAG, "绑定服务");
        Intent intent = new Intent(this, PlayerService.class);
        bindService(intent, conn, BIND_AUTO_CREATE);
        startService(intent);
    }

    /**
     * Called only from onClick after the danmaku view is prepared; ps is used without a null
     * check. Pausing closes the socket and stops an end-of-track countdown, while resuming
     * reconnects and restarts it.
     */
    private void togglePlayback() {
        try {
            if (ps.isPlaying()) {
                playCheckBox.setChecked(false);
                bookIconView.stopRotating();
                danmakuView.pause();
                if (client != null) {
                    client.close();
                }
                //定时器停
                if (sleepTimer != null && timerMode == 100) {
                    sleepTimer.cancel();
                    sleepTimer = null;
                }
                ps.pause();
            } else {
                playCheckBox.setChecked(true);
                bookIconView.startRotating();
                danmakuView.resume();
                connectSocket();
                //定时器开始
                if (timerMode == 100) {
                    // One second is added to the track remainder, e.g. 600000 and 150000 give 450
                    // + 1 = 451, and startSleepTimer's first run at delay 0 takes one off at once.
                    sleepTimerRemaining = (ps.getDuration() - ps.getSeekPosition()) / 1000 + 1;
                    startSleepTimer();
                }
                // Resuming always calls playLive, whatever action opened the screen.
                ps.playLive();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建解析器对象，解析输入流
     */
    private BaseDanmakuParser createDanmakuParser(JSONArray stream, long time) {
        // A null stream yields a parser with no items, so the view can still be prepared.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        // The AcFun loader reads the JSON array. A load failure is only printed, and the parser is
        // still built from whatever data source the loader holds.
        ILoader loader = DanmakuLoaderFactory.getLoader(DanmakuLoaderFactory.ACFUN);
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }

        BaseDanmakuParser parser = new AcFunDanmakuParser();
        master.flame.danmaku.danmaku.parser.IDataSource<?> dataSource = loader.getDataSource();
        // Offsets the parser's timeline by the given milliseconds; initDanmaku passes 0.
        parser.setNowOffset(time);
        parser.load(dataSource);
        return parser;
    }

    /**
     * 弹幕的事件回调接口
     */
    private master.flame.danmaku.controller.DrawHandler.Callback createDanmakuCallback() {
        return new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void prepared() {
                // The view starts drawing once prepared and is hidden again straight away if the
                // user has turned danmaku off, so the preference survives re-preparation.
                danmakuView.start();
                if (!PreferenceHelper.getInstance(PlayerActivity5.this).getBoolean("DANMU_SHOW", true)) {
                    danmakuView.hide();
                }
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer danmakuTimer) {
            }
        };
    }


    /**
     * Prepares the view with an empty JSON array, so no danmaku are preloaded; every item comes
     * from addDanmaku. danmakuContext must already be built by initDanmakuContext.
     */
    private void initDanmaku() {
        mParser = createDanmakuParser(new JSONArray(), 0);
        danmakuView.showFPS(false);
        danmakuView.enableDanmakuDrawingCache(true);
        danmakuView.prepare(mParser, danmakuContext);
        danmakuView.setCallback(createDanmakuCallback());
    }

    private void connectSocket() {
        try {
            // Each call builds a new client. connect starts the handshake on the client's own
            // thread and returns at once. A failure is only printed, and client still points at
            // the new instance.
            client = new DanmakuSocketClient(new URI(AppConstants.DANMU_SOCKET_URL), new Draft_17(), handler);
            client.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The open, close and error callbacks only log; onMessage treats every text frame as one live
     * danmaku.
     */
    public class DanmakuSocketClient extends WebSocketClient {

        private Handler handler;

        /**
         * The handler is stored but none of the callbacks here use it.
         */
        public DanmakuSocketClient(URI serverUri, Draft draft, Handler handler) {
            super(serverUri, draft);
            this.handler = handler;
        }

        @Override
        public void onOpen(ServerHandshake serverHandshake) {
            Log.e("TAG", "已经连接到服务器【" + this.getURI() + "】");
        }

        @Override
        public void onMessage(String msg) {
            Log.e("socket_log", "获取到服务器信息【" + msg + "】");
            addDanmaku(true, msg);
        }

        @Override
        public void onClose(int i, String msg, boolean b) {
            Log.e("TAG", "断开服务器连接【" + this.getURI() + "，状态码： " + i + "，断开原因：" + msg + "】");
        }

        @Override
        public void onError(Exception e) {
            Log.e("TAG", "连接发生了异常【异常原因：" + e + "】");
        }
    }

    /**
     * 创建弹幕上下文对象，包括样式。监听等
     */
    private void initDanmakuContext() {
        // Each call builds a new context, so earlier settings never carry over into a
        // re-preparation.
        danmakuContext = DanmakuContext.create();
        // 滚动弹幕最大显示8行
        Map<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 8);
        Map<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        // 设置是否禁止重叠
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3f).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.5f).setScaleTextSize(1.2f).setCacheStuffer(new master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer(),
                mListener).setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);

    }

    @NonNull
    private String getDanmuToggleText() {
        return PreferenceHelper.getInstance(PlayerActivity5.this).getBoolean("DANMU_SHOW", true) ?
                getResources().getString(R.string.close_dan) :
                getResources().getString(R.string.start_dan);
    }

    /**
     * Every step needs a connected binder; with ps null only the more button is set and the dialog
     * stays up.
     */
    private void refreshPlayerUi() {

        try {
            setMoreButton(createShareListener());
            if (ps != null) {
                progressBar.setMax(ps.getDuration());
                progressBar.setProgress(ps.getSeekPosition());
                // A new seek listener is attached on every refresh, which immediately writes the
                // offset and remaining labels from the progress just set.
                progressBar.setOnSeekBarChangeListener(createSeekBarListener());
                sectionIndex = ps.getCurrentLivePosition();
                if ("live".equals(action)) {
                    if (schedules.size() > 0) {
                        // Saves the playing section title so a later refresh without LiveInfo can
                        // show it; assumes sectionIndex is within schedules.
                        prefsEditor.putString("section_title", schedules.get(sectionIndex).getSection().getTitle());
                        prefsEditor.commit();
                    }
                }
                // Title, book name and cover each come from LiveInfo when present, else from prefs
                // with an empty default.
                String title = LiveInfo == null ? prefs.getString("section_title", "") :
                        LiveInfo.getSchedules().get(sectionIndex).getSection().getTitle();

                playTitleText.setText(title);
                if (ps.isPlaying()) {
                    playCheckBox.setChecked(true);
                    bookIconView.startRotating();
                    if (danmakuView != null) {
                        danmakuView.resume();
                    }
                } else {
                    playCheckBox.setChecked(false);
                    bookIconView.stopRotating();
                    if (danmakuView != null) {
                        danmakuView.pause();
                    }
                }
                playCheckBox.setChecked(ps.isPlaying());
                danmuText.setText(getDanmuToggleText());

                String title_name = LiveInfo == null ? prefs.getString("book_title", "") :
                        LiveInfo.getBook().title;
                setTitleText(title_name);
                String coverUrl = LiveInfo == null ? prefs.getString("book_icon", "") :
                        LiveInfo.getBook().cover;
                // Loads the cover into the rotating icon as a bitmap with the app icon as
                // placeholder; an empty URL leaves the placeholder.
                com.bumptech.glide.Glide.with(this).load(coverUrl).
                        asBitmap()
                        .placeholder(R.drawable.icon)
                        .into(bookIconView);
                nextImage.setEnabled(false);
                prevImage.setEnabled(false);
                // 定时器
                if (timerMode == 100) {
                    // Keeps the end-of-track countdown in step with the real playback position
                    // whenever the UI refreshes.
                    sleepTimerRemaining = (ps.getDuration() - ps.getSeekPosition()) / 1000;
                }

                // Any previous progress timer is cancelled first, so repeated refreshes never run
                // two tickers; the new one fires at once and then every 1000 ms.
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                progressTimer = new Timer();
                progressTimer.schedule(new ProgressTimerTask(), 0, 1000);
                dialog.dismiss();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android 13 and later the receivers are registered as not exported, so only broadcasts
     * from this app reach them; older versions use the plain two-argument call.
     */
    private void registerReceivers() {
        refreshLiveReceiver = new RefreshLiveReceiver();
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("com.garveto.jinyong.REFRESH_LIVE1");

        addDanmakuReceiver = new AddDanmakuReceiver();
        IntentFilter addDanmakuFilter = new IntentFilter();
        addDanmakuFilter.addAction("com.garveto.jinyong.ADD_DANMA1");

        toastReceiver = new ToastReceiver();
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction("com.garveto.jinyong.TOAST1");

        destroyReceiver = new DestroyReceiver();
        IntentFilter destroyFilter = new IntentFilter();
        destroyFilter.addAction("com.garveto.jinyong.DESTORY");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshLiveReceiver, statusFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(addDanmakuReceiver, addDanmakuFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(toastReceiver, msgFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(destroyReceiver, destroyFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshLiveReceiver, statusFilter);
            registerReceiver(addDanmakuReceiver, addDanmakuFilter);
            registerReceiver(toastReceiver, msgFilter);
            registerReceiver(destroyReceiver, destroyFilter);
        }

    }

    /**
     * Any existing countdown task is cancelled before a new one is scheduled, so at most one task
     * decrements the static remainder. The task first runs with no delay and then every second,
     * e.g. 1800 seconds reach 0 after about 1799 seconds, after which the task cancels its timer
     * and clears the field.
     */
    private void startSleepTimer() {
        if (timerMode != 0) {
            if (sleepTimer != null) {
                sleepTimer.cancel();
            }
            sleepTimer = new Timer();
            sleepTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (sleepTimerRemaining <= 0) {
                        sleepTimer.cancel();
                        sleepTimer = null;
                    } else {
                        sleepTimerRemaining--;
                    }
                }
            }, 0, 1000);
        }
    }

}
