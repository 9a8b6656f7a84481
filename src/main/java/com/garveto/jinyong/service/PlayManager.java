package com.garveto.jinyong.service;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.listenlibrary.TimerActivity;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.entity.HistoryEntity;
import com.garveto.jinyong.entity.SectionsEntity;
import com.garveto.jinyong.helper.AccountHelper;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.helper.DownloadHelper;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.rawentity.SimpleBookmarkRawEntity;
import com.garveto.jinyong.receiver.RemoteControlReceiver;
import com.garveto.jinyong.receiver.SimpleBroadcastReceiver;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.utils.BitmapUtils;
import com.garveto.jinyong.utils.JsonParser;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.BookRepository2;

import download.db.DownloadInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import callback.TimeCallback;

/**
 * Registered with the bound service as its PlaybackCallback, so player state changes arrive in
 * onStateChanged and service teardown arrives in onDestroyed.
 */
public class PlayManager implements PlayService.PlaybackCallback {
    /**
     * TimerActivity's preferences file name and key, holding the chosen sleep timer; it is reset to
     * 0 (no timer) whenever the timer fires.
     */
    private final String stopTimeKey = TimerActivity.TAG;
    //播放权限
    private final int PLAY_ALLOW = 1;
    /**
     * PLAY_NO_LOGIN and PLAY_EXPIRED are the other values playLocalFile can put in accessState;
     * handlePlayAccess reads that value to decide between playing and stepping back with a
     * message.
     */
    private final int PLAY_NO_LOGIN = 2;
    private final int PLAY_EXPIRED = 3;
    /**
     * Assigned only inside the synchronized getInstance, so two threads asking at once still share
     * one manager.
     */
    private static volatile PlayManager instance;
    private Context context;
    private String tag = PlayManager.class.getSimpleName();
    private BookDetailsTo bookDetails;
    /**
     * Position of sectionId inside bookDetails.sections. findSectionIndex sets it from an id,
     * playNext and playPrevious move it by one, and handlePlayAccess or moveToAdjacentSection move
     * it back.
     */
    private int sectionIndex;
    /**
     * Sleep timer length in minutes as given to setStopTimer: 0 means no timer, -1 means stop at
     * the end of the current section, any other value starts a countdown.
     */
    private int stopTime;
    /**
     * The stopTime value the running countdown was started with; when the task sees that it
     * differs from stopTime it restarts its second count.
     */
    private int currentStopTime;
    private boolean isMusic = false;
    private Bitmap bitmap;
    private String bookId;
    private String sectionId;
    /**
     * Start position handed to service.play, in the same units as service.getCurrentPosition,
     * which fastForward treats as milliseconds; playSectionFromStart sets it to 0.
     */
    private int offset;
    /**
     * True only while onStateChanged runs playNext after a completed section, so playSection can
     * pause and undo that step when the network is off.
     */
    private boolean pendingNextSection = false;
    /**
     * When true, a successful loadBookDetails starts playback; when false it only saves the float
     * state and refreshes listeners.
     */
    private boolean fetchBookOnPlay = false;
    private CompositeDisposable disposables;
    private BookRepository2 bookRepository;
    private Timer stopTimer;
    /**
     * 1 after playPrevious, 2 after playNext, 0 before either. handlePlayAccess and
     * moveToAdjacentSection use it to reverse the last step: direction 1 adds one back, direction
     * 2 takes one away.
     */
    private int seekDirection = 0;
    private TimerTask stopTimerTask;
    private MediaSessionCompat mediaSession;
    /**
     * Single Timer shared by every ProgressTask that startProgressTimer schedules.
     */
    private Timer progressTimer;
    private List<PlayerListener> listeners;
    /**
     * Null means showNotification posts nothing, updateNotificationState pushes no playing flag
     * and stopAll has nothing to cancel.
     */
    private NotificationStrategy notificationFactory = null;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Written by ProgressTask on the timer thread: true after a successful report, false when
     * nothing was reported; startProgressTimer schedules a task only while it is false.
     */
    private boolean progressRunning = false;
    private  PhoneCallListener phoneCallListener;

    /**
     * Callbacks for screens and widgets that follow playback; listeners are called from the main
     * thread, from the Timer threads (progress and stop-time ticks) and from repository callbacks.
     */
    public interface PlayerListener {
        void onPlayerStateChanged(int state);

        void onProgress(int position, int duration);

        void onStopTimeTick(int seconds);

        void onStopTimeReached();

        void onDownloadStart();

        void onPurchaseRequired();

        void onMessage(String text);

        void onDestroy2();

        void onLoadError();

        void onRefresh();
    }

    /**
     * Runs once a second on progressTimer's thread and sends position and duration to every
     * listener while the service is playing. When there are no listeners, no service or no
     * playback it reports nothing and clears progressRunning, so a later startProgressTimer call
     * schedules a fresh task.
     */
    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            try {
                // isPlaying can throw from the media player in an illegal state; the outer catch
                // absorbs that so the Timer thread is not killed by the exception.
                if (listeners != null && !listeners.isEmpty() && service != null && isPlaying()) {
                    try {
                        for (PlayerListener listener : listeners)
                            listener.onProgress(service.getCurrentPosition(), service.getDuration());
                        progressRunning = true;
                    } catch (Exception e) {
                        LogUtils.log(tag, "ProgressTask遍历异常 ==  ");
                    }
                } else {
                    progressRunning = false;
                }

            } catch (Exception e) {
                LogUtils.log(tag, " isPlaying  IllegalStateException-----------");
            }
        }
    }

    /**
     * Called from addListener and from STATE_PLAYING; the Timer is created lazily and each task
     * starts at once and repeats every 1000 ms.
     */
    private void startProgressTimer() {
        if (!progressRunning) {

            if (progressTimer == null)
                progressTimer = new Timer();
            progressTimer.schedule(new ProgressTask(), 0, 1000);
        }
    }

    public void setNotificationFactory(NotificationStrategy factory) {
        this.notificationFactory = factory;
    }

    /**
     * Adding a listener that is already present is ignored, so each listener receives each event
     * once; a new listener also starts the progress reports.
     */
    public void addListener(PlayerListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        startProgressTimer();
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(PlayerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected and release. While it is null
     * most controls do nothing and playSection binds and starts the service instead.
     */
    private PlayService service;

    /**
     * True when playSection receives a bookId different from the previous one, which makes the
     * network path reload book details instead of reusing the loaded ones.
     */
    private boolean bookChanged = true;
    /**
     * playSection only acts when this is 1; every wrapper in this class passes 1.
     */
    private int playType = 1;

    //关于播放的方法
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // Binding is the second half of playSection and continuePlay when no service exists.
            // Once connected and idle, the stored bookId, sectionId, offset, playType and isMusic
            // are played here.
            PlayManager.this.service = ((PlayService.LocalBinder) service).getService();
            // Without this the service could not report states, so no notification, media session
            // update or auto-advance would happen.
            PlayManager.this.service.setListener(PlayManager.this);
            LogUtils.log(tag, "onServiceConnected");
            // A new media session is created on each connection, before playback starts, so
            // STATE_PLAYING can activate it.
            setupMediaSession();
            if (!isPlaying()) {
                playSection(bookId, sectionId, offset, playType, isMusic);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.log(tag, "onServiceDisconnected " + name);
            // The reference is dropped here so isPlaying and the other getters report nothing
            // until a new binding arrives.
            PlayManager.this.service.setListener(null);
            PlayManager.this.service = null;
        }
    };

    /**
     * Must be called once, typically from the Application, before any method that uses getContext;
     * the repository shares this manager's CompositeDisposable.
     */
    public void init(Context context) {
        this.context = context;
        bookRepository = new BookRepository2(ApiClient.getInstance(), getDisposables());
    }

    /**
     * False whenever the service is not bound, whatever the player was doing before.
     */
    public boolean isPlaying() {
        return service != null && service.isMediaPlayerPlaying();
    }

    public boolean isServiceNull() {
        return service == null;
    }

    /**
     * Returns an empty string instead of null before anything has been played, so callers can
     * compare it without a null check.
     */
    public String getBookId() {
        return bookId == null ? "" : bookId;
    }

    public String getSectionId() {
        return sectionId == null ? "" : sectionId;
    }

    /**
     * Price of the section at sectionIndex, or 0 while no book details are loaded.
     */
    public double getPrice() {
        if (bookDetails != null) {
            return bookDetails.sections.get(sectionIndex).price;
        } else {
            return 0;
        }
    }

    /**
     * Empty while either the book details or the section id are missing; otherwise the title at
     * sectionIndex.
     */
    public String getSectionTitle() {
        if (bookDetails == null || sectionId == null) return "";
        return bookDetails.sections.get(sectionIndex).title;
    }

    /**
     * 0 while unbound; otherwise the service's current position.
     */
    public int getPosition() {
        return service == null ? 0 : service.getCurrentPosition();
    }

    public int getBufferPercent() {
        // Returns the service's buffer percentage.
        return service == null ? 0 : service.getBufferPercent();
    }

    /**
     * Called by the service as it goes away. Progress is saved first because savePlayProgress
     * still reads the live service; then focus, session, foreground notification and all posted
     * notifications are dropped and listeners get onDestroy2.
     */
    @Override
    public void onDestroyed() {
        savePlayProgress();
        abandonAudioFocus();
        releaseMediaSession();
        service.stopForeground(true);
        NotificationManagerCompat.from(getContext()).cancelAll();
        for (PlayerListener listener : listeners) {
            listener.onDestroy2();
        }
        //只有在注册过来电监听时才取消
        if (phoneCallListener != null) {
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        }
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer = null;
        }
        if (stopTimerTask != null) {
            stopTimerTask.cancel();
            stopTimerTask = null;
        }

        // The cover bitmap is recycled and cleared so a later loadCover decodes or downloads a new
        // one.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        System.gc();
    }

    //播放器状态变化
    @Override
    public void onStateChanged(int state) {
        // Each branch adjusts focus, receivers, session and notification for the new state; after
        // the switch every listener receives the state, including after the completed-section
        // branch breaks early.
        switch (state) {
            case PlayService.STATE_ERROR:
                LogUtils.log(tag, "错误状态");
                // Pause, stop, error and release all unregister the noisy receiver, which
                // registerListeners adds again on the next STATE_PLAYING.
                unregisterNoisyReceiver();
                savePlayProgress();
                abandonAudioFocus();
                showNotification(state);
                break;
            // Both states publish title, author and section title to the media session while it is
            // active.
            case PlayService.STATE_INITIALIZED:
            case PlayService.STATE_PREPARED:
                updateMetadata(state);
                break;
            case PlayService.STATE_PLAYING:
                LogUtils.log(tag, "启动状态");
                // Registers the noisy receiver on every start and, once, the call-state listener.
                registerListeners();
                showNotification(state);
                setActive(true);
                updateNotificationState(state);
                startProgressTimer();
                notifyLoadError();
                break;
            case PlayService.STATE_PAUSED:
                LogUtils.log(tag, "暂停状态");
                showNotification(state);
                updateNotificationState(state);
                break;
            case PlayService.STATE_STOPPED:
                LogUtils.log(tag, "停止状态");
                unregisterNoisyReceiver();
                abandonAudioFocus();
                updateNotificationState(state);
                setActive(false);
                break;
            // A finished section either ends the session-end sleep timer (stopTime -1) or moves on
            // to the next section.
            case PlayService.STATE_COMPLETED:
                LogUtils.log(tag, "播放完一首状态");
                abandonAudioFocus();
                showNotification(state);
                updateNotificationState(state);
                //-1代表当前章末停止
                if (stopTime == -1) {
                    stopTime = 0;
                    SharedPreferences.Editor editor = getContext().getSharedPreferences(stopTimeKey, Context.MODE_PRIVATE).edit();
                    editor.putInt(stopTimeKey, 0);
                    editor.commit();
                    LogUtils.log(tag, "定时当前首暂停");
                    // A user pause, so a later audio-focus gain or an idle phone state will not
                    // resume playback.
                    pause(true);
                    for (PlayerListener listener : listeners) {
                        listener.onStopTimeReached();
                    }
                    break;
                }
                // The flag is raised only around this call so playSection can tell an automatic
                // advance from a user's skip.
                pendingNextSection = true;
                playNext();
                pendingNextSection = false;
                break;
            case PlayService.STATE_RELEASED:
                LogUtils.log(tag, "释放状态");
                savePlayProgress();
                unregisterNoisyReceiver();
                abandonAudioFocus();
                break;
            default:
                break;
        }
        for (PlayerListener listener : listeners) {
            listener.onPlayerStateChanged(state);
        }
    }

    /**
     * Speed 1 is reported while no service is bound.
     */
    public float getSpeed() {
        return service != null ? service.speed : 1;
    }

    /**
     * Fails fast with IllegalStateException when init was never called, instead of letting a null
     * context reach Android APIs.
     */
    public Context getContext() {
        if (context == null) {
            throw new IllegalStateException("请先在全局Application中调用 PlayManager.init() 初始化！");
        }
        return context;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public int getType() {
        return playType;
    }

    /**
     * Clamps sectionIndex into the section list and stores the result; with 10 sections, 12
     * becomes 9 and -3 becomes 0. A null sections list also resets it to 0, but bookDetails itself
     * must already be loaded.
     */
    public int getValidSectionIndex() {
        if (sectionIndex < 0 || bookDetails.sections == null)
            sectionIndex = 0;
        else if (sectionIndex >= bookDetails.sections.size())
            sectionIndex = bookDetails.sections.size() - 1;
        return sectionIndex;
    }

    /**
     * Registered only below Android S. It pauses with userAction false during ringing or a call,
     * so the idle state can resume playback afterwards.
     */
    class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            LogUtils.log(tag, "state == " + state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: //空闲状态
                    // paused is false only when the last pause came from a call or focus loss, so
                    // playback the user paused stays paused after a call.
                    if (!paused) {
                        resume();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //响铃

                    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    // Playback is paused for a ringing call only when the ring stream volume is
                    // above 0, so a silent ringer does not interrupt listening.
                    int audioCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    if (audioCurrentVolume > 0) {
                        //正在响铃
                        if (isPlaying()) {
                            pause(false);
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //接听
                    //去电（拨号）也处于该状态
                    if (isPlaying()) {
                        pause(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * true marks the last pause as the user's; it starts true, so neither focus gain nor an idle
     * call state starts playback before the user has played something.
     */
    private boolean paused = true;
    /**
     * The history interval starts as soon as the singleton is created, before init, but it does
     * not touch the context until a service is bound and playing.
     */
    public PlayManager() {
        listeners = new ArrayList<>();
        startHistoryTimer();
    }

    /**
     * Passed to requestAudioFocus and abandonAudioFocus; the same instance must be used for both.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override

        public void onAudioFocusChange(int focusChange) {
            LogUtils.log(tag, "onAudioFocusChange = " + String.valueOf(focusChange));
            switch (focusChange) {
                // Permanent and transient loss both pause with userAction false, so a later
                // AUDIOFOCUS_GAIN resumes.
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying()) {
                        pause(false);
                    }
                    break;
                // Ducking requests take no action here.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (!paused) {
                        resume();
                    }
                    break;
            }
        }
    };

    /**
     * Local covers are decoded synchronously; otherwise a new thread downloads bookDetails.cover
     * and stores it in bitmap when done, so the bitmap may still be the previous one when metadata
     * is next published. An OutOfMemoryError while decoding leaves bitmap unchanged.
     */
    private void loadCover() {
        String bookcover = AccountHelper.getCoverPath(context, bookId);
        LogUtils.log(tag, "bookcover == " + bookcover);
        LogUtils.log(tag, "bookcover222 == " + String.valueOf(bookcover != null));
        if (bookcover != null) {
            try {
                //来源于本地
                bitmap = BitmapFactory.decodeFile(bookcover);
                LogUtils.log(tag, "mBitmap 111 == " + bitmap);
            } catch (OutOfMemoryError e) {
            }

        } else {
            //来源于网络
            new Thread() {
                @Override
                public void run() {
                    bitmap = BitmapUtils.downloadBitmap(bookDetails.cover);
                    LogUtils.log(tag, "mBitmap 222 == " + String.valueOf(bitmap));
                }
            }.start();
        }
    }

    /**
     * Pauses as the user would when audio is about to switch to the speaker: on the noisy
     * broadcast, or on a headset connection change that leaves the Bluetooth headset profile
     * disconnected.
     */
    private SimpleBroadcastReceiver noisyReceiver = new SimpleBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    // bluetoothAdapter is null on devices without Bluetooth, in which case headset
                    // events are ignored.
                    if (bluetoothAdapter != null
                            && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_DISCONNECTED) {
                        pause(true);
                    }
                    break;
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    pause(true);
                    break;
            }

        }
    };
    /**
     * Used by downloadAndPlay; retryCount counts failed URL requests and goes back to 0 after a
     * success.
     */
    private int maxRetry = 5, retryCount = 0;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Null until the first registerListeners call, which builds the filter once and reuses it
     * afterwards.
     */
    IntentFilter intentFilter = null;

    private void registerListeners() {
        // The filter and the call-state listener are set up once, guarded by intentFilter. The
        // noisy receiver is registered on every start, because pause, stop and error unregister it.
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            try {
                // Call-state listening is only set up below Android S; any exception while
                // registering is logged and playback continues without it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    phoneCallListener = new PhoneCallListener();
                    tm.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } catch (Exception ex) {
                LogUtils.log(tag, "mMyPhoneStateListener = ");
            }
        }
        noisyReceiver.register(getContext(), intentFilter);
    }

    private void unregisterNoisyReceiver() {
        noisyReceiver.unregister(getContext());
    }

    /**
     * Maps media-session transport controls (headset buttons, lock screen) onto this manager's
     * pause, resume, seek and skip methods; a pause from here counts as a user pause.
     */
    private MediaSessionCompat.Callback mediaCallback = new MediaSessionCompat.Callback() {

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            LogUtils.log(tag, "mSessionCallback onMediaButtonEvent mediaButtonEvent=" + mediaButtonEvent.getAction());
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onPause() {
            pause(true);
            LogUtils.log(tag, "mSessionCallback onPause");
        }

        @Override
        public void onPlay() {
            super.onPlay();
            resume();
            LogUtils.log(tag, "mSessionCallback onPlay");

        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
            // The session gives a long position; it is narrowed to int for the service's seekTo.
            seekTo((int) pos);
            LogUtils.log(tag, "mSessionCallback onSeekTo pos=" + pos);
        }

        @Override
        public void onSkipToNext() {
            playNext();
            LogUtils.log(tag, "mSessionCallback onSkipToNext");

        }

        @Override
        public void onSkipToPrevious() {
            playPrevious();
            LogUtils.log(tag, "mSessionCallback onSkipToPrevious");
        }

        @Override
        public void onStop() {
            super.onStop();
            LogUtils.log(tag, "mSessionCallback onStop");
        }

    };

    /**
     * Result of the last access check made by playLocalFile and read by handlePlayAccess; it is a
     * field because the online check finishes in a callback.
     */
    private int accessState;

    /**
     * Decides whether a downloaded section may be played. Free or purchased sections are allowed
     * at once. Otherwise, offline, a missing login gives PLAY_NO_LOGIN and a stored subscription
     * date is compared with the device clock; online, the server time is fetched and compared with
     * the current login's subscription.expired_at before handlePlayAccess runs.
     */
    private void playLocalFile(File sourceFile) {
        LogUtils.log(tag, "playDown === ");
        SectionsEntity section = bookDetails.sections.get(sectionIndex);

        if (section.is_free || section.has_purchased) {
            //有权限播放
            accessState = PLAY_ALLOW;
            handlePlayAccess(sourceFile);
        } else {
            if (NetworkUtils.isOffline()) {
                if (MyApplication.currentLoginTo() == null) {
                    //未登陆状态提示登陆
                    accessState = PLAY_NO_LOGIN;
                } else {

                    SharedPreferences sp = getContext().getSharedPreferences(AppConstants.dmSubscriptionStatusKey, Context.MODE_PRIVATE);
                    String datetime = sp.getString(AppConstants.subscriptionStatusKey, "");
                    // An empty stored subscription date counts as allowed.
                    if ("".equals(datetime)) {
                        accessState = PLAY_ALLOW;
                    } else {
                        // An expiry equal to the current time still allows playback because the
                        // test is <=.
                        if (DateUtils.currentTimeMillis() <= DateUtils.getDateMillis(datetime)) {
                            //已购买
                            accessState = PLAY_ALLOW;
                        } else {
                            //已过期
                            accessState = PLAY_EXPIRED;
                        }
                    }

                }
                handlePlayAccess(sourceFile);
            } else {
                LogUtils.log(tag, "正常版本播放=====");
                // The online branch uses the server's time instead of the device clock, and
                // handlePlayAccess runs inside the callback, so playback starts later than in the
                // offline branch.
                DateUtils.fetchServerTime(new TimeCallback() {
                    @Override
                    public void onTime(long curentTime) {
                        LogUtils.log(tag, "curentTime == " + curentTime);
                        if (MyApplication.currentLoginTo() == null) {
                            //未登陆状态提示登陆
                            accessState = PLAY_NO_LOGIN;
                        } else {
                            if (MyApplication.currentLoginTo().subscription != null) {
                                if ("".equals(MyApplication.currentLoginTo().subscription.expired_at)) {
                                    accessState = PLAY_ALLOW;
                                } else {
                                    if (curentTime <= DateUtils.parseDateTimeToMillis(MyApplication.currentLoginTo().subscription.expired_at)) {
                                        //已购买
                                        accessState = PLAY_ALLOW;
                                    } else {
                                        //已过期
                                        accessState = PLAY_EXPIRED;
                                    }
                                }
                            }
                        }
                        handlePlayAccess(sourceFile);
                    }
                });
            }
        }
    }
    /**
     * Decrypts the downloaded file into a fixed cache file named temp.mp3 and plays that path once
     * it is ready, so each local play overwrites the previous decrypted copy.
     */
    private void cacheAndPlayFile(File sourceFile) {
        LogUtils.log(tag, "sourceFile == " + sourceFile.getAbsolutePath());
        File destFile = new File(getContext().getCacheDir(), "temp.mp3");
        com.lzy.okhttpserver.StorageUtils.decryptAsync(sourceFile, destFile, new com.lzy.okhttpserver.StorageUtils.FileCallback() {
            @Override
            public void onFileReady(File file) {
                playUrl(file.getAbsolutePath());
            }
        });
    }

    /**
     * Lazily creates the single shared manager; callers must still call init before using it.
     */
    public static synchronized PlayManager getInstance() {
        if (instance == null) {
            instance = new PlayManager();
            LogUtils.log("-----", "getInstance");
        }
        return instance;
    }

    //切换开始 停止播放
    public void continuePlay() {

        // With a bound service, a stopped player gets a user pause and listeners get the current
        // position. Without a service, the last book, section index, offset and music flag are
        // read from the FLOAT_* preferences and the service is bound and started;
        // onServiceConnected then plays them.
        if (service != null) {
            if (service.isPlaying()) {
                pause(false);
                this.resume();
            } else {
                pause(true);
                for (PlayerListener listener : listeners) {
                    listener.onProgress(service.getCurrentPosition(), service.getDuration());
                }
            }
        } else {
            LogUtils.log(tag, "playSecondSection  === mService == null");
            String float_play_detial = PreferenceHelper.getInstance(getContext()).getString("FLOAT_PLAY_DETIAL", "");
            int float_play_position = PreferenceHelper.getInstance(getContext()).getInt("FLOAT_PLAY_POSITION", 0);
            if (!"".equals(float_play_detial)) {
                BookDetailsTo bookDetails = new Gson().fromJson(float_play_detial, BookDetailsTo.class); //必须是新的，否则造成值引用 变成同一个值了
                this.bookId = bookDetails.id;
                // FLOAT_PLAY_POSITION is the section index saved by saveFloatPlayState, so it
                // indexes the sections of the restored book JSON.
                this.sectionId = bookDetails.sections.get(float_play_position).id;
                this.offset = PreferenceHelper.getInstance(getContext()).getInt("FLOAT_PLAY_offset", 0);
                this.isMusic = PreferenceHelper.getInstance(getContext()).getBoolean("PLAY_ISMUSIC", false);
                LogUtils.log(tag, "mOffset === " + offset);
                // Binding and starting come together: the binding delivers onServiceConnected,
                // which starts playback, and starting keeps the service running independently of
                // the binding.
                bindPlayService();
                startPlayService();
            } else {
                // Without saved book details there is nothing to continue, so listeners only get a
                // message.
                notifyMessage(getContext().getString(R.string.try_lisen));
            }
        }
    }

    /**
     * Stores all arguments as current state before anything else so onServiceConnected can replay
     * them if the service still has to be bound. bookId must not be null because it is compared
     * with equals. Downloaded sections go through playLocalFile; others need the network and
     * either reload book details or play through setMediaPlayerToPlay.
     */
    public void playSection(String bookId, String sectionId, int offset, int playType, boolean isMusic) {

        LogUtils.log(tag, "playSection");
        LogUtils.log(tag, "playSection mService=" + service);
        LogUtils.log(tag, "bookId == " + bookId);
        LogUtils.log(tag, "mBookId == " + this.bookId);
        LogUtils.log(tag, "equals == " + String.valueOf(bookId.equals(this.bookId)));

        // For example, playing book A after book B sets bookChanged, so the network path reloads
        // details instead of searching B's section list.
        bookChanged = !bookId.equals(this.bookId);
        LogUtils.log(tag, "mBookIdChanded == " + bookChanged);

        this.bookId = bookId;
        this.sectionId = sectionId;
        this.offset = offset;
        this.playType = playType;
        this.isMusic = isMusic;

        LogUtils.log(tag, "mBookId == " + this.bookId);
        LogUtils.log(tag, "mSectionId == " + this.sectionId);
        LogUtils.log(tag, "mOffset == " + this.offset);
        LogUtils.log(tag, "mType == " + playType);

        if (service != null) {
            if (this.playType == 1) {   //播放音频
                // The local path needs a download record, an existing file and the book JSON saved
                // under bookId; if any is missing, nothing plays and no message is sent.
                if(DownloadHelper.isDownloaded(getContext(), this.sectionId)){


                    DownloadInfo downloadInfo =  DownloadHelper.getDownloadInfo(getContext(),  this.sectionId);
                    if (downloadInfo != null) {
                        File sourceFile = new File(downloadInfo.getTargetPath());
                        if(sourceFile.exists()){
                            LogUtils.log(tag, "sourceFile ==exists ");
                            String bookStr = PreferenceHelper.getInstance(getContext()).getString(this.bookId, null);
                            LogUtils.log(tag, "bookStr == "+bookStr);
                            if (bookStr != null) {

                                this.bookDetails = new JsonParser().fromJson(bookStr, BookDetailsTo.class); //本地获取bookdetailto,
                                LogUtils.log(tag, "mBookDetials == "+ this.bookDetails.id);
                                //如果有书，本地取数据
                                findSectionIndex(this.sectionId);
                                // Float state is saved before the access check, so continuePlay
                                // can restore this section even if access is refused.
                                saveFloatPlayState();
                                loadCover();
                                playLocalFile(sourceFile);
                            }
                        }
                    }
                }else{
                    //先判断是否联网
                    if (isNetworkOff()) {
                        notifyMessage(getContext().getString(R.string.net_go_out));
                        //目录改变后,播放上一首再改还原做index
                        if (pendingNextSection) {
                            pause(true);
                            PlayManager.this.sectionIndex--;
                        }
                    } else {
                        if (this.playType == 1) {
                            LogUtils.log(tag, "播放章节");
                            //传递过来的位置此刻不一定准确，要用sectionid在booksections里面重新定位
                            if (bookDetails == null || bookChanged) {
                                //从外部界面进来的需要查询
                                LogUtils.log(tag, "数据为null，获取数据");
                                // Loading is asynchronous; setting this flag makes the success
                                // callback locate the section and start it.
                                fetchBookOnPlay = true;
                                loadBookDetails();
                            } else {
                                // The index passed in by callers may not match this book's list,
                                // so the section is located again by its id.
                                findSectionIndex(sectionId);
                                LogUtils.log(tag, "currentposition== " + sectionIndex);
                                setMediaPlayerToPlay();
                            }
                        }
                    }
                }
             }
        } else {
            LogUtils.log(tag, "dispatch mService == null");
            // The service arrives later in onServiceConnected, which calls playSection again with
            // the fields stored above.
            bindPlayService(); // 重新绑定,重新绑定的mService暂取为null
            startPlayService();
        }

    }

    /**
     * Always plays as audio type 1 with the given start offset.
     */
    public void playSectionAtOffset(String bookId, String sectionId, int offset, boolean isMusic) {
        LogUtils.log(tag, "offset ==  " + offset);
        playSection(bookId, sectionId, offset, 1, isMusic);
    }

    /**
     * Offset 0 starts the section at its beginning.
     */
    public void playSectionFromStart(String bookId, String sectionId, boolean isMusic) {
        playSection(bookId, sectionId, 0, 1, isMusic);
    }
    //书发生改变的通知
    public void refreshBook(boolean fetchOnPlay) {
        // Listeners get onRefresh immediately and, when fetchOnPlay is false, again once the new
        // details arrive; when true, the reload ends by playing the current section.
        this.fetchBookOnPlay = fetchOnPlay;
        loadBookDetails();
        for (PlayerListener listener : listeners) {
            listener.onRefresh();
        }
    }

    //根据章节权限播放当前章节
    private void setMediaPlayerToPlay() {
        // Loads the cover and then either downloads the section's URL for free or purchased
        // sections or asks listeners to show a purchase prompt.
        loadCover();
        SectionsEntity section = bookDetails.sections.get(sectionIndex);
        if (sectionIndex >= 0 && sectionIndex < bookDetails.sections.size()) {
            LogUtils.log(tag, "setMediaplayerToPlay1");
            if (null != section) {
                if (section.is_free) {
                    downloadAndPlay();
                    LogUtils.log(tag, "setMediaplayerToPlay2");
                } else {
                    if (section.has_purchased) {
                        downloadAndPlay();
                        LogUtils.log(tag, "setMediaplayerToPlay3");
                    } else {
                        LogUtils.log(tag, "setMediaplayerToPlay4提示购买");
                        notifyPurchaseRequired();
                    }
                }
            }
        } else {
            notifyMessage("已播放完成提示");
            pause(true);
        }
    }

    /**
     * Music items are looked up by code, other books by id; both success callbacks behave the
     * same. Failures are ignored, so nothing plays and listeners get no message.
     */
    private void loadBookDetails() {
        if (isMusic)
            bookRepository.loadBookDetailsByCode(bookId, new ResultCallback<BookDetailsTo>() {
                @Override
                public void onSuccess(BookDetailsTo result) {
                    PlayManager.this.bookDetails = result;

                    // A released player counts like fetchBookOnPlay: new details start playback of
                    // sectionId instead of only refreshing listeners.
                    if ((service != null && service.isReleased()) || fetchBookOnPlay) {
                        LogUtils.log(tag, "联网得到数据后播放=======");
                        LogUtils.log(tag, "mBookDetials ======= " + String.valueOf(bookDetails));
                        findSectionIndex(sectionId);
                        setMediaPlayerToPlay();

                    } else {
                        LogUtils.log(tag, "刷新界面");
                        saveFloatPlayState();
                        for (PlayerListener listener : listeners)
                            listener.onRefresh();
                    }
                }

                @Override
                public void onFailure(Throwable t, Boolean isNetworkError) {
                }
            });
        else
            bookRepository.loadBookDetails(bookId, new ResultCallback<BookDetailsTo>() {
                @Override
                public void onSuccess(BookDetailsTo result) {
                    PlayManager.this.bookDetails = result;

                    if ((service != null && service.isReleased()) || fetchBookOnPlay) {
                        LogUtils.log(tag, "联网得到数据后播放=======" + bookDetails.title);
                        LogUtils.log(tag, "mBookDetials ======= " + String.valueOf(bookDetails));
                        findSectionIndex(sectionId);
                        setMediaPlayerToPlay();

                    } else {
                        LogUtils.log(tag, "刷新界面");
                        saveFloatPlayState();
                        for (PlayerListener listener : listeners)
                            listener.onRefresh();
                    }
                }

                @Override
                public void onFailure(Throwable t, Boolean isNetworkError) {
                }
            });
    }

    /**
     * Requests the playable URL of sectionId and passes it to playUrl. Each failure shows a
     * message and a load error; failures that see retryCount 0 to 4 request again, and the failure
     * that sees 5 calls moveToAdjacentSection to undo the last skip.
     */
    private void downloadAndPlay() {
        notifyDownloadStart();
        bookRepository.loadSection(sectionId, new ResultCallback<DownloadUrlEntity>() {
            @Override
            public void onSuccess(DownloadUrlEntity result) {
                playUrl(result.url);
                retryCount = 0;
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

                if (retryCount == maxRetry) {
                    LogUtils.log(tag, "获取播放地址重试cancleBuySection");
                    // Undoes the step made by playNext or playPrevious and pauses, so the index
                    // stays on a section that could be played.
                    moveToAdjacentSection();
                }
                notifyMessage("网络环境差，请更换网络后重试。");
                notifyLoadError();
                LogUtils.log(tag, "获取播放地址重试第" + retryCount + "次");
                if (retryCount < maxRetry) {
                    downloadAndPlay();
                }
                retryCount++;
            }
        });
    }

    /**
     * Media buttons are routed to RemoteControlReceiver through a broadcast PendingIntent; Android
     * S and later require FLAG_IMMUTABLE on it. The session is activated at once with state
     * STATE_NONE.
     */
    private void setupMediaSession() {

        ComponentName componentName = new ComponentName(getContext(), RemoteControlReceiver.class);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        PendingIntent mPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mPendingIntent = PendingIntent.getBroadcast(getContext(), 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            mPendingIntent = PendingIntent.getBroadcast(getContext(), 0, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        mediaSession = new MediaSessionCompat(getContext(), tag, componentName, mPendingIntent);

        // Both flags let the session receive hardware media buttons and transport controls, which
        // mediaCallback handles.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        mediaSession.setCallback(mediaCallback);
        setActive(true);
        updateNotificationState(PlaybackStateCompat.STATE_NONE);
    }

    /**
     * The session is released but the field keeps the released object until setupMediaSession
     * replaces it.
     */
    private void releaseMediaSession() {
        if (mediaSession != null) {
            LogUtils.debug(tag, "stopRemoteControl");
            mediaSession.release();
        }

    }

    public boolean isActive() {
        return mediaSession != null && mediaSession.isActive();
    }

    public void setActive(boolean active) {
        if (mediaSession != null)
            mediaSession.setActive(active);
    }

    /**
     * The state argument is only logged; what reaches the notification is the service's current
     * isPlaying value, and only while the session is active.
     */
    private void updateNotificationState(int state) {
        if (mediaSession != null && mediaSession.isActive()) {
            if (notificationFactory != null)
                notificationFactory.setPlayingState(isPlaying());
            LogUtils.log(tag, "根据播放器状态，修改通知栏状态 state == " + state);
        }
    }

    /**
     * Publishes book title, author and section title while the session is active; bookDetails must
     * be loaded at that point. The cover bitmap is logged but not added to the metadata.
     */
    private void updateMetadata(int state) {
        if (mediaSession != null && mediaSession.isActive()) {

            LogUtils.log(tag, "bitmap == " + bitmap);
            LogUtils.log(tag, "mBookDetailTo == " + bookDetails);
            MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, bookDetails.title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, bookDetails.author)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, bookDetails.sections.get(sectionIndex).title).build();

            mediaSession.setMetadata(metadata);
            updateNotificationState(state);
        }
    }

    //关于数据的方法
    public boolean hasPreviousPlayable() {
        // Checks the section before sectionIndex: a downloaded section whose file exists is
        // playable; a section that is not downloaded needs the network and must be free or
        // purchased. A missing downloaded file, no network, no purchase or being at the first
        // section all return false, most of them after showing a message.
        if (bookDetails != null) {
            int index = sectionIndex - 1;
            if (index >= 0) {
                SectionsEntity nextSection = bookDetails.sections.get(index);
                if (DownloadHelper.isDownloaded(getContext(), nextSection.id)){

                    DownloadInfo downloadInfo =  DownloadHelper.getDownloadInfo(getContext(),  nextSection.id);
                    if (downloadInfo != null) {
                        File sourceFile = new File(downloadInfo.getTargetPath());
                        if(sourceFile.exists()){
                            return true;
                        }
                    }
                }else{
                    if (isNetworkOff()) {
                        notifyMessage(getContext().getString(R.string.net_go_out));
                        return false;
                    }else{
                        if (!nextSection.is_free && !nextSection.has_purchased) {
                            if (!nextSection.has_purchased)
                                Toast.makeText(getContext(), "没有购买，请您购买后收听", Toast.LENGTH_LONG).show();
                            return false;
                        }
                        return true;
                    }
                }

            } else {
                //提示已经是第一章
                notifyMessage("已经是第一章");
            }
        }
        return false;
    }

    /**
     * Keeps sectionIndex inside the loaded list; with 10 sections, 10 becomes 9 and -1 becomes 0.
     */
    private void clampSectionIndex() {
        if (sectionIndex < 0) {
            sectionIndex = 0;
        } else if (sectionIndex >= bookDetails.sections.size()) {
            sectionIndex = bookDetails.sections.size() - 1;
        }
    }

    /**
     * Called after the URL retries run out. It reverses the last skip (direction 1 forward again,
     * direction 2 back again), clamps, updates sectionId and pauses as a user action.
     */
    public void moveToAdjacentSection() {
        if (seekDirection == 1) {
            //往下移

            sectionIndex++;
            clampSectionIndex();
            this.sectionId = bookDetails.sections.get(sectionIndex).id;
            pause(true);
        } else if (seekDirection == 2) {//往上移
            if (bookDetails != null) {
                sectionIndex--;
                clampSectionIndex();
                this.sectionId = bookDetails.sections.get(sectionIndex).id;
                pause(true);
            }
        }
    }

    /**
     * Mirrors hasPreviousPlayable for the section after sectionIndex, with a last-section message
     * instead of a first-section one.
     */
    public boolean hasNextPlayable() {
        if (bookDetails != null) {
            int index = sectionIndex + 1;
            if (index < bookDetails.sections.size()) {
                SectionsEntity nextSection = bookDetails.sections.get(index);

                if (DownloadHelper.isDownloaded(getContext(), nextSection.id)){

                    DownloadInfo downloadInfo =  DownloadHelper.getDownloadInfo(getContext(),  nextSection.id);
                    if (downloadInfo != null) {
                        File sourceFile = new File(downloadInfo.getTargetPath());
                        if(sourceFile.exists()){
                            return true;
                        }
                    }
                }else{
                    if (isNetworkOff()) {
                        notifyMessage(getContext().getString(R.string.net_go_out));
                        return false;
                    }else {
                        if (!nextSection.is_free && !nextSection.has_purchased) {
                            if (!nextSection.has_purchased)
                                Toast.makeText(getContext(), "没有购买，请您购买后收听", Toast.LENGTH_LONG).show();
                            return false;
                        }
                        return true;
                    }
                }

            } else {
                //提示已经是最后一章
                notifyMessage("已经是最后一章");
            }
        }
        return false;
    }

    //记录历史进度
    public void savePlayProgress() {
        // Without a service both values stay 0. After a player error the service's saved position
        // is used because the current one is not usable. The position goes to the server bookmark
        // and to FLOAT_PLAY_offset, which continuePlay and resume read back.
        int duration = 0;
        int position = 0;
        if (service != null) {
            duration = service.getDuration();
            if (service.isError()) {
                position = service.getSavedPosition();
            } else {
                position = service.getCurrentPosition();
            }
        }
        saveHistory(position);
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getContext());
        Boolean floatPlay = preferenceHelper.getBoolean("FLOAT_IS_PLAY", Boolean.FALSE);
        // update is used once FLOAT_IS_PLAY has been set by saveFloatPlayState; before that the
        // values are put.
        if (floatPlay) {
            preferenceHelper.update("FLOAT_PLAY_offset", position);
            preferenceHelper.update("FLOAT_PLAY_DURATION", duration);
            LogUtils.log(tag, "savePlayProgress 2 mService.getPosition() == " + position);
            LogUtils.log(tag, "savePlayProgress 3 Service.getDuration() == " + duration);
        } else {
            preferenceHelper.put("FLOAT_PLAY_offset", position);
            preferenceHelper.put("FLOAT_PLAY_DURATION", duration);
            LogUtils.log(tag, "savePlayProgress 4 mService.getPosition() == " + position);
            LogUtils.log(tag, "savePlayProgress 5 Service.getDuration() == " + duration);
        }
    }


    //快进
    public void fastForward(int seconds) {
        // Seconds are turned into the service's milliseconds: at 60000, fastForward(15) seeks to
        // 75000. The target is not clamped here.
        if (service != null) {
            service.seekTo(service.getCurrentPosition() + seconds * 1000);
        }
    }
    //快退
    public void rewind(int seconds) {
        if (service != null) {
            // rewind(15) at 10000 asks the service for -5000; no lower bound is applied here.
            service.seekTo(service.getCurrentPosition() - seconds * 1000);
        }
    }

    public boolean isNetworkOff() {
        // Uses NetworkHelper's type; only TYPE_NONE counts as offline.
        return NetworkHelper.getInstance(getContext()).getNetworkType() == NetworkHelper.TYPE_NONE ? true : false;
    }

    public void seekTo(int pos) {
        if (service != null) {
            service.seekTo(pos);
        }
    }

    /**
     * Created on first use; init passes it to BookRepository2, so repository subscriptions share
     * this container.
     */
    public CompositeDisposable getDisposables() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    /**
     * Linear search by id: with sections a, b, c and id c the index becomes 2. A null id or
     * missing book resets to 0, while an id not found leaves sectionIndex unchanged.
     */
    private void findSectionIndex(String sectionId) {
        if (sectionId == null || bookDetails == null) {
            this.sectionIndex = 0;
        } else {
            int index = 0;
            for (SectionsEntity section : bookDetails.sections) {
                if (sectionId.equals(section.id)) {
                    sectionIndex = index;
                    return;
                }
                index++;
            }
        }

    }

    //开启定时停止播放
    public void setStopTimer(int minutes) {
        // 0 and -1 stop any running countdown: 0 tells listeners the timer ended, -1 sends a tick
        // of -1 and leaves the stop to the completed-section branch of onStateChanged. Other
        // values are minutes counted down once a second on stopTimer's thread.
        stopTime = minutes;
        LogUtils.log(tag, "mStopTime == " + stopTime);
        if (stopTime == 0 || stopTime == -1) {
            currentStopTime = stopTime;
            //章末和关闭结束
            if (stopTimer != null) {
                stopTimer.cancel();
                stopTimer = null;
            }
            if (stopTimerTask != null) {
                stopTimerTask.cancel();
                stopTimerTask = null;
            }
            if (stopTime == 0) {
                for (PlayerListener listener : listeners) {
                    listener.onStopTimeReached();
                }
            } else {
                for (PlayerListener listener : listeners) {
                    //-1代表当前章末
                    listener.onStopTimeTick(-1);
                }
            }
            return;
        }

        // A one-element array is used because the anonymous task can only capture effectively
        // final locals, and the count must change on each run.
        final int[] elapsed = new int[]{0};
        // An existing task is kept, so changing the length while counting reuses it and it
        // restarts its count on its next run.
        if (this.stopTimerTask == null) {
            this.stopTimerTask = new TimerTask() {
                @Override
                public void run() {
                    //定时时长改变后重新计时
                    if (currentStopTime != stopTime) {
                        elapsed[0] = 0;
                        currentStopTime = stopTime;
                    }
                    // Post-increment, so the first run sees 0 and reports the full length.
                    int count = elapsed[0]++;  //单位秒
                    // For 30 minutes the limit is 1800 seconds; the run that sees count 1800
                    // pauses playback.
                    if (stopTime != 0 && count >= stopTime * 60) {

                        // Clears the choice TimerActivity stored, so the timer screen shows no
                        // timer afterwards.
                        SharedPreferences mSharedPreferences = getContext().getSharedPreferences(stopTimeKey, Context.MODE_PRIVATE);
                        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                        mEditor.putInt(stopTimeKey, 0);
                        mEditor.commit();
                        // Counts as a user pause, so audio-focus gain or an idle call does not
                        // restart playback.
                        pause(true);
                        //结束计时器
                        stopTime = 0;
                        currentStopTime = 0;
                        for (PlayerListener listener : listeners) {
                            listener.onStopTimeReached();
                        }
                        if (stopTimer != null) {
                            stopTimer.cancel();
                            stopTimer = null;
                        }
                        // The task cancels itself and clears the fields, so the next setStopTimer
                        // builds a new task and Timer.
                        stopTimerTask.cancel();
                        stopTimerTask = null;
                    } else {
                        for (PlayerListener listener : listeners) {
                            // Remaining seconds: 30 minutes after 100 ticks reports 1800 - 100 =
                            // 1700.
                            int seconds = stopTime * 60 - count;
                            listener.onStopTimeTick(seconds);

                        }
                    }
                }
            };
        }

        LogUtils.log(tag, "mStopTime == " + stopTime);
        LogUtils.log(tag, "mTimer == " + stopTimer);
        LogUtils.log(tag, "mCurrentStopTime == " + currentStopTime);
        // A new Timer is only started when none is running and the length is new; a change while
        // running is picked up by the existing task instead.
        if (stopTime != 0 && stopTime != -1 && stopTimer == null && currentStopTime != stopTime) {
            if (stopTimer != null) {
                stopTimer.cancel();
                stopTimer = null;
            }
            this.stopTimer = new Timer();
            // First run at once, then every 1000 ms, matching the one-second units of the count.
            stopTimer.schedule(this.stopTimerTask, 0, 1000);
        }
    }

    /**
     * Pauses as the user, cancels the notification through the factory and drops foreground status
     * when a notification was built and the service is bound.
     */
    public void stopAll() {
        pause(true);
        if (notificationFactory != null) {
            notificationFactory.cancel();
        }
        if (notificationBuilder != null && service != null) {
            service.stopForeground(true);
        }
    }

    /**
     * Progress is saved while the service is still readable. Unbinding has to happen before
     * service is cleared, because unbindPlayService checks it; stopAll then runs with no service,
     * so its pause only records the user pause.
     */
    public void release() {
        if (service != null) {
            savePlayProgress();
            service.release();
            unbindPlayService();
            stopPlayService();
            service.setListener(null);
            service = null;
        }
        stopAll();
    }

    /**
     * Non-null once startHistoryTimer has subscribed, which keeps the interval from being started
     * twice.
     */
    private Observable<Long> historyTimer;


    //定时更新历史记录
    public void startHistoryTimer() {
        // Emits at once and then every 15 seconds on the main thread; each tick sends a bookmark
        // while the service is playing.
        LogUtils.log("-----", "countDownUpdateHistory");
        if (historyTimer == null) {
            historyTimer = Observable.interval(0, 15, TimeUnit.SECONDS);
            historyTimer.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Long aLong) {
                    LogUtils.log("-----", "1---" + aLong);
                    if (service != null && isPlaying()) {
                        int position;
                        if (service.isError()) {
                            position = service.getSavedPosition();
                        } else {
                            position = service.getCurrentPosition();
                        }
                        LogUtils.log("-----", "2---" + aLong + "---" + position);
                        // A zero position sends no bookmark.
                        if (position > 0)
                            saveHistory(position);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtils.log("-----", "onError" + e.toString());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Has no effect while no service is bound.
     */
    public void setSpeed(float speed) {
        if (service != null) {
            service.setSpeed(speed);
        }
    }

    /**
     * Messages are sent to listeners only; without listeners they are dropped.
     */
    private void notifyMessage(String message) {
        if (listeners != null && !listeners.isEmpty()) {

            for (PlayerListener listener : listeners)
                listener.onMessage(message);
        }
    }

    private void notifyLoadError() {
        for (PlayerListener listener : listeners) {
            listener.onLoadError();
        }
    }

    private void notifyPurchaseRequired() {
        for (PlayerListener listener : listeners)
            listener.onPurchaseRequired();
    }

    private void notifyDownloadStart() {
        for (PlayerListener listener : listeners)
            listener.onDownloadStart(); //用于控制音频球icon，是否显示
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; playback continues in serviceConnection once
     * it connects.
     */
    private void bindPlayService() {
        getContext().bindService(new Intent(getContext(), PlayService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only unbinds while a service reference exists, so calling it unbound does nothing.
     */
    private void unbindPlayService() {
        if (service != null) {
            getContext().unbindService(serviceConnection);
        }
    }

    /**
     * Android O and later require startForegroundService for a service started in the background;
     * older versions use startService.
     */
    private void startPlayService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(new Intent(getContext(), PlayService.class));
        } else {
            getContext().startService(new Intent(getContext(), PlayService.class));
        }
    }

    private void stopPlayService() {
        getContext().stopService(new Intent(getContext(), PlayService.class));
    }

    /**
     * Acts only after audio focus is granted. With a player, it resumes it and, if the service
     * then reports an error, replays the section from the saved FLOAT_PLAY_offset. Without a
     * player yet, it plays the current section from offset.
     */
    public void resume() {
        LogUtils.log(tag, "rePlay ===  " + requestAudioFocus());
        LogUtils.debug(tag, "mService != null ===  " + (service != null));
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestAudioFocus()) {
            if (service != null) {
                if (service.mediaPlayer != null) {
                    LogUtils.log(tag, "rePlay === resumePlayer === ");
                    service.resume();
                    if (service.isError()) {
                        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getContext());
                        playSectionAtOffset(bookId, sectionId, preferenceHelper.getInt("FLOAT_PLAY_offset", 0), isMusic);
                    }
                } else {
                    //只有还没播放，必须重新全局播放，用于第一次播放，换书播放
                    LogUtils.log(tag, "rePlay === playSection === ");
                    playSectionAtOffset(bookId, sectionId, offset, isMusic);
                }
            }
        }
    }
    /**
     * userAction is stored in paused: true blocks automatic resume on focus gain or call end,
     * false allows it. Progress is saved before the service pauses.
     */
    public void pause(boolean userAction) {
        LogUtils.log(tag, "暂停播放");
        paused = userAction;
        if (service != null) {

            savePlayProgress();
            service.pause();
        }
    }
    /**
     * Requests permanent focus on the music stream and returns the AudioManager result; callers
     * compare it with AUDIOFOCUS_REQUEST_GRANTED.
     */
    private int requestAudioFocus() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        LogUtils.log(tag, "requestAudioFocus by ");
        return am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
    /**
     * Uses the same listener instance that requestAudioFocus registered.
     */
    private int abandonAudioFocus() {
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        LogUtils.log(tag, "releaseAudioFocus by ");
        return am.abandonAudioFocus(audioFocusListener);
    }
    /**
     * Sends a server bookmark only with a token, a network, loaded details, an index inside the
     * section list and a non-music item. Position is in milliseconds and sent as whole seconds:
     * 75500 becomes 75. The result is only logged.
     */
    private void saveHistory(int position) {
        if (MyApplication.getToken() != null && !isNetworkOff()) {
            if (bookDetails != null && sectionIndex < bookDetails.sections.size() && !isMusic) {
                bookRepository.saveBookmark(bookId, new SimpleBookmarkRawEntity(sectionId, position / 1000), new ResultCallback<HistoryEntity>() {
                    @Override
                    public void onSuccess(HistoryEntity result) {
                        LogUtils.log(tag, "result == " + result.last_modified);
                    }

                    @Override
                    public void onFailure(Throwable t, Boolean isNetworkError) {
                        LogUtils.log("-----", "result == " + t.toString());
                    }
                });
            }
        }
    }

    /**
     * Allowed files are decrypted and played. For a missing login or an expired subscription the
     * skip that led here is reversed, clamped to the list, sectionId is reset to that section and
     * listeners get a message.
     */
    private void handlePlayAccess(File sourceFile) {
        LogUtils.log(tag, "isplay == " + accessState);
        if (accessState == PLAY_ALLOW) {
            cacheAndPlayFile(sourceFile);
        } else if (accessState == PLAY_NO_LOGIN) {
            //回退到切换前的章节
            if (seekDirection == 1) {
                // seekDirection 1 comes from playPrevious, which had moved the index back, so it
                // moves forward again.
                sectionIndex++;
            } else if (seekDirection == 2) {
                sectionIndex--;
            }
            if (sectionIndex < 0) {
                sectionIndex = 0;
            } else if (sectionIndex >= bookDetails.sections.size()) {
                sectionIndex = bookDetails.sections.size() - 1;
            }
            this.sectionId = bookDetails.sections.get(sectionIndex).id;
            notifyMessage(getContext().getString(R.string.login_listen));
        } else if (accessState == PLAY_EXPIRED) {
            //回退到切换前的章节
            if (seekDirection == 1) {
                // seekDirection 2 comes from playNext, which had moved the index forward, so it
                // moves back again.
                sectionIndex++;
            } else if (seekDirection == 2) {
                sectionIndex--;

            }
            if (sectionIndex < 0) {
                sectionIndex = 0;
            } else if (sectionIndex >= bookDetails.sections.size()) {
                sectionIndex = bookDetails.sections.size() - 1;
            }
            this.sectionId = bookDetails.sections.get(sectionIndex).id;
            notifyMessage(getContext().getString(R.string.buy_download));
        }
    }


    /**
     * Marks the skip as direction 1 and moves back one section before playing it from the start.
     * At the first section, 0 - 1 = -1 is restored to 0 and a message is shown.
     */
    public void playPrevious() {
        seekDirection = 1;
        sectionIndex--;
        if (sectionIndex >= 0) {
            if (bookDetails != null) {
                this.sectionId = bookDetails.sections.get(sectionIndex).id;
                playSectionFromStart(bookId, bookDetails.sections.get(sectionIndex).id, isMusic);
            }
        } else {
            sectionIndex++;
            notifyMessage("已经是第一章");
        }
    }



    /**
     * Marks the skip as direction 2 and moves forward before playing from the start; past the end
     * the index is restored and a message is shown. Without book details it loads them with
     * fetchBookOnPlay set, so playback follows the load.
     */
    public void playNext() {
        seekDirection = 2;
        sectionIndex++;
        LogUtils.log(tag, "next播放currentPosition == " + sectionIndex);
        if (bookDetails != null) {
            if (sectionIndex < bookDetails.sections.size()) {
                this.sectionId = bookDetails.sections.get(sectionIndex).id;
                playSectionFromStart(bookId, bookDetails.sections.get(sectionIndex).id, isMusic);
            } else {
                sectionIndex--;
                notifyMessage("已经是最后一章");
            }
        } else {
            fetchBookOnPlay = true;
            loadBookDetails();
        }
    }


    /**
     * Nothing plays when focus is refused. The float state is saved before playing so continuePlay
     * can restore this section.
     */
    private void playUrl(String url) {
        //正常场景的播放
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestAudioFocus()) {
            LogUtils.log(tag, "url == " + url);
            //保存章节id,current position,
            saveFloatPlayState();
            if (service != null) {
                service.play(url, offset);
            }
        }
    }


    /**
     * With no notification factory, no notification is posted.
     */
    private void showNotification(int state) {
        if (notificationFactory == null) {
            return;
        }
        postNotification(state);
    }

    /**
     * Uses notification id 1, the same id as startForegroundNotification, so each post replaces
     * the foreground notification.
     */
    private void postNotification(int state) {
        notificationBuilder = notificationFactory.createBuilder(getContext(), this, state);
        NotificationManagerCompat.from(getContext()).notify(1, notificationBuilder.build());
    }
    /**
     * Needs both a bound service and a notification factory.
     */
    private void startForegroundNotification(int state) {
        notificationBuilder = notificationFactory.createBuilder(getContext(), this, state);
        service.startForeground(1, notificationBuilder.build());
    }

    /**
     * Writes the keys continuePlay reads back when no service exists: section index, music flag and
     * book details as JSON.
     */
    private void saveFloatPlayState() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(getContext());
        // -1 is stored as 0 so a restore in continuePlay never reads a negative index.
        if (sectionIndex == -1)
            sectionIndex = 0;
        Boolean floatPlay = preferenceHelper.getBoolean("FLOAT_IS_PLAY", Boolean.FALSE);
        // Once FLOAT_IS_PLAY is true, later saves take the update branch.
        if (floatPlay) {
            preferenceHelper.update("FLOAT_PLAY_POSITION", sectionIndex);
            preferenceHelper.update("PLAY_ISMUSIC", isMusic);
            preferenceHelper.update("FLOAT_PLAY_DETIAL", new Gson().toJson(bookDetails));
        } else {
            preferenceHelper.put("FLOAT_PLAY_POSITION", sectionIndex);
            // The first save also marks float playback as present, which savePlayProgress and this
            // method check to choose update over put.
            preferenceHelper.put("FLOAT_IS_PLAY", Boolean.TRUE);
            preferenceHelper.update("PLAY_ISMUSIC", isMusic);
            preferenceHelper.put("FLOAT_PLAY_DETIAL", new Gson().toJson(bookDetails));
        }
    }

}
