/*
 * Plays audio in the background for three kinds of source: the sections of a book, a live
 * schedule, or a single URL. Requests come from the binder stub, from app broadcasts and from
 * EventBus events. For a book, a play request picks a section index and builds a new MediaPlayer
 * with the shared listeners. It then either decrypts a downloaded file to a cache copy or fetches
 * a stream URL from the repository, and the prepared listener starts at the offset that mPlayState
 * selects. Static fields share the current book, section, mode and URL with other classes, and
 * progress goes to preferences and a server bookmark. startForegroundNotification needs a
 * BookCoverEvent to have built the notification first.
 */
package com.garveto.jinyong.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.android.vending.billing.IPlayerService;
import com.garveto.jinyong.activity.listenlibrary.DialogActivity;
import com.garveto.jinyong.activity.play.PlayerActivity5;
import com.garveto.jinyong.dao.URL;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.entity.HistoryEntity;
import com.garveto.jinyong.entity.SectionsEntity;
import com.garveto.jinyong.eventBusEvent.BookCoverEvent;
import com.garveto.jinyong.eventBusEvent.IntValueEvent;
import com.garveto.jinyong.eventBusEvent.PageEvent;
import com.garveto.jinyong.eventBusEvent.ScrollEvent;
import com.garveto.jinyong.eventBusEvent.VolumeEvent;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.helper.DownloadHelper;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawByIntEntity;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.LiveSchedulesTo;
import com.garveto.jinyong.to.LiveTo;
import com.garveto.jinyong.utils.ActivityStackUtils;
import com.garveto.jinyong.utils.BitmapUtils;
import com.garveto.jinyong.utils.JsonParser;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.BookRepository2;
import com.garveto.jinyong.widget.AlertView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callback.TimeCallback;

/**
 * Bound service: onBind hands out mBinder, and receivers and EventBus subscriptions stay active
 * from onCreate to onDestroy.
 */
public class PlayerService extends Service {

    /**
     * Created lazily in onBirmapEvent, so it stays null until the first BookCoverEvent is handled.
     */
    private PlayNotificationBuilder mNotificationHelper;

    // 广播
    public static final String ACTION_TOAST = "com.garveto.jinyong.TOAST1";
    /**
     * Each receiver below is created and registered in onCreate for exactly one action string.
     */
    private PlayerService.LoginReceiver mLoginReceiver;
    private PlayerService.CancelPurchaseReceiver mCancelPurchaseReceiver;
    private PlayerService.BuyReceiver mBuyReceiver;
    private PlayerService.PlayReceiver mPlayReceiver;
    private PlayerService.ExitReceiver mExitReceiver;
    private PlayerService.PauseReceiver mPauseReceiver;

    // 回传主界面广播
    public static final String ACTION_OPEN_COMPLETION = "com.garveto.jinyong.OPEN_COMPLETION1";
    /**
     * Carries the current mSectionId under "sectionId"; the prepared listener sends it for book
     * and live playback but not for MP3 playback.
     */
    public static final String ACTION_ADD_DANMA = "com.garveto.jinyong.ADD_DANMA1";
    /**
     * Carries mLive as a Serializable under "live_dao"; sent when live playback starts and when
     * refreshPlayState runs in live mode.
     */
    public static final String ACTION_REFRESH_LIVE = "com.garveto.jinyong.REFRESH_LIVE1";

    // 当前播放标识
    public static String mPlayMode;
    /**
     * Holds 0 until the first play request, then one of the TASK_ constants. The prepared and
     * completion listeners, pause, resume and progress saving branch on it, so a value of 0 makes
     * the prepared listener do nothing.
     */
    public static int mPlayState;
    /**
     * Values for mPlayState; only their identity matters, since each is compared with == and never
     * used as a number.
     */
    private static final int TASK_READ_BOOK = 1;
    private static final int TASK_LIVE_PLAY = 2;
    private static final int TASK_MP3_PLAY = 3;

    /**
     * Start offset in seconds for book playback; startPlayback multiplies it by 1000, so 90 seeks
     * to 90000 ms.
     */
    private int mSeekPosition;
    /**
     * Seconds elapsed since the matching live schedule entry started, as computed from server time
     * in createLiveTimeCallback.
     */
    private int mLiveSeekSeconds;
    /**
     * Index into mLiveSchedules; the completion listener increments it and getCurrentLivePosition
     * reports it.
     */
    private int mLiveSectionNumber;
    /**
     * Stays -1 until a book is requested; playSectionAt compares it with the requested id to
     * decide whether the book must be loaded first.
     */
    public static int mBookId = -1;
    public static int mSectionIndex = -1;
    /**
     * Section id as a string: it is the key for the downloaded-file lookup, the value sent in the
     * ADD_DANMA broadcast, and it is parsed to an int for bookmarks.
     */
    private String mSectionId;
    private String mLiveSectionId;

    /**
     * Built in onCreate through initRepository, so it is available to every method that runs after
     * the service is created.
     */
    BookRepository2 mBookRepository;

    /**
     * Empty for book and live playback; playUrl stores the requested URL here.
     */
    public static String mPlayUrl;
    /**
     * Only book-mode pause, resume and start paths change this flag.
     */
    public static boolean mIsPlaying;

    /**
     * The values 1, 2 and 0 lead to play, a login prompt and a purchase prompt in playIfPurchased;
     * any other value does nothing there.
     */
    private int mPayStatus;// 用来判断购买状态

    private BookDetailsTo mBookDetails;
    private LiveTo mLive;
    private List<LiveSchedulesTo> mLiveSchedules;
    /**
     * The same list instance is kept for the life of the service, because loadBook clears and
     * refills it instead of replacing it.
     */
    private List<SectionsEntity> mSections;
    private SectionsEntity mCurrentSection;

    private MediaPlayer mPlayer;
    private boolean mInitialized;
    /**
     * Starts true, so the first postPlayInfoEvent downloads a cover instead of reusing mBitmap.
     */
    private boolean mBookChanged = true;
    /**
     * Cached cover of the current book; it is reused while the book id stays the same.
     */
    private Bitmap mBitmap;
    /**
     * Builder that onBirmapEvent rebuilds on each cover event; startForeground builds the
     * notification from it.
     */
    private NotificationCompat.Builder mNotification;
    /**
     * Pauses on an incoming ring only when the ring stream volume is above zero, and pauses again
     * when a call is answered; returning to idle does not resume playback.
     */
    private PhoneStateListener phoneListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            LogUtils.log(TAG, "onCallStateChanged====");
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://来电
                    LogUtils.log(TAG, "CALL_STATE_RINGING====");
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    //如果不是静音状态
                    if (audioManager.getStreamVolume(AudioManager.STREAM_RING) > 0) {
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            LogUtils.log(TAG, "暂停播放");
                            pausePlayback();
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        LogUtils.log(TAG, "通话过程中暂停播放");
                        pausePlayback();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE://挂断
                    LogUtils.log(TAG, "挂断电话=====");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Toasts and dialogs are posted to the main looper because showToast is called from network
     * callbacks and plain worker threads.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the repository's subscriptions so that onDestroy can cancel pending requests in one
     * call.
     */
    private io.reactivex.disposables.CompositeDisposable mDisposables;
    private String TAG = PlayerService.class.getSimpleName();

    /**
     * Only the one-argument constructor sets this; the system creates the service through the
     * no-argument constructor.
     */
    private static Context sAppContext;

    public PlayerService() {
    }

    public PlayerService(Context context) {
        sAppContext = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first so that cover and control events posted during the rest of startup are
        // delivered.
        EventBus.getDefault().register(this);
        mDisposables = new io.reactivex.disposables.CompositeDisposable();
        initRepository();
        mSections = new ArrayList<>();
        mCurrentSection = new SectionsEntity();

        try {
            // The call-state listener is attached only below Android 12; on newer releases calls
            // do not pause playback. Any exception here is swallowed so startup continues.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {

        }

        mPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtils.log(TAG, " 准备播放章节");
                if (mp == mPlayer) {
                    startPlayback(mSeekPosition);
                }
            }
        };
        // The listeners that tell live from book playback (and prepare the danmaku) replace this one.
        initListeners();

        mLoginReceiver = new LoginReceiver();
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.garveto.jinyong.LOGIN1");
        mCancelPurchaseReceiver = new CancelPurchaseReceiver();
        IntentFilter cancleFilter = new IntentFilter();
        cancleFilter.addAction("com.garveto.jinyong.CANCLE1");
        mBuyReceiver = new BuyReceiver();
        IntentFilter buyFilter = new IntentFilter();
        buyFilter.addAction("com.garveto.jinyong.BUY1");
        mPlayReceiver = new PlayReceiver();
        IntentFilter playFilter = new IntentFilter();
        playFilter.addAction("com.garveto.jinyong.PLAY1");
        mExitReceiver = new ExitReceiver();
        IntentFilter exitFilter = new IntentFilter();
        exitFilter.addAction("com.garveto.jinyong.EXIT1");
        mPauseReceiver = new PauseReceiver();
        IntentFilter pauseFilter = new IntentFilter();
        pauseFilter.addAction("com.garveto.jinyong.PAUSE1");
        // From Android 13 the receivers are registered as not exported, so only broadcasts from
        // inside the app reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLoginReceiver, loginFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mCancelPurchaseReceiver, cancleFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mBuyReceiver, buyFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mPlayReceiver, playFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mExitReceiver, exitFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mPauseReceiver, pauseFilter, Context.RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(mLoginReceiver, loginFilter);
            registerReceiver(mCancelPurchaseReceiver, cancleFilter);
            registerReceiver(mBuyReceiver, buyFilter);
            registerReceiver(mPlayReceiver, playFilter);
            registerReceiver(mExitReceiver, exitFilter);
            registerReceiver(mPauseReceiver, pauseFilter);
        }
    }

    @Override
    public void onDestroy() {
        // CompositeDisposable.clear cancels pending requests but leaves the container usable, so
        // the bookmark request that saveProgress adds below can still be queued.
        if (mDisposables != null) {
            mDisposables.clear();
        }

        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();

        // Runs before the player is released because it reads the current position and duration
        // from mPlayer.
        saveProgress();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        EventBus.getDefault().unregister(this);
        // A non-null builder means the service may have gone foreground, so the notification is
        // removed with it.
        if (mNotification != null) {
            stopForeground(true);
        }
    }

    //准备完成监听事件
    private MediaPlayer.OnPreparedListener mPreparedListener;

    //章节播放完成监听事件
    private MediaPlayer.OnCompletionListener mCompletionListener;

    //跳转完成
    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener;

    //播放出错监听器
    private MediaPlayer.OnErrorListener mErrorListener;

    /**
     * Replaces the prepared listener set in onCreate; players built after this call get these
     * shared instances.
     */
    private void initListeners() {
        mPreparedListener = new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                if (mPlayState == TASK_READ_BOOK) {
                    sendAddDanmaBroadcast();
                    startPlayback(mSeekPosition);
                } else if (mPlayState == TASK_LIVE_PLAY) {
                    sendAddDanmaBroadcast();
                    startPlayback(mLiveSeekSeconds);
                } else if (mPlayState == TASK_MP3_PLAY) {
                    // A URL always starts from the beginning.
                    startPlayback(0);
                }
            }
        };
        mCompletionListener = new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.log(TAG, "c++ == mp == " + mp);
                LogUtils.log(TAG, "本地 == mp == mediaPlayer == " + mPlayer);
                // When the activity's timerMode equals 100, a finished track pauses and the mode
                // is reset to 0, so this applies to a single completion.
                if (PlayerActivity5.timerMode == 100) {
                    pausePlayback();
                    PlayerActivity5.timerMode = 0;
                    return;
                }
                if (mPlayState == TASK_READ_BOOK) {
                    playNextSection();
                } else if (mPlayState == TASK_LIVE_PLAY) {
                    // Live mode asks for server time rather than device time to decide whether the
                    // whole live event has ended.
                    DateUtils.fetchServerTime(new TimeCallback() {
                        @Override
                        public void onTime(long time) {
                            if (time > DateUtils.parseDateTimeToMillis(mLive.getEnd())) {
                                // After the live end time, playLive reloads the live data and the
                                // schedule is computed again.
                                playLive();
                            } else {
                                // Before the end, the number is advanced and runLiveTimeTask
                                // searches the schedules again; if the current time falls in no
                                // entry, the incremented value stays.
                                mLiveSectionNumber++;
                                runLiveTimeTask();
                            }
                        }

                    });
                }
            }
        };
        // No-op, but installed so that every book player gets the same set of listeners.
        mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }
        };
        mErrorListener = new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.log(TAG, " 播放出错" + what + "===" + extra);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener and auto-advance after a failure.
                return true;
            }
        };
    }

    //Player service connect
    private IPlayerService.Stub mBinder = new IPlayerService.Stub() {

        @Override
        public void clearSections() throws RemoteException {
            PlayerService.this.clearSections();
        }

        @Override
        public void playSection(int sectionIndex, int sectionId, boolean hasPayed) throws RemoteException {
            // Internal section ids are strings, so the int from the caller is converted here.
            PlayerService.this.playSection(sectionIndex, "" + sectionId, hasPayed);
        }

        @Override
        public int getSectionCount() throws RemoteException {
            return PlayerService.this.getSectionCount();
        }

        @Override
        public void reloadBook() throws RemoteException {
            PlayerService.this.reloadBook();
        }

        @Override
        public void startPlayback(int seconds) throws RemoteException {
            PlayerService.this.startPlayback(seconds);
        }

        @Override
        public void resumePlayback() throws RemoteException {
            PlayerService.this.resumePlayback();
        }

        @Override
        public void playUrl(String downloadUrl) throws RemoteException {
            PlayerService.this.playUrl(downloadUrl);
        }

        @Override
        public int getCurrentLivePosition() throws RemoteException {
            return getLiveSectionNumber();
        }

        @Override
        public void seekTo(int position) throws RemoteException {
            PlayerService.this.seekTo(position);
        }

        @Override
        public String getCurrentTitle() throws RemoteException {
            return PlayerService.this.getCurrentTitle();
        }

        @Override
        public void playSectionAt(int chapterIndex, int seekPosition, int bookId) throws RemoteException {
            PlayerService.this.playSectionAt(chapterIndex, seekPosition, bookId);
        }

        @Override
        public void next() throws RemoteException {
            playNextSection();
        }

        @Override
        public int getSeekPosition() throws RemoteException {
            // Returns milliseconds, while startPlayback takes seconds.
            return getCurrentPosition();
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            return PlayerService.this.isPlaying();
        }

        @Override
        public void pause() throws RemoteException {
            pausePlayback();
        }

        @Override
        public void previous() throws RemoteException {
            PlayerService.this.playPrevious();
        }

        @Override
        public void playLive() throws RemoteException {
            PlayerService.this.playLive();
        }

        @Override
        public int getDuration() throws RemoteException {
            return PlayerService.this.getDuration();
        }

        @Override
        public int getSectionIndex() throws RemoteException {
            return PlayerService.this.getSectionIndex();
        }

        @Override
        public void playSecondSection() throws RemoteException {
            // Despite its name, this re-applies the current play or pause state and re-broadcasts
            // it.
            PlayerService.this.refreshPlayState();
        }

    };

    private int getLiveSectionNumber() {
        return mLiveSectionNumber;
    }

    private int getSectionIndex() {
        return mSectionIndex;
    }

    /**
     * Takes milliseconds and passes them directly to MediaPlayer, unlike startPlayback, which
     * takes seconds.
     */
    private void seekTo(int position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    public void showBuyDialog(SectionsEntity bean) {

        // In the foreground a long toast names the book, using the title stored in the
        // "BookMess"+id preferences or the current_book string when none is stored. In the
        // background, DialogActivity opens with number 1 and mCurrentSection.
        if (ActivityStackUtils.isAppInForeground(this)) {
            SharedPreferences spf = getSharedPreferences("BookMess" + mBookId, MODE_PRIVATE);
            String bookTitle = spf.getString("book_title", getString(R.string.current_book));
            showToast(getString(R.string.has_finish) + bookTitle + getString(R.string.please_buy), Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent(getBaseContext(), DialogActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("number", 1);
            intent.putExtra("section", mCurrentSection);
            getApplication().startActivity(intent);
        }

    }

    /**
     * Creates the container on demand, so initRepository works even if called before onCreate sets
     * it.
     */
    public io.reactivex.disposables.CompositeDisposable getDisposables() {
        if (mDisposables == null) {
            mDisposables = new io.reactivex.disposables.CompositeDisposable();
        }
        return mDisposables;
    }


    private void initRepository() {
        mBookRepository = new BookRepository2(ApiClient.getInstance(), getDisposables());
    }

    /**
     * Online, the fetch is asynchronous and the method returns before mSections is filled; this is
     * why callers sleep 1 or 2 seconds before reading the list. Offline, the book is read from
     * cached JSON stored under the book id; when no cache exists, the list is left unchanged.
     */
    public void loadBook() {

        if (NetworkHelper.getInstance(PlayerService.this).getNetworkType() != NetworkHelper.TYPE_NONE) {
            mBookRepository.loadBookDetailsById(mBookId, new ResultCallback<BookDetailsTo>() {
                @Override
                public void onSuccess(BookDetailsTo data) {
                    mBookDetails = data;

                    mSections.clear();
                    // Clearing and refilling keeps the same list object, which
                    // sendOpenCompletionBroadcast serializes.
                    mSections.addAll(data.sections);
                    LogUtils.log(TAG, "mSectionsBeenList == " + mSections.size());
                    LogUtils.log(TAG, "mBookDetials2 == " + mBookDetails.title);
                    saveFloatPlayState();
                }

                @Override
                public void onFailure(Throwable t, Boolean isNetworkError) {
                    // A duration of 2 is not Toast.LENGTH_LONG, so showToast displays a short
                    // toast.
                    showToast(getString(R.string.test_net), 2);

                }


            });
        } else {
            String json = PreferenceHelper.getInstance(this).getString(mBookId + "", null);
            if (json != null) {
                mBookDetails = new JsonParser().fromJson(json, BookDetailsTo.class);
                mSections.clear();
                mSections.addAll(mBookDetails.sections);
                saveFloatPlayState();
            }
        }
    }

    /**
     * Reloads the book after login on a worker thread, then waits a second for the asynchronous
     * load before broadcasting the section list.
     */
    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log(TAG, "登陆重新获取数据");
            new Thread() {
                public void run() {
                    loadBook();
                    try {
                        Thread.sleep(1000);
                        sendOpenCompletionBroadcast();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

    }

    private class CancelPurchaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log(TAG, "取消购买后，刷新界面");
            // 刷新数据
            if (mSections.size() > 0) {
                // Steps back one section and clamps at the start: index 3 becomes 2, and index 0
                // becomes -1 and is then reset to 0.
                if (--mSectionIndex < 0) {
                    mSectionIndex = 0;
                }
                mCurrentSection = mSections.get(mSectionIndex);
                sendOpenCompletionBroadcast();
            }
        }
    }

    /**
     * After a purchase the book is reloaded and, after a one-second wait, the current index is
     * replayed from offset 0 on this worker thread.
     */
    private class BuyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log(TAG, "购买重新获取数据");
            new Thread() {
                public void run() {
                    loadBook();
                    try {
                        Thread.sleep(1000);
                        sendOpenCompletionBroadcast();
                        playSectionAt(mSectionIndex, 0, mBookId);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

    }

    private class PlayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which is still sent to the repository as the id.
            int sectionId = intent.getIntExtra("sectionId", -1);
            // Prepares the fetched URL on whatever player mPlayer holds now; no new player is
            // built here.
            loadDownloadUrl(sectionId + "");
        }

    }

    private class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // isFinish is true and no message extra is attached.
            sendToastBroadcast(true, null);
        }

    }

    private class PauseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log(TAG, "PauseRecevier===");
            if (mPlayer != null && mPlayer.isPlaying()) {
                LogUtils.log(TAG, "pause===");
                pausePlayback();
            }
        }
    }

    /**
     * Any duration other than Toast.LENGTH_LONG gives a short toast; posting to mHandler makes the
     * method callable from any thread.
     */
    private void showToast(final String message, final int duration) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (duration == Toast.LENGTH_LONG) {
                    Toast.makeText(PlayerService.this, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PlayerService.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void requestDownloadOrDialog(final String chapterId) {
        // On mobile data with onlinePlay set, DialogActivity (number 2) handles the section
        // instead of streaming it at once; otherwise the URL is fetched directly.
        if (NetworkHelper.getInstance(PlayerService.this).getNetworkType() == NetworkHelper.TYPE_MOBILE && MyApplication.onlinePlay) {
            Intent intent = new Intent(getBaseContext(), DialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("number", 2);
            intent.putExtra("sectionId", Integer.parseInt(chapterId));

            getApplication().startActivity(intent);
        } else {
            loadDownloadUrl(chapterId);
        }
    }

    /**
     * The id string must parse as an int, or parseInt throws; on a failed request nothing is
     * prepared and no message is shown.
     */
    private void loadDownloadUrl(String sectionId) {
        mBookRepository.loadSectionById(Integer.parseInt(sectionId), new ResultCallback<DownloadUrlEntity>() {
            @Override
            public void onSuccess(DownloadUrlEntity data) {
                LogUtils.log(TAG, "String.valueOf(url.getUrl()) == " + data.url);
                setDataSourceAndPrepare(data.url);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }

        });
    }

    /**
     * The request takes no section argument; the live path uses it to get the stream address.
     */
    private void loadUrl() {
        mBookRepository.loadUrl(new ResultCallback<URL>() {

            @Override
            public void onSuccess(URL data) {
                setDataSourceAndPrepare(data.getUrl());
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
            }
        });
    }

    private void loadLive() {
        // Stores the live data first, because the time callback reads mLive and its schedules.
        mBookRepository.loadLive(new ResultCallback<LiveTo>() {
            @Override
            public void onSuccess(LiveTo data) {
                mLive = data;
                runLiveTimeTask();
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    private void runLiveTimeTask() {
        DateUtils.fetchServerTime(createLiveTimeCallback());
    }

    /**
     * Finds the schedule entry whose start and end strictly enclose server time. Example: entries
     * 10:00–10:30 and 10:30–11:00 at 10:40 give index 1 and a seek of 600 s. At an exact boundary
     * no entry matches, so the earlier mLiveSectionNumber is kept.
     */
    private TimeCallback createLiveTimeCallback() {
        return new TimeCallback() {
            @Override
            public void onTime(long time) {
                if (time < DateUtils.parseDateTimeToMillis(mLive.getEnd())) {
                    mLiveSchedules = mLive.getSchedules();
                    for (int i = 0; i < mLive.getSchedules().size(); i++) {
                        long start = DateUtils.parseDateTimeToMillis(mLive.getSchedules().get(i).getStart());
                        long end = DateUtils.parseDateTimeToMillis(mLive.getSchedules().get(i).getEnd());
                        if (start < time && end > time) {
                            mLiveSectionNumber = i;
                            mLiveSectionId = mLive.getSchedules().get(i).getSection().getId();
                            break;
                        }
                    }
                    // The millisecond difference is divided by 1000 and truncated, so 600900 ms
                    // becomes 600 s.
                    mLiveSeekSeconds = (int) ((time - DateUtils.parseDateTimeToMillis(mLiveSchedules.get(mLiveSectionNumber).getStart())) / 1000);
                    handleLiveSection(mLiveSectionNumber);
                    return;
                }

                // Reached when server time is at or past the live end.
                showToast(getString(R.string.all_section_finish), 2);
            }

        };
    }

    private void showDialog(AlertView.Builder builderWithoutClick) {
        final AlertView alertView = builderWithoutClick.create();
        // TYPE_SYSTEM_ALERT lets the dialog show from a service without an activity window; show
        // is posted to the main looper.
        alertView.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        new Thread() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        alertView.show();
                    }
                });
            }
        }.start();
    }

    private void playIfPurchased(File dst) {
        if (mPayStatus == 1) {
            playFromFile(dst);
        } else if (mPayStatus == 2) {
            sendToastBroadcast(true, getString(R.string.login_listen));
        } else if (mPayStatus == 0) {
            sendToastBroadcast(true, getString(R.string.buy_download));
        }
    }

    /**
     * Parameters are used as they stand: the first is stored into mSectionIndex, and the second
     * into mSectionId and used as the downloaded-file key. Playback starts only when that file
     * exists; otherwise nothing is prepared.
     */
    private void playSection(int bookId, String sectionIndex, boolean isPurchased) {
        mSectionIndex = bookId;
        mSectionId = sectionIndex;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // A new player per request means late callbacks from an old player never reach the one in
        // use.
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mPreparedListener);
        mPlayer.setOnErrorListener(mErrorListener);
        mPlayer.setOnCompletionListener(mCompletionListener);
        mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
        // Looks up the local download for this id; the branch below runs only for a non-empty path
        // that exists on disk.
        String path = DownloadHelper.getFilePath(this, sectionIndex + "");
        if (path != "") {
            File dst = new File(path);
            if (dst.exists()) {
                if (isPurchased) {
                    playFromFile(dst);
                } else {
                    resolvePayStatus(mSectionIndex);
                    if (mPayStatus == 1) {
                        playFromFile(dst);
                    } else if (mPayStatus == 2) {
                        sendToastBroadcast(true, "此章为付费下载章节，请登录后收听");
                    } else if (mPayStatus == 0) {
                        sendToastBroadcast(true, getString(R.string.buy_download));
                    }
                }
            }
        }
    }

    /**
     * 播放指定章节，书籍不一致时先加载书籍再重试
     */
    private void playSectionAt(int index, int position, int bookId) {
        // Clears any URL and switches to book mode before choosing a source, so the prepared
        // listener uses mSeekPosition.
        mPlayUrl = "";
        mPlayState = TASK_READ_BOOK;
        // Clamps the index to the list: with 5 sections, 7 becomes 4 and -2 becomes 0. With an
        // empty list the index becomes -1, but the load branch below runs instead.
        if (index < 0) {
            index = 0;
        } else if (index >= mSections.size()) {
            index = mSections.size() - 1;
        }
        mSectionIndex = index;
        mSeekPosition = position;
        LogUtils.log(TAG, "mBookId == " + mBookId);
        LogUtils.log(TAG, "bookId == " + bookId);
        // Read by postPlayInfoEvent to decide whether the cached cover can be reused.
        mBookChanged = mBookId == bookId ? false : true;
        // Plays at once only when the requested book is the loaded one and has sections. Otherwise
        // it switches mBookId, loads on a worker thread, waits 2 s and retries once if sections
        // arrived.
        if (mSections.size() > 0 && mBookId == bookId) {
            try {
                mCurrentSection = mSections.get(index);
            } catch (ArrayIndexOutOfBoundsException e) {
                mSectionIndex = 0;
                mCurrentSection = mSections.get(0);
            }
            // The order matters: the cover event leads to the notification being built, float
            // state is saved, and then a new player is prepared.
            mSectionId = mCurrentSection.id;
            postPlayInfoEvent();

            saveFloatPlayState();
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnErrorListener(mErrorListener);
            mPlayer.setOnCompletionListener(mCompletionListener);
            mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            prepareSection();
        } else {
            final int targetIndex = index;
            new Thread() {
                public void run() {
                    try {
                        mBookId = bookId;
                        loadBook();
                        Thread.sleep(2000);
                        if (mSections.size() > 0) {
                            playSectionAt(targetIndex, mSeekPosition, bookId);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * With the same book and a cached cover, the cached cover is posted. Otherwise the launcher
     * icon is posted at once, the cover is downloaded on a thread and posted again, with the icon
     * as fallback.
     */
    private void postPlayInfoEvent() {

        if (mBookChanged == false && mBitmap != null) {

            LogUtils.log(TAG, "书籍id不改变  mBitmap == " + mBitmap);

            // Every BookCoverEvent reaches onBirmapEvent, which rebuilds the notification builder.
            EventBus.getDefault().post(new BookCoverEvent(mBookDetails.title, mCurrentSection.title, mBitmap));
        } else {
            EventBus.getDefault().post(new BookCoverEvent(mBookDetails.title, mCurrentSection.title, BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)));
            new Thread() {
                @Override
                public void run() {
                    mBitmap = BitmapUtils.downloadBitmap(mBookDetails.cover);
                    LogUtils.log(TAG, "bitmap1111 == " + mBitmap);
                    mBitmap = mBitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher) : mBitmap;
                    LogUtils.log(TAG, "bitmap2222 == " + mBitmap);
                    EventBus.getDefault().post(new BookCoverEvent(mBookDetails.title, mCurrentSection.title, mBitmap));
                }
            }.start();

        }
    }

    /**
     * Builds a new live player, which gets no seek listener. It shows a no-network message when
     * offline, does nothing for an empty schedule, and shows a finished message when the index is
     * past the last entry.
     */
    private void handleLiveSection(int liveSectionIndex) {
        mPlayUrl = "";
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mPreparedListener);
        mPlayer.setOnErrorListener(mErrorListener);
        mPlayer.setOnCompletionListener(mCompletionListener);
        if (NetworkHelper.getInstance(PlayerService.this).getNetworkType() == NetworkHelper.TYPE_NONE) {
            sendToastBroadcast(true, getString(R.string.test_net));
        } else {

            if (mLiveSchedules.size() > 0) {
                if (liveSectionIndex < mLiveSchedules.size()) {
                    loadUrl();
                } else {
                    showToast(getString(R.string.all_section_finish), 2);
                }
            }
        }
    }

    /**
     * setDataSource plus prepareAsync hands control to the prepared listener. On
     * IllegalStateException the player is replaced and the call retried, repeating as long as the
     * exception recurs; an IOException is only logged.
     */
    private void setDataSourceAndPrepare(String url) {
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            LogUtils.log(TAG, "IllegalStateException === ");
            mPlayer.release();
            mPlayer = null;
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnErrorListener(mErrorListener);
            mPlayer.setOnCompletionListener(mCompletionListener);
            setDataSourceAndPrepare(url);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With a local file, free sections play directly. In "start" mode the section's has_purchased
     * flag decides. In "download" mode subscription state decides. Without a local file, the
     * section is streamed or a purchase is requested.
     */
    private void prepareSection() {
        String path = DownloadHelper.getFilePath(this, mSectionId + "");
        if (path != "") {
            File dst = new File(path);
            if (dst.exists()) {
                if (mCurrentSection.is_free) {
                    playFromFile(dst);
                } else if ("start".equals(PlayerService.mPlayMode)) {
                    if (mSections.get(mSectionIndex).has_purchased) {
                        mPayStatus = 1;
                    } else {
                        mPayStatus = 0;
                    }
                    playIfPurchased(dst);
                } else if ("download".equals(PlayerService.mPlayMode)) {
                    // Online, the stored subscription expiry is compared with device time;
                    // offline, login data is compared with server time from fetchServerTime.
                    if (NetworkUtils.isOnline()) {
                        // No logged-in user gives status 2, which shows the login prompt.
                        if (MyApplication.currentLoginTo() == null) {
                            mPayStatus = 2;
                        } else {
                            SharedPreferences spf = getSharedPreferences(AppConstants.dmSubscriptionStatusKey, Context.MODE_PRIVATE);
                            String subscription_status = spf.getString(AppConstants.subscriptionStatusKey, "");
                            LogUtils.log(this.TAG, "subscription_status == " + subscription_status);
                            LogUtils.log(this.TAG, "TimeHelper.getSystemTime() == " + DateUtils.currentTimeMillis());
                            LogUtils.log(this.TAG, "TimeHelper.timeToMillis2(subscription_status) == " + DateUtils.getDateMillis(subscription_status));
                            // An empty stored expiry counts as allowed; a stored expiry that is
                            // not yet past gives 1, and a past one gives 0.
                            if ("".equals(subscription_status)) {
                                LogUtils.log(this.TAG, "1111");
                                mPayStatus = 1;
                            } else {

                                if (DateUtils.currentTimeMillis() <= DateUtils.getDateMillis(subscription_status)) {
                                    LogUtils.log(this.TAG, "2222");
                                    mPayStatus = 1;
                                } else {
                                    LogUtils.log(this.TAG, "3333");
                                    mPayStatus = 0;
                                }
                            }

                        }

                        playIfPurchased(dst);
                    } else {
                        DateUtils.fetchServerTime(new TimeCallback() {

                            @Override
                            public void onTime(long time) {

                                if (MyApplication.currentLoginTo() == null) {
                                    mPayStatus = 2;
                                } else {
                                    // Without a subscription object mPayStatus keeps its previous
                                    // value before playIfPurchased runs.
                                    if (MyApplication.currentLoginTo().subscription != null) {
                                        if ("".equals(MyApplication.currentLoginTo().subscription.expired_at)) {
                                            mPayStatus = 1;
                                        } else {
                                            if (time <= DateUtils.parseDateTimeToMillis(MyApplication.currentLoginTo().subscription.expired_at)) {
                                                mPayStatus = 1;
                                            } else {
                                                mPayStatus = 0;
                                            }
                                        }

                                    }

                                }
                                playIfPurchased(dst);

                            }
                        });
                    }
                }
            }
        } else {
            // A network type of -1 shows the network message instead of trying to stream.
            if (NetworkHelper.getInstance(PlayerService.this).getNetworkType() == -1) {
                sendToastBroadcast(true, getString(R.string.test_net));
            } else {
                if (mSectionIndex < mSections.size()) {
                    if (mCurrentSection != null) {
                        LogUtils.log(TAG, "mSectionsBean.isIs_free() == " + mCurrentSection.is_free);
                        LogUtils.log(TAG, "mSectionsBean.isHas_purchased() == " + mCurrentSection.has_purchased);
                        // Free and purchased sections both go to requestDownloadOrDialog; any
                        // other section shows the purchase prompt.
                        if (mCurrentSection.is_free) {
                            requestDownloadOrDialog(mSectionId);
                        } else if (mCurrentSection.has_purchased) {
                            requestDownloadOrDialog(mSectionId);
                        } else {
                            showBuyDialog(mCurrentSection);
                        }
                    } else {
                        showToast(getString(R.string.all_section_finish), 2);
                        pausePlayback();
                    }
                }
            }
        }
    }

    /**
     * "start" mode sets mPayStatus from the section's has_purchased flag at once. "download" mode
     * sets it from the server-time callback using login and subscription expiry. Any other mode
     * leaves it unchanged.
     */
    private int resolvePayStatus(int position) {
        if ("start".equals(PlayerService.mPlayMode)) {
            if (mSections.get(position).has_purchased) {
                mPayStatus = 1;
            } else {
                mPayStatus = 0;
            }
        } else if ("download".equals(PlayerService.mPlayMode)) {
            DateUtils.fetchServerTime(new TimeCallback() {

                @Override
                public void onTime(long time) {

                    if (MyApplication.currentLoginTo() == null) {
                        mPayStatus = 2;
                    } else {
                        if (MyApplication.currentLoginTo().subscription != null) {
                            if ("".equals(MyApplication.currentLoginTo().subscription.expired_at)) {
                                mPayStatus = 1;
                            } else {
                                if (time <= DateUtils.parseDateTimeToMillis(MyApplication.currentLoginTo().subscription.expired_at)) {
                                    mPayStatus = 1;
                                } else {
                                    mPayStatus = 0;
                                }
                            }

                        }

                    }

                }
            });
        }
        return mPayStatus;
    }

    /**
     * Decryption runs asynchronously; the callback prepares whatever player mPlayer holds at that
     * moment. Every section shares the single cache file name.
     */
    private void playFromFile(File dst) {
        // 先转存到缓存文件 temp.mp3，完成后再播放
        com.lzy.okhttpserver.StorageUtils.decryptAsync(dst, new File(getCacheDir(), "temp.mp3")
                , new com.lzy.okhttpserver.StorageUtils.FileCallback() {
                    @Override
                    public void onFileReady(File file) {
                        setDataSourceAndPrepare(file.getAbsolutePath());
                    }
                });
    }

    private void playUrl(String downloadUrl) {
        // Pausing first, while mPlayState still holds the old mode, saves book progress before the
        // mode changes to MP3.
        pausePlayback();
        if (mNotification != null) {
            stopForeground(true);
        }
        mPlayState = TASK_MP3_PLAY;

        mPlayUrl = downloadUrl;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mPreparedListener);
        mPlayer.setOnErrorListener(mErrorListener);
        mPlayer.setOnCompletionListener(mCompletionListener);
        setDataSourceAndPrepare(downloadUrl);
    }

    /**
     * loadBook returns before an online fetch completes, so the broadcast that follows carries
     * whatever the list holds at that moment.
     */
    private void reloadBook() {
        if (mSections != null) {
            mSections.clear();
            loadBook();
            sendOpenCompletionBroadcast();
        }
    }

    private void clearSections() {
        if (mSections != null) {
            mSections.clear();
        }
    }

    private boolean isPlaying() {
        boolean playing = false;
        if (mPlayer != null) {
            // isPlaying can throw IllegalStateException for a player in an unusable state; that
            // case reports false.
            try {
                playing = mPlayer.isPlaying();
            } catch (IllegalStateException e) {
            }
        }
        return playing;
    }

    private void pausePlayback() {

        if (mPlayer != null) {
            mPlayer.pause();
        }
        // Live and MP3 playback only pause here; progress, the notification and the UI broadcast
        // are handled for books only.
        if (mPlayState == TASK_READ_BOOK) {
            saveProgress();
            mIsPlaying = false;
            startForegroundNotification();
            sendOpenCompletionBroadcast();
        }
    }

    /**
     * Takes seconds: 75 seeks to 75000 ms after start.
     */
    private void startPlayback(int seconds) {
        if (mPlayer != null) {
            mPlayer.start();
            mPlayer.seekTo(seconds * 1000);
        }

        if (mPlayState == TASK_READ_BOOK) {
            mIsPlaying = true;
            sendOpenCompletionBroadcast();
            startForegroundNotification();
        } else if (mPlayState == TASK_LIVE_PLAY) {
            sendRefreshLiveBroadcast();
        }
    }

    private void startForegroundNotification() {
        // id 1 is the foreground notification id; both mNotificationHelper and mNotification come
        // from onBirmapEvent.
        mNotificationHelper.updatePlayIcon( isPlaying());
        startForeground(1, mNotification.build());
    }

    /**
     * 刷新播放状态并通知界面
     */
    private void refreshPlayState() {
        // Pausing and starting a playing player keeps it playing, while a paused one stays paused;
        // the state is then broadcast again. Only book mode updates mIsPlaying.
        if (mPlayState == TASK_READ_BOOK) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mIsPlaying = true;
                    mPlayer.pause();
                    mPlayer.start();
                } else {
                    mIsPlaying = false;
                    mPlayer.pause();
                }
            }
            sendOpenCompletionBroadcast();
            sendAddDanmaBroadcast();
        } else if (mPlayState == TASK_LIVE_PLAY) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mPlayer.start();
                } else {
                    mPlayer.pause();
                }
            }
            sendRefreshLiveBroadcast();
            sendAddDanmaBroadcast();
        }
    }

    private void resumePlayback() {
        if (mPlayer != null) {
            mPlayer.start();
        }
        // Only book mode updates the flag, notification and UI; live and MP3 just restart the
        // player.
        if (mPlayState == TASK_READ_BOOK) {
            mIsPlaying = true;
            startForegroundNotification();
            sendOpenCompletionBroadcast();
        }

    }

    /**
     * Position and duration are stored in whole seconds, so 125400 ms becomes 125. update is used
     * when FLOAT_IS_PLAY is already true, put otherwise. A server bookmark is sent only with a
     * network, a token, an in-range index and a section id, and its result is ignored.
     */
    private void saveProgress() {
        PreferenceHelper pref = PreferenceHelper.getInstance(this);
        if (mPlayer != null) {
            if (pref.getBoolean("FLOAT_IS_PLAY", false)) {
                pref.update("FLOAT_PLAY_offset", mPlayer.getCurrentPosition() / 1000);
                pref.update("FLOAT_PLAY_DURATION", mPlayer.getDuration() / 1000);
            } else {
                pref.put("FLOAT_PLAY_offset", mPlayer.getCurrentPosition() / 1000);
                pref.put("FLOAT_PLAY_DURATION", mPlayer.getDuration() / 1000);
            }
            if (NetworkHelper.getInstance(this).getNetworkType() != NetworkHelper.TYPE_NONE && MyApplication.getToken() != null
                    && mSectionIndex < mSections.size()) {
                if (mSectionId != null) {
                    SimpleBookmarkRawByIntEntity entity = new SimpleBookmarkRawByIntEntity(Integer.parseInt(mSectionId), mPlayer.getCurrentPosition() / 1000);
                    mBookRepository.saveBookmarkById(mBookId, entity, new ResultCallback<HistoryEntity>() {
                        @Override
                        public void onSuccess(HistoryEntity data) {

                        }

                        @Override
                        public void onFailure(Throwable t, Boolean isNetworkError) {

                        }
                    });
                }

            }
        }
    }

    /**
     * Book mode only: stores the section index and the book details as JSON. The first call also
     * sets FLOAT_IS_PLAY, which switches later saves to update.
     */
    private void saveFloatPlayState() {
        if (mPlayState == TASK_READ_BOOK) {
            PreferenceHelper pref = PreferenceHelper.getInstance(this);
            if (pref.getBoolean("FLOAT_IS_PLAY", false)) {
                pref.update("FLOAT_PLAY_POSITION", mSectionIndex);
                pref.update("FLOAT_PLAY_DETIAL", new Gson().toJson(mBookDetails));
            } else {
                pref.put("FLOAT_PLAY_POSITION", mSectionIndex);
                pref.put("FLOAT_IS_PLAY", true);
                pref.put("FLOAT_PLAY_DETIAL", new Gson().toJson(mBookDetails));
            }
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void sendRefreshLiveBroadcast() {
        Intent intent = new Intent();
        intent.setAction(PlayerService.ACTION_REFRESH_LIVE);

        Bundle bundle = new Bundle();
        bundle.putSerializable("live_dao", mLive);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private void sendAddDanmaBroadcast() {
        Intent intent = new Intent();
        intent.setAction(PlayerService.ACTION_ADD_DANMA);
        intent.putExtra("sectionId", mSectionId);
        sendBroadcast(intent);
    }

    /**
     * 获取当前播放进度
     */
    private int getCurrentPosition() {
        int value = 0;
        if (mPlayer != null) {
            value = mPlayer.getCurrentPosition();
        }
        return value;
    }

    /**
     * 获取总时长
     */
    private int getDuration() {
        int value = 0;
        if (mPlayer != null) {
            value = mPlayer.getDuration();
        }
        return value;
    }

    private int getSectionCount() {
        int value = 0;
        if (mSections != null) {
            value = mSections.size();
        }
        return value;
    }

    private String getCurrentTitle() {
        String title = "";
        if (mCurrentSection != null) {
            title = mCurrentSection.title;
        }
        return title;
    }

    /**
     * 播放下一个章节
     */
    private void playNextSection() {
        if (mSections.size() > 0) {
            mSectionIndex++;
            if (mSectionIndex < mSections.size()) {
                playSectionAt(mSectionIndex, 0, mBookId);
            } else {
                mSectionIndex--;
                pausePlayback();
                sendToastBroadcast(true, getString(R.string.section_finish));
            }
        } else {
            new Thread() {
                public void run() {
                    try {
                        loadBook();
                        Thread.sleep(2000);
                        if (mSections.size() > 0) {
                            playNextSection();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * 播放上一个章节
     */
    private void playPrevious() {

        mSectionIndex--;
        if (mSectionIndex >= 0) {

            playSectionAt(mSectionIndex, 0, mBookId);

        } else {
            mSectionIndex++;
            pausePlayback();
            showToast("已经是第一章", 2);

        }

    }


    private void playLive() {
        // Book progress is saved here because saveProgress itself does not check the mode.
        if (mPlayState == TASK_READ_BOOK) {
            saveProgress();
        }
        // The mode is set before loadLive so the prepared listener seeks by mLiveSeekSeconds.
        mPlayState = TASK_LIVE_PLAY;
        loadLive();
    }

    @Subscribe
    public void onDianMingPaySuccessEvent(VolumeEvent event) {
        new Thread() {
            public void run() {
                loadBook();
                try {
                    Thread.sleep(1000);
                    sendOpenCompletionBroadcast();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 发送广播，把章节列表传给注册的界面
     */
    private void sendOpenCompletionBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_OPEN_COMPLETION);
        Bundle bundle = new Bundle();
        bundle.putSerializable("section_list", (Serializable) mSections);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }


    /**
     * 发送toast广播，通知主线程
     */
    private void sendToastBroadcast(boolean result, String message) {
        Intent intent = new Intent();
        intent.setAction(ACTION_TOAST);
        intent.setPackage(getPackageName());
        intent.putExtra("isFinish", result);
        if (message != null)
            intent.putExtra("message", message);
        sendBroadcast(intent);
    }


    /**
     * Pauses without saving progress and leaves foreground; BUTTON_DELETE in the ScrollEvent
     * handler posts the PageEvent that reaches this.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifiStopPlayEvent(PageEvent event) {
        if (mPlayer != null) {
            mPlayer.pause();
            if (mNotification != null) {
                stopForeground(true);
            }
            sendOpenCompletionBroadcast();
        }
    }

    /**
     * Notification buttons are ignored during MP3 playback. The stop button toggles play and
     * pause, and resuming truncates to whole seconds: 65800 ms becomes 65, which restarts at 65000
     * ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(ScrollEvent event) {
        if (mPlayState != TASK_MP3_PLAY) {
            switch (event.getValue()) {
                case PlayNotificationBuilder.BUTTON_PREVIOUS:
                    playPrevious();
                    break;
                case PlayNotificationBuilder.BUTTON_STOP:
                    if (isPlaying()) {
                        pausePlayback();
                    } else {
                        LogUtils.log(TAG, "getSeekPosition() == " + getCurrentPosition());
                        startPlayback(getCurrentPosition() / 1000);
                    }
                    break;
                case PlayNotificationBuilder.BUTTON_NEXT:
                    playNextSection();
                    break;
                case PlayNotificationBuilder.BUTTON_DELETE:
                    EventBus.getDefault().post(new PageEvent(1));
                    break;
            }
        }
    }

    /**
     * Creates the helper on first use and rebuilds the notification from the event's label, title
     * and cover; startForegroundNotification later uses this builder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBirmapEvent(BookCoverEvent event) {
        if (mNotificationHelper == null) {
            mNotificationHelper = new PlayNotificationBuilder();
        }
        mNotification = mNotificationHelper.buildNotification(this, event.getLabel(), event.getTitle(), event.getCover());
    }

    /**
     * Lets other components trigger a progress save through EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveProgressEvent(IntValueEvent event) {
        saveProgress();
    }

}
