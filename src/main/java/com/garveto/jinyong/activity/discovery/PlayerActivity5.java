/*
 * Runs a live radio screen. It binds to PlayerService through the IPlayerService binder, starts
 * live playback, and then reacts to local broadcasts. REFRESH_LIVE1 brings a LiveTo whose book and
 * schedule feed refresh(), and refresh() fills the title, cover and progress and starts a
 * one-second timer whose ticks reach the handler. ADD_DANMA1 prepares the scrolling-comment view.
 * Text from a websocket becomes live comments, and typed comments go back out over the same
 * socket. Static fields hold a sleep timer that outlives one screen instance, and lifecycle
 * methods close the socket, timers, binding and receivers.
 */
package com.garveto.jinyong.activity.discovery;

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
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.vending.billing.IPlayerService;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.listenlibrary.MoreActivity;
import com.garveto.jinyong.activity.listenlibrary.TimerActivity;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.helper.SPUtils;
import com.garveto.jinyong.helper.StringHelper;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.service.PlayerService;
import com.garveto.jinyong.to.BookDetialTo;
import com.garveto.jinyong.to.LiveSchedulesTo;
import com.garveto.jinyong.to.LiveTo;
import com.garveto.jinyong.utils.CommentSoftUtils;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.widget.CircleView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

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

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;

/**
 * 电台播放界面
 */
public class PlayerActivity5 extends BaseActivity {


    @ViewInject(R.id.book_danmu)
    private IDanmakuView book_danmu;
    @ViewInject(R.id.btn_play)
    private ImageView btn_play;
    @ViewInject(R.id.iv_play_next)
    private ImageView iv_play_next;
    @ViewInject(R.id.iv_play_prev)
    private ImageView iv_play_prev;
    @ViewInject(R.id.tv_play_title)
    private TextView tv_play_title;
    @ViewInject(R.id.tv_play_tap)
    private TextView tv_play_tap;
    @ViewInject(R.id.tv_play_list)
    private TextView tv_play_list;
    @ViewInject(R.id.player_offset)
    private TextView player_offset;
    @ViewInject(R.id.player_length)
    private TextView player_length;
    @ViewInject(R.id.tv_danmu)
    private TextView tv_danmu;
    @ViewInject(R.id.tv_play_timing)
    private TextView tv_play_timing;
    @ViewInject(R.id.player_progress)
    private SeekBar player_progress;
    @ViewInject(R.id.cv_book_icon)
    private CircleView cv_book_icon;
    @ViewInject(R.id.et_comment)
    private EditText et_comment;//评论
    @ViewInject(R.id.ll_comment)
    private LinearLayout ll_comment;

    /**
     * Progress timer that drives ProgressTask. refresh() replaces it and onPause cancels it, so at
     * most one ticks at a time.
     */
    private Timer timer = null; //计时器
    private ProgressDialog dialog = null;
    /**
     * Binder proxy, null until onServiceConnected and again after onServiceDisconnected.
     */
    private IPlayerService service; //播放服务
    private int position, offset, mLastOffset;
    private String book_icon, book_title;
    /**
     * Sleep-timer thread that decrements mTimerNumber once a second. It is static, so it keeps
     * running after this screen finishes until it reaches zero or is cancelled.
     */
    public static Timer timers; //定时器
    private int bookId;
    /**
     * Sleep-timer mode. 0 means none and 100 means stop at the end of the current section; any
     * other value is a number of minutes, which onActivityResult multiplies by 60.
     */
    public static int mCheckedId; //临时记录定时器的选择
    /**
     * Seconds left on the sleep timer. The timers thread writes it and the handler reads it to
     * show and act on the countdown.
     */
    public static int mTimerNumber; //定时时间
    private int bookTotalSize, sectionId;
    private boolean isLoadSections = true;
    private boolean sectionIdChanged = false;
    private BookDetialTo mDetials2;
    private List<LiveSchedulesTo> sections2;
    private String mSectionTitle;
    private String tag = PlayerActivity5.class.getSimpleName();
    private MyReceiver myReceiver;
    private MyDanmaReceiver myDanmaReceiver;
    private MyFinishReceiver myToastReceiver;
    private MyDestoryReceiver myDestoryReceiver;
    private List<LiveSchedulesTo> mLiveSections;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser mParser;
    private WebsocketHelper mWebSocketWorker;
    private String mBookId;
    private static final String LIVEBOOKMESS = "live_book_mess";
    private SharedPreferences mSp;
    /**
     * Index into the LiveTo schedule list as reported by the service. refresh() and the menu
     * listener use it to pick the current section.
     */
    private int mCurrentLivePosition;
    private SharedPreferences.Editor mEditor;
    /**
     * Last LiveTo from a REFRESH_LIVE1 broadcast. While it is null, refresh() reads title, cover
     * and section title from SharedPreferences instead.
     */
    private LiveTo mLive_dao;
    private LiveTo mLiveDaos;
    /**
     * Intent extra "action". "live" starts playLive and saves book info, "right" calls
     * playSecondSection, and any other value starts no playback.
     */
    private String mAction;
    /**
     * Set by onPause when it closed a socket that was open or still connecting, and consumed by
     * onResume to reconnect once.
     */
    private boolean mReconnectOnResume;


    /**
     * Websocket client for live comments. The constructor keeps the given handler in a field. Only
     * onMessage does work; the other callbacks just log.
     */
    public class WebsocketHelper extends WebSocketClient {

        private Handler handler;

        public WebsocketHelper(URI serverUri, Draft draft, Handler handler) {
            super(serverUri, draft);
            this.handler = handler;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            LogUtil.e(tag, "已经连接到服务器【" + getURI() + "】");
        }

        @Override
        public void onMessage(String message) {
            LogUtil.e(tag, "获取到服务器信息【" + message + "】");
            // Each text frame becomes one live scrolling comment. It is dropped if the comment
            // view has not been prepared yet.
            addDanmaku(true, message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            LogUtil.e(tag, "断开服务器连接【" + getURI() + "，状态码： " + code + "，断开原因：" + reason + "】");
        }

        @Override
        public void onError(Exception ex) {
            LogUtil.e(tag, "连接发生了异常【异常原因：" + ex + "】");
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_player2;
    }

    /**
     * 布局标题栏
     */
    @Override
    public void setTitleBar() {
        showBackButton(2);
    }

    /**
     * Pauses in-app music, builds the loading dialog, and disables list, prev, next and seek
     * controls because a live stream has none. It then clears a stale sleep timer, binds the
     * service, registers receivers, connects the socket and keeps the screen on.
     */
    @Override
    public void initialize(Bundle savedInstanceState) {
        if (PlayManager.getInstance().isPlaying()) {
            PlayManager.getInstance().pause(true); //关闭App中音乐播放
        }
        dialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setTitle(R.string.dialog_title);
        dialog.setMessage(getString(R.string.dialog_loading));
        mLiveSections = new ArrayList<>();//查看列表和章节后点击无效
        tv_play_list.setVisibility(View.GONE);
        tv_play_tap.setVisibility(View.GONE);
        iv_play_prev.setEnabled(false);
        iv_play_next.setEnabled(false);
        player_progress.setEnabled(false);

        // The same file name as LIVEBOOKMESS. MyReceiver writes book info here and refresh() falls
        // back to it.
        mSp = getSharedPreferences("live_book_mess", Context.MODE_PRIVATE);//返回到该页面初始化
        mEditor = mSp.edit();
        /**
         * 定时关闭Activity但是没有取消定时器
         * */
        mAction = getIntent().getStringExtra("action");
        // For a live session, a leftover "end of section" countdown from an earlier screen is
        // cancelled and reset here. Minute-based countdowns keep running.
        if ("live".equals(mAction)) {
            if (mCheckedId == 100 && mTimerNumber > 0) {
                mCheckedId = 0;
                mTimerNumber = 0;
                if (timers != null) {
                    LogUtil.e(tag, "取消定时器");
                    timers.cancel();
                    timers = null;
                }
            }
        } else if ("right".equals(mAction)) {
        } else {
        }

        // bindService replies through conn later on the main thread, after initialize returns. The
        // receivers below are therefore in place before playLive is called.
        bindServices();//绑定服务
        registBrodacast();//注册广播
        sections2 = new ArrayList<>();
        connectSocket();
        // The flag is tied to this window, so it ends when the screen is gone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//只要页面显示屏幕就不会熄灭
    }

    /**
     * 注册广播
     */
    private void registBrodacast() {
        //注册自定义广播
        myReceiver = new MyReceiver();
        // Four receivers, each with a filter for a single action. onDestroy unregisters all of
        // them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garveto.jinyong.REFRESH_LIVE1");
        registerNotExported(myReceiver, filter); //注册广播接收器
        myDanmaReceiver = new MyDanmaReceiver();
        IntentFilter danmaFilter = new IntentFilter();
        danmaFilter.addAction("com.garveto.jinyong.ADD_DANMA1");
        registerNotExported(myDanmaReceiver, danmaFilter);
        myToastReceiver = new MyFinishReceiver();
        IntentFilter toastFilter = new IntentFilter();
        toastFilter.addAction("com.garveto.jinyong.TOAST1");
        registerNotExported(myToastReceiver, toastFilter);
        myDestoryReceiver = new MyDestoryReceiver();
        IntentFilter destoryFilter = new IntentFilter();
        destoryFilter.addAction("com.garveto.jinyong.DESTORY");
        registerNotExported(myDestoryReceiver, destoryFilter);
    }

    /**
     * From API 33, registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED keeps broadcasts
     * from other apps out.
     */
    private void registerNotExported(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * 绑定、启动服务
     */
    private void bindServices() {
        LogUtil.e(tag, "绑定服务");
        // startService along with the bind keeps the service running as a started service after
        // onDestroy unbinds.
        Intent intent = new Intent(this, PlayerService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE); //启动服务
        startService(intent);
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // asInterface wraps the binder in the IPlayerService proxy. Every call on it can throw
            // RemoteException.
            service = IPlayerService.Stub.asInterface(binder);
            try {
                if (service != null) {
                    if ("live".equals(mAction)) {
                        // The dialog stays up until refresh() runs with a bound service and
                        // dismisses it.
                        dialog.show();//等待回调再隐藏
                        service.playLive(); //开始播放
                    } else if ("right".equals(mAction)) {
                        service.playSecondSection(); //播放下一章
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With service null, update, refresh and the handler skip all service calls.
            service = null;
        }
    };

    /**
     * Builds a fresh DanmakuContext on each call. It uses outlined text of width 3, no merging of
     * duplicates, 1.5x scroll speed and 1.2x text, and at most 8 lines of right-to-left comments.
     * Overlap settings are given for the same type.
     */
    private void initDanMu() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 8); // 滚动弹幕最大显示8行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);

        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.5f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SimpleTextCacheStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
    }

    /**
     * Cache-stuffer callbacks with nothing to prepare or release, passed to setCacheStuffer
     * alongside SimpleTextCacheStuffer.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
        }

    };

    /*创建BaseDanmakuParser对象用以解析弹幕 addAcFunDanmakusource*/
    private void getDanMuData() {
        // An empty array makes the parser start with no comments. Everything shown later comes
        // from addDanmaku.
        JSONArray datasource = new JSONArray();
        mParser = createParser(datasource, offset);
        book_danmu.showFPS(false);
        book_danmu.enableDanmakuDrawingCache(true);
        // prepare needs danmakuContext from initDanMu. The callback's prepared() then starts
        // drawing.
        book_danmu.prepare(mParser, danmakuContext);
        book_danmu.setCallback(getDanMuCallback());
    }

    private DrawHandler.Callback getDanMuCallback() {
        return new DrawHandler.Callback() {
            @Override
            public void prepared() {
                book_danmu.start();
                // DANMU_SHOW defaults to true. Only the tv_danmu toggle stores false, in which
                // case the view starts hidden.
                if (!SPUtils.getInstance(PlayerActivity5.this).getBoolean("DANMU_SHOW", true)) {
                    book_danmu.hide();
                }
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        };
    }


    /**
     * 处理定时器返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The socket is reopened for any returning screen, because onPause closed it when that
        // screen opened. mReconnectOnResume is cleared because onActivityResult runs before
        // onResume, and onResume would otherwise open a second client.
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.e(tag, "重新启动弹幕链接");
        connectSocket();
        mReconnectOnResume = false;
        // Only the timer screen (request 1) changes the sleep timer. Request 2 from the menu only
        // gets the reconnect above.
        if (resultCode == RESULT_OK && requestCode == 1) {
            //重定时间记得
            mCheckedId = intent.getIntExtra("checkedId", 0);
            // The old task is cancelled first so that two tasks never decrement the same counter.
            if (timers != null) {
                timers.cancel();
                timers = null;
            }
            if (mCheckedId == 100) { //播完本章节
                try {
                    if (service != null) {
                        // Example: duration 600000 ms and position 150000 ms give (600000 -
                        // 150000) / 1000 = 450 seconds.
                        mTimerNumber = (service.getDuration() - service.getSeekPosition()) / 1000;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else { //把对应的分钟数转换秒
                // Example: a choice of 30 gives 30 * 60 = 1800 seconds.
                mTimerNumber = mCheckedId * 60;
            }
            setTimers();
        }
    }

    /**
     * Starts the countdown only when a mode is set. The first tick runs immediately (delay 0) and
     * then every 1000 ms. At zero the task cancels its own Timer and clears the static field,
     * while mCheckedId is left for the handler to act on.
     */
    private void setTimers() {
        if (mCheckedId != 0) {
            timers = new Timer(); //定时器
            timers.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mTimerNumber > 0) {
                        mTimerNumber--;
                    } else {
                        timers.cancel();
                        timers = null;
                    }
                }
            }, 0, 1000);
        }
    }


    /**
     * Expects a serializable LiveTo under "live_dao". It stores the schedule list and book id,
     * saves cover, title and series title for "live" sessions, then redraws through refresh().
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mLiveSections == null) {
                mLiveSections = new ArrayList<>();
            }
            mLive_dao = (LiveTo) intent.getSerializableExtra("live_dao");
            mLiveSections = mLive_dao.getSchedules();
            String title = mLive_dao.getBook().getTitle();//标题
            String cover = mLive_dao.getBook().getCover();//封面
            String bundle_title = mLive_dao.getBook().getBundle_title();//系列
            mBookId = mLive_dao.getBook().getId();
            if ("live".equals(mAction)) {
                // clear() also drops the stored section_title. refresh() writes it again for
                // "live" when the schedule is non-empty.
                mEditor.clear();
                mEditor.putString("book_icon", cover);
                mEditor.putString("book_title", title);
                mEditor.putString("book_bundle_title", bundle_title);
                mEditor.commit();
            }
            refresh();
        }
    }

    /**
     * Rebuilds the comment view on each ADD_DANMA1 broadcast. Without a network the view is
     * released and left unprepared, so onClick and addDanmaku do nothing until a later broadcast.
     */
    private class MyDanmaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (book_danmu != null) {
                book_danmu.release();
            }
            if (NetworkHelper.getInstance(PlayerActivity5.this).getNetworkType() != NetworkHelper.TYPE_NONE) {
                LogUtil.e(tag, "添加弹幕");
                // initDanMu must run before getDanMuData, because prepare uses the danmakuContext it
                // creates.
                initDanMu();
                if (book_danmu != null) {
                    book_danmu.release();
                    getDanMuData();
                }
            }
        }
    }

    private class MyFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras are optional: a missing message shows no toast, and a missing isFinish
            // keeps the screen.
            String message = intent.getStringExtra("message");
            if (message != null) {
                Toast.makeText(PlayerActivity5.this, message, Toast.LENGTH_SHORT).show();
            }
            Boolean isFinish = intent.getBooleanExtra("isFinish", false);
            if (isFinish) {
                finish();
            }
        }
    }

    private class MyDestoryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e(tag, "销毁当前页面");
            finish();
        }
    }

    /**
     * 创建数据解析器
     */
    private BaseDanmakuParser createParser(JSONArray stream, long seek_offset) {
        // A null stream yields a parser that returns an empty Danmakus.
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.getLoader(DanmakuLoaderFactory.ACFUN);

        try {
            // A load failure is only printed. The parser is still built from whatever data source
            // the loader holds.
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new AcFunDanmakuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        // The offset is set before load so the parser gets it before reading the data.
        parser.setNowOffset(seek_offset);
        parser.load(dataSource);
        return parser;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleText(book_title, 0);
        // mLiveSections is created in initialize, so refresh() here waits only on the service
        // binding.
        if (service != null && mLiveSections != null) {
            refresh();
        }
        // Reconnects only when onPause closed a live or connecting socket, and not after the user
        // turned comments off.
        if (mReconnectOnResume) {
            mReconnectOnResume = false;
            connectSocket();
        }
    }

    /**
     * Each call replaces mWebSocketWorker with a new client and starts the handshake without
     * waiting for it. Failures are only logged, and the field then holds an unconnected
     * client.
     */
    private void connectSocket() {
        try {
            mWebSocketWorker = new WebsocketHelper(new URI(HttpHelper.LIVEURL), new Draft_17(), handler);
            mWebSocketWorker.connect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 监听状态变化
     */
    @Override
    public void update(Observable observable, Object data) {
        // Keeps the play button icon in step with the service's playing state whenever the
        // observed object notifies.
        try {
            if (btn_play != null && service != null) {
                if (service.isPlaying()) {
                    btn_play.setImageResource(R.drawable.ic_pause);
                } else {
                    btn_play.setImageResource(R.drawable.ic_play);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens MoreActivity with the book title, cover, id, series title and current section id,
     * using request 2. Precondition: mLive_dao is set, since its book is read without a check. The
     * MoreActivity instance is built only to get its class for the intent.
     */
    public View.OnClickListener getMenuClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreActivity more = new MoreActivity(PlayerActivity5.this);
                Intent intent = new Intent(PlayerActivity5.this, more.getClass());
                intent.putExtra("tag", 2);
                intent.putExtra("massage", mLive_dao.getBook().getTitle());
                intent.putExtra("imagePath", mLive_dao.getBook().getCover());
                intent.putExtra("bookId", mBookId);
                // An empty schedule sends section id 0. Otherwise mCurrentLivePosition must be a
                // valid index.
                if(mLiveSections.size()!=0) {
                    intent.putExtra("sectionId", mLiveSections.get(mCurrentLivePosition).getSection().getId());
                } else {
                    intent.putExtra("sectionId", 0);
                }
                intent.putExtra("bookTitle", mLive_dao.getBook().getBundle_title());
                startActivityForResult(intent, 2);
            }
        };
    }

    @OnClick({R.id.book_danmu, R.id.btn_commit, R.id.btn_play, 2131296559, R.id.tv_danmu, R.id.tv_play_dan,
            R.id.tv_play_time, 2131297344, 2131297345})
    public void onClick(View v) {
        // Every click, including play, is ignored until the comment view is prepared, which needs
        // an ADD_DANMA1 broadcast and a network.
        if (book_danmu != null && book_danmu.isPrepared()) {
            switch (v.getId()) {
                case R.id.btn_play:
                    btn_play_state();
                    break;
                case R.id.btn_commit:
                    reportBookBarrage(et_comment.getText().toString());
                    break;
                case R.id.book_danmu:
                    CommentSoftUtils.hideCommentView(PlayerActivity5.this, ll_comment, null);
                    break;
                case R.id.tv_danmu:
                    // Turning comments off hides the view and closes the socket so no new messages
                    // arrive. Turning them on opens a new socket and shows the view. The label is
                    // then rewritten from the stored flag.
                    if (SPUtils.getInstance(this).getBoolean("DANMU_SHOW", true)) {
                        SPUtils.getInstance(this).update("DANMU_SHOW", false);
                        book_danmu.hide();
                        if (mWebSocketWorker != null) {
                            mWebSocketWorker.close();
                        }
                    } else {
                        SPUtils.getInstance(this).update("DANMU_SHOW", true);
                        connectSocket();
                        book_danmu.isShown();
                        book_danmu.show();
                    }
                    tv_danmu.setText(getDanmuToggleText());
                    break;
                case R.id.tv_play_time:
                    // Request code 1 is the one onActivityResult treats as a sleep-timer choice.
                    Intent timerIntent = new Intent(PlayerActivity5.this, TimerActivity.class);
                    startActivityForResult(timerIntent, 1);
                    break;
                case R.id.tv_play_dan:
                    et_comment.setHint(R.string.send_barrage);
                    // The input box opens only with a network; otherwise a toast explains why not.
                    if (NetworkHelper.getInstance(this).getNetworkType() != NetworkHelper.TYPE_NONE) {
                        LogUtil.e(tag, "发弹幕");
                        CommentSoftUtils.showCommentView(this, ll_comment, et_comment);
                    } else {
                        Toast.makeText(this, R.string.net_toast, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * 提交音频弹幕
     * @param message
     */
    private void reportBookBarrage(String message) {
        // Empty text only shows a toast. Other text hides the input and goes out on the socket.
        // Nothing is added to the view here; only messages received in onMessage become comments.
        if ("".equals(message)) {
            Toast.makeText(this, R.string.dialog_message_talk_space, Toast.LENGTH_SHORT).show();
        } else {
            try {
                CommentSoftUtils.hideCommentView(PlayerActivity5.this, ll_comment, et_comment);
                if (mWebSocketWorker != null) {
                    // Java-WebSocket throws when sending on a client that is not open, and the
                    // catch below prints that.
                    mWebSocketWorker.send(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 拼接直播数据成弹幕
     * @param isLive
     * @param text
     */
    private void addDanmaku(boolean isLive, String text) {
        // This needs danmakuContext and mParser, which are only set after an ADD_DANMA1 broadcast has
        // prepared the view.
        if (danmakuContext == null || mParser == null) {
            return;
        }
        // Only right-to-left scrolling comments are created.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || book_danmu == null) {
            return;
        }
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
        danmaku.isLive = isLive;
        // Scheduled 1200 ms past the view's current time, so the comment enters shortly after
        // arrival.
        danmaku.time = book_danmu.getCurrentTime() + 1200;
        // Example: density 2.0 gives 25 * 1.4 = 35, and density 3.0 gives 25 * 2.4 = 60.
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.BLACK;
        danmaku.borderColor = Color.TRANSPARENT;
        book_danmu.addDanmaku(danmaku);
    }

    /**
     * Toggles live playback. Pausing stops the icon rotation and comments, closes the socket,
     * drops an end-of-section countdown and pauses the service. Playing reverses each step and
     * calls playLive. The service must be bound.
     */
    private void btn_play_state() {
        try {
            if (service.isPlaying()) {
                btn_play.setImageResource(R.drawable.ic_play);
                cv_book_icon.stopRotating();
                book_danmu.pause();
                if (mWebSocketWorker!=null){
                    mWebSocketWorker.close();
                }
                // Only the end-of-section countdown is dropped. A minute-based one keeps counting
                // while paused.
                if (timers != null && mCheckedId == 100) {
                    timers.cancel();
                    timers = null;
                }
                service.pause(); //停止播放直播流
            } else {
                btn_play.setImageResource(R.drawable.ic_pause);
                cv_book_icon.startRotating();
                book_danmu.resume();
                connectSocket();
                if (mCheckedId == 100) {
                    // The +1 offsets setTimers' immediate first tick. For example, 451 becomes 450
                    // at once, matching the 450 seconds left.
                    mTimerNumber = (service.getDuration() - service.getSeekPosition()) / 1000 + 1;
                    setTimers();
                }
                service.playLive(); //播放直播流
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public SeekBar.OnSeekBarChangeListener getOnSeekBarChangeListener() {
        return new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds. Example: max 600000 and progress 150000 show
                // formatTime(150) and "- " plus formatTime(450).
                player_offset.setText(StringHelper.formatTime(progress / 1000));
                player_length.setText("- " + StringHelper.formatTime((seekBar.getMax() - progress) / 1000));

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
     * 离开App
     */
    @Override
    protected void onPause() {
        // Pauses comments, stops progress ticks and closes the socket. The progress timer comes
        // back only through refresh().
        super.onPause();
        if (book_danmu != null && book_danmu.isPrepared()) {
            book_danmu.pause();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mWebSocketWorker!=null){
            // The socket is neither closing nor closed, so it was open or still connecting and
            // should be reopened by onResume.
            mReconnectOnResume = !mWebSocketWorker.isClosing() && !mWebSocketWorker.isClosed();
            mWebSocketWorker.close();
        }
        cv_book_icon.stopRotating();
    }

    @Override
    protected void onDestroy() {
        // Releases the comment view, closes the socket, unbinds and pauses the service, and
        // unregisters the receivers. Each reference is nulled so a second pass skips it.
        super.onDestroy();
        if (book_danmu != null) {
            book_danmu.release();
            book_danmu = null;
        }
        if (mWebSocketWorker!=null){
            mWebSocketWorker.close();
        }
        if (conn != null) {
            LogUtil.e(tag, "解绑");
            unbindService(conn); //解绑服务
            try {
                if (service != null) {
                    service.pause();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            conn = null;
        }
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        if (myDanmaReceiver != null) {
            unregisterReceiver(myDanmaReceiver);
            myDanmaReceiver = null;
        }
        if (myToastReceiver != null) {
            unregisterReceiver(myToastReceiver);
            myToastReceiver = null;
        }
        if (myDestoryReceiver != null) {
            unregisterReceiver(myDestoryReceiver);
            myDestoryReceiver = null;
        }
        // Drops queued progress messages so that none reaches the handler after the views are
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on the Timer's thread and only posts message 1, so the views are touched on the
     * handler's thread.
     */
    private class ProgressTask extends TimerTask {
        @Override
        public void run() {//每秒通知刷新进度
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Reads duration, position and the current live index from the service, stores the section
     * title for "live" sessions and draws title, cover and play state. It then restarts the
     * progress timer and dismisses the dialog. With no service the whole body is skipped and the
     * dialog stays up.
     */
    private void refresh() {
        try {
            showMoreButton(getMenuClickListener()); //更多
            if (service != null) {
                player_progress.setMax(service.getDuration());//获取总时长
                player_progress.setProgress(service.getSeekPosition()); //获取当前播放进度
                player_progress.setOnSeekBarChangeListener(getOnSeekBarChangeListener()); //改变播放进度
                mCurrentLivePosition = service.getCurrentLivePosition();
                if ("live".equals(mAction)) {
                    if (mLiveSections.size() > 0) {
                        mEditor.remove("section_title"); //更新点击直播播放（其他情况不更新）
                        mEditor.putString("section_title", mLiveSections.get(mCurrentLivePosition).getSection().getTitle());
                        mEditor.commit();
                    }
                }
                String section_title;
                int section_number;
                if (mLive_dao == null) {
                    section_title = mSp.getString("section_title", "");
                    section_number = mCurrentLivePosition;
                } else {
                    // mCurrentLivePosition must index the schedule held by mLive_dao.
                    section_title = mLive_dao.getSchedules().get(mCurrentLivePosition).getSection().getTitle();
                    section_number = mLive_dao.getSchedules().get(mCurrentLivePosition).getSection().getNumber();
                }
                // Example: section number 3 with title T gives "第03章 T".
                tv_play_title.setText(String.format("第%02d章 %s", section_number, section_title)); //设置章节
                if (service.isPlaying()) {
                    btn_play.setImageResource(R.drawable.ic_pause); //播放按钮
                    cv_book_icon.startRotating(); //专辑图片旋转
                    if (book_danmu != null) {
                        book_danmu.resume();
                    }
                } else {
                    btn_play.setImageResource(R.drawable.ic_play); //播放按钮
                    cv_book_icon.stopRotating(); //专辑图片旋转
                    if (book_danmu != null) {
                        book_danmu.pause();
                    }
                }
                if (service.isPlaying()) {
                    btn_play.setImageResource(R.drawable.ic_pause); //播放按钮
                } else {
                    btn_play.setImageResource(R.drawable.ic_play); //播放按钮
                }
                tv_danmu.setText(getDanmuToggleText());
                String book_title = mLive_dao == null ? mSp.getString("book_title", "") : mLive_dao.getBook().getTitle();
                setTitleText(book_title, 0); //设置标题
                String book_icon = mLive_dao == null ? mSp.getString("book_icon", "") : mLive_dao.getBook().getCover();
                Glide.with(this).load(book_icon).asBitmap().placeholder(R.drawable.icon).into(cv_book_icon); //专辑封面
                iv_play_next.setEnabled(false);
                iv_play_prev.setEnabled(false);
                // The end-of-section countdown is recomputed from the service on each refresh, for
                // example 450 seconds for 150000 of 600000 ms.
                if (mCheckedId == 100) {
                    mTimerNumber = (service.getDuration() - service.getSeekPosition()) / 1000;
                }
                // The old progress timer is cancelled before a new one, so only one ProgressTask
                // posts.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer(); //播放进度更新
                timer.schedule(new ProgressTask(), 0, 1000);
                dialog.dismiss();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private String getDanmuToggleText() {
        // The label offers "close" while comments are enabled and "start" while they are off.
        return SPUtils.getInstance(this).getBoolean("DANMU_SHOW", true) ? getResources().getString(R.string.close_dan) : getResources().getString(R.string.start_dan);
    }

    /**
     * 处理播放进度刷新和定时关闭
     **/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On each tick the progress bar moves only while playing, and the countdown shows only
            // while seconds remain.
            if (msg.what == 1) {
                try {
                    if (service != null && service.isPlaying()) {
                        player_progress.setProgress(service.getSeekPosition());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                tv_play_timing.setVisibility(mTimerNumber > 0 ? View.VISIBLE : View.GONE);
                if (mTimerNumber > 0) {
                    tv_play_timing.setText(StringHelper.formatTime(mTimerNumber)); //把秒转换成固定格式
                } else if (mCheckedId != 0 && mTimerNumber <= 0) { //播完本章关闭 mCheckedId记录定时器类型
                    btn_play.setImageResource(R.drawable.ic_play);
                    cv_book_icon.stopRotating();
                    if (book_danmu != null) {
                        book_danmu.pause();
                    }
                    if (mCheckedId != 100) {
                        mCheckedId = 0; //取消时刷新
                        try {
                            if (service != null) {
                                service.pause();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (msg.what == 2) {
                Toast.makeText(PlayerActivity5.this, "请连接网络后重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };
}
