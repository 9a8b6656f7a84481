/*
 * Bound and foreground service that wraps one MediaPlayer at a time and reports a playback state
 * code to a single PlaybackCallback. play creates a fresh player, sets the data source and
 * prepares asynchronously. onPrepared then starts playback at the requested offset, applying the
 * stored speed and taking a Wi-Fi lock. Both a completion before the end of the track and a player
 * error restart play from a saved position, so savedPosition, lastPosition and bufferPercent are
 * shared by the listeners and the public getters. Clients reach the service through LocalBinder
 * and must set a listener before preparation finishes for playback to start.
 */
package com.garveto.jinyong.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlayService extends Service {

    private String logTag = PlayService.class.getSimpleName();

    /**
     * Codes 0 to 8 and -1 are stored in state through setState, and the field starts at 0, which
     * is IDLE. Codes 9 to 12 are one-off events passed straight to the listener and never stored,
     * so isPlaying and isPaused are not affected by buffering or seeking.
     */
    public static final int STATE_IDLE = 0;

    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;

    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int STATE_RELEASED = 8;

    // Buffering state
    public static final int BUFFERING_START = 9;
    public static final int BUFFERING_END = 10;
    public static final int SEEK_COMPLETE = 11;

    public static final int SEEK_REQUEST = 12;

    /**
     * Stored by the error listener; while it is set, getCurrentPosition stops updating
     * savedPosition.
     */
    public static final int STATE_ERROR = -1;

    // Last reported buffering percent
    int bufferPercent = -1;

    /**
     * Source-only marker annotation placed on ints that carry state codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlaybackState {
    }

    /**
     * Created lazily in onBind, then returned for every later bind.
     */
    private LocalBinder binder;
    /**
     * Callback interface.
     */
    public interface PlaybackCallback {

        /**
         * Receives both the stored state codes and the buffering and seek event codes.
         */
        void onStateChanged(@PlaybackState int state);

        void onDestroyed();
    }

    /**
     * Current playback state.
     */
    @PlaybackState
    private int state;

    /**
     * Only one listener is kept, and setListener replaces it. Whether it is set also decides if
     * onPrepared starts playback.
     */
    private PlaybackCallback listener;


    /**
     * Current/last known position in the played file.
     */
    private int currentPosition;

    private int startOffset = 0;
    private int duration = 0;

    /**
     * Last source passed to play; the completion and error listeners replay it.
     */
    private String path;



    /**
     * Current playback speed.
     */
    public float speed = 1f;


    /**
     * Created once and not reference counted, so repeated acquire calls need only one release.
     */
    private WifiManager.WifiLock wifiLock;


    /**
     * Replaced by each play call and set to null by release.
     */
    public MediaPlayer mediaPlayer;


    /**
     * Sets a player listener.
     */
    public void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }






    /**
     * Counts errors over the life of this service instance. The error listener retries only while
     * the count after incrementing stays below maxErrorCount, so with 500 at most 499 automatic
     * retries happen.
     */
    private int errorCount = 0;
    private int maxErrorCount = 500;


    /**
     * Returns false below M, when the player rejects the parameters, or when there is no player,
     * because that exception is caught too.
     */
    private boolean applySpeed(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Reads the current parameters and changes only the speed, so the player's other
                // settings are kept.
                PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
                playbackParams.setSpeed(speed);
                mediaPlayer.setPlaybackParams(playbackParams);
                return true;
            } catch (Exception e) {
                LogUtils.log(logTag, "setPlaySpeed Exception == " + e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    private void setState(@PlaybackState int state) {
        // Setting the current state again is ignored, so the listener hears each stored state once
        // per change.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (this.listener != null) {
            this.listener.onStateChanged(state);
        }
    }

    private void startPlayback(int position) {

        // A new MediaPlayer starts at normal speed, so the stored speed is applied again before
        // start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mediaPlayer != null)
                applySpeed(speed);
        }
        mediaPlayer.start();
        if (wifiLock != null) {
            wifiLock.acquire();
            LogUtils.log(logTag, "doStartPlayer ==wifiLock.acquire() ");
        }
        // Example: startPlayback(30000) records 30000 and seeks there, while startPlayback(0)
        // starts at the beginning without a seek.
        savedPosition = position;
        if (position != 0) {
            seekTo(position);
        }
        setState(STATE_PLAYING);

    }

    /**
     * Pauses the playback.
     */
    public void pause() {
        // The Wi-Fi lock is released even when there is no player, but the state only becomes
        // PAUSED when a player exists.
        releaseWifiLock();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }


    public void play(String path, int startWhere) {
        // createPlayer discards any previous player and installs listeners that capture startWhere
        // for onPrepared.
        createPlayer(startWhere);

        try {
            this.path = path;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            setState(STATE_INITIALIZED);


            // Prepare asynchronously.
            // Otherwise we risk to block the main thread.
            mediaPlayer.prepareAsync();
            // While PREPARING, getCurrentPosition does not overwrite savedPosition.
            setState(STATE_PREPARING);

        } catch (Exception e) {
            e.printStackTrace();

            // On any setup failure the player is released and the state becomes RELEASED.
            release();
        }
    }

    public void release() {
        try {
            if (mediaPlayer != null) {
                // The listener is told RELEASED before the player goes away; with no player this
                // method changes nothing.
                setState(STATE_RELEASED);
                releaseWifiLock();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            LogUtils.log(logTag, "e == + " + e);
        }

    }

    private void releaseWifiLock() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            LogUtils.log(logTag, "lockedWifiLock");
        }
    }

    /**
     * Called from resume only when the state is PAUSED; it continues the same player instead of
     * preparing again.
     */
    private void resumePlayback() {
        LogUtils.log(logTag, "doStartPlayer2 === ");
        mediaPlayer.start();
        // Records the resume point, since playback continues from where it paused.
        savedPosition = mediaPlayer.getCurrentPosition();
        if (wifiLock != null) {
            wifiLock.acquire();
            LogUtils.log(logTag, "doStartPlayer2 ==wifiLock.acquire() ");
        }
        setState(STATE_PLAYING);
    }

    /**
     * startWhere is captured by the prepared listener, so each player instance starts at the
     * offset its own play call requested.
     */
    private void createPlayer(int startWhere) {

            try {
            LogUtils.log(logTag, "ensurePlayer1 ============");
            if (mediaPlayer != null) {

                LogUtils.log(logTag, "ensurePlayer2 ============");

                // The old listeners are cleared before reset and release so that callbacks from
                // the discarded player cannot reach this service.
                mediaPlayer.setOnInfoListener(null);
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnSeekCompleteListener(null);
                mediaPlayer.setOnBufferingUpdateListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            LogUtils.log(logTag, "ensurePlayer3 ============");

            // The new player starts in IDLE; the partial wake lock set below keeps the CPU running
            // while it plays with the screen off.
            mediaPlayer = new MediaPlayer();
            setState(STATE_IDLE);
            //保持cpu唤醒状态
            mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
            //wifi锁
            if (wifiLock == null) {
                WifiManager wm = (WifiManager) this.getSystemService(WIFI_SERVICE);
                wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "player_lock");
                wifiLock.setReferenceCounted(false);
            }
            // The requested offset serves as the resume point until playback reports a real
            // position.
            savedPosition = startWhere;
            // Listeners
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int i, int i1) {
                    LogUtils.log(logTag, "onInfo i -----== " + i + " == extra == " + i1);

                    try {
                        if (mp != null) {
                            // Every info event refreshes currentPosition and savedPosition, so the
                            // error handler resumes near the last reported point.
                            currentPosition = mp.getCurrentPosition();
                            savedPosition = currentPosition;
                            LogUtils.log(logTag, "onInfo--mCurrentPosition" + currentPosition);
                        }
                    } catch (Exception ignored) {
                    }
                    // Buffering start and end are forwarded as events without changing the stored
                    // state; only buffering end is reported back to the player as handled.
                    switch (i) {
                        // Buffering state
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START://701
                            //Called with value 701 when playback has stopped, and we are buffering to be able to resume normal operation.
                            if (null != listener)
                                listener.onStateChanged(BUFFERING_START);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END://702
                            //Called with value 702 after having received MEDIA_INFO_BUFFERING_START if buffering has suffiently filled to let the playback resume normally.
                            if (null != listener)
                                listener.onStateChanged(BUFFERING_END);
                            return true;
                        default:
                            return false;
                    }
                    return false;
                }

            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtils.log(logTag, "OnPreparedListener =====");

                    LogUtils.log(logTag, "onPrepared  mediaPlayer == " + mp);
                    LogUtils.log(logTag, "onPrepared  mPlayer == " + mediaPlayer);
                    setState(STATE_PREPARED);

                    // Cached here because the service's getDuration reads only this field.
                    duration = mediaPlayer.getDuration();
                    // Playback starts automatically only when a listener is set and the callback
                    // comes from the current player, not from one already replaced by a later play
                    // call.
                    if (listener != null && mediaPlayer == mp) {
                        startPlayback(startWhere);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.log(logTag, "OnCompletionListener =====");
                    LogUtils.log(logTag, "mp == " + mp);
                    LogUtils.log(logTag, "mPlayer == " + mediaPlayer);
                    LogUtils.log(logTag, "getCurrentPosition ===== " + mp.getCurrentPosition());
                    LogUtils.log(logTag, "getDuration ===== " + mp.getDuration());



                    // Example: if the player reports 0 after a stall while lastPosition is 45000,
                    // currentPosition falls back to 45000; a report of 52000 instead raises
                    // lastPosition to 52000.
                    currentPosition = mp.getCurrentPosition();
                    if (currentPosition > 0 && currentPosition >= lastPosition) {
                        LogUtils.log(logTag, "mCurrentPosition > 0 给mPreCurrentPosition赋值");
                        lastPosition = currentPosition;
                    } else {
                        LogUtils.log(logTag, "mCurrentPosition <= 0 将mPreCurrentPosition赋值给mCurrentPosition");
                        currentPosition = lastPosition;
                    }



                    LogUtils.log(logTag, "currentPosition ===== " + currentPosition);
                    LogUtils.log(logTag, "mPreCurrentPosition ===== " + lastPosition);
                    LogUtils.log(logTag, "mPercent ===== " + bufferPercent);


                    // Positions are in milliseconds. For a 600000 ms track, a completion at 599000
                    // is within 1800 of the end, so the track counts as finished: lastPosition
                    // resets and the state becomes COMPLETED. A completion at 300000 leaves 300000
                    // remaining, so the track is replayed from currentPosition.
                    if (mp.getCurrentPosition() >= mp.getDuration() - 1800) {
                        LogUtils.log(logTag, "一首播放完成 ===== ");
                        lastPosition = 0;
                        releaseWifiLock();
                        setState(STATE_COMPLETED);
                    } else if (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() > 1800) {
                        LogUtils.log(logTag, "剩余时长大于3s =====");
                        LogUtils.log(logTag, "mPlayer ===== " + mediaPlayer.isPlaying());
                        LogUtils.log(logTag, "mPath ===== " + path);
                        LogUtils.log(logTag, "currentPosition ===== " + currentPosition);

                        // When less than 100 percent has been buffered, a BUFFERING_START event
                        // goes out first; play then replaces this player.
                        if (bufferPercent < 100 && listener != null)
                            listener.onStateChanged(BUFFERING_START);//缓冲
                        play(path, currentPosition);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.log(logTag, "OnErrorListener =====" + what + "---" + extra);
                    // ERROR is stored before the retry so that getCurrentPosition leaves
                    // savedPosition alone; the retry replays the same path from that position.
                    setState(STATE_ERROR);
                    errorCount++;
                    if (errorCount < maxErrorCount) {
                        LogUtils.log(logTag, "OnErrorListener =====" + savedPosition);
                        play(path, savedPosition);
                        LogUtils.log(logTag, "OnErrorListener ===play==" + what);
                    }
                    // Returning true tells MediaPlayer the error was handled, so the completion
                    // listener is not also called.
                    return true;
                }

            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (null != listener) listener.onStateChanged(SEEK_COMPLETE);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                /**
                 * @param percent 为buffer缓存的百分比progress；
                 * the percent (0-100) of the content that has been buffered or played thus far
                 */
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Read by getBufferPercent and by the completion check; it stays -1 until the
                    // first update.
                    bufferPercent = percent;
                    LogUtils.log(logTag, "percent == " + percent);
                }
            });
        } catch (Exception e) {
            LogUtils.log(logTag, "e == " + e.getMessage());
        }
    }

    public boolean isPlaying() {
        // Reflects the stored state, not the player; isMediaPlayerPlaying asks the player
        // directly.
        return state == STATE_PLAYING;
    }

    public void resume() {
        if (isPaused()) {
            resumePlayback();
        }
    }

    public void seekTo(int position) {

        if (mediaPlayer != null) {
            LogUtils.log(logTag, " seekTo2 --- " + position);
            // SEEK_REQUEST is sent before seeking, and the seek listener sends SEEK_COMPLETE when
            // the seek is done.
            if (null != listener) listener.onStateChanged(SEEK_REQUEST);
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Below M the request is ignored and speed keeps its old value. On M and later the value is
     * stored for the next startPlayback even when there is no player.
     */
    public void setSpeed(float speed) {
        LogUtils.log(logTag, "Build.VERSION.SDK_INT == " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.speed = speed;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    boolean applied = applySpeed(speed);
                    LogUtils.log(logTag, "setPlaySpeed 111 == " + applied);
                } else {
                    boolean applied = applySpeed(speed);
                    LogUtils.log(logTag, "setPlaySpeed 222 == " + applied);
                    // Setting a non-zero speed can start a player that was not playing, so it is
                    // paused again; the stored state is not changed here.
                    mediaPlayer.pause();
                }
            }

        }
    }

    /**
     * Resume point for the error handler, written during play setup, by startPlayback, by
     * resumePlayback, by info events and by getCurrentPosition.
     */
    private int savedPosition = 0;
    /**
     * Highest position seen at a completion since the last real end of track; used when the player
     * reports no usable position.
     */
    private int lastPosition = 0;

    /**
     * Lets clients in the same process call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // 如果绑定尚未创建，我们会在第一次绑定上将其实例化
        if (binder == null) {
            binder = new LocalBinder();
        }
        LogUtils.log(logTag, "onBind==========");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtils.log(logTag, "onCreate===========");
    }

    @Override
    public void onDestroy() {
        // The listener is told first, while the player still exists.
        if (null != listener) {
            listener.onDestroyed();
        }
        super.onDestroy();
        releaseWifiLock();
        release();
        // stopForeground(true) removes the foreground notification, and cancelAll then clears
        // every other notification this app has posted.
        stopForeground(true);
        NotificationManagerCompat.from(this).cancelAll();
        LogUtils.log(logTag, "onDestroy======");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.log(logTag, "onStartCommand flags=" + flags + " startId=" + startId);
        // On O and later a notification needs a channel, so a default-importance channel with its
        // own ID, separate from the media notification's, is registered before the foreground
        // notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建 NotificationChannel
            String CHANNEL_ID = "channel_id";
            String CHANNEL_NAME = "channel_name";
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);

            // 构建通知
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("金庸听书")
                    .setContentText("金庸听书运行中")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .build();
            // Android Q and later accept a foreground service type, given here as media playback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                LogUtils.log(logTag, "onStartCommand startForeground=");
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(1, notification);
            }

        } else {
            LogUtils.log(logTag, "onStartCommand flags=111111111");
            // Before O an empty Notification is passed under the same ID 1.
            startForeground(1, new Notification());


        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.log(logTag, "onUnbind============");
        return super.onUnbind(intent);
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public int getDuration() {
        // Without a player the cached duration is not reported, and 0 is returned instead.
        if (mediaPlayer == null)
            return 0;
        else {
            return duration;
        }
    }

    public int getSavedPosition() {
        return savedPosition;
    }

    public int getCurrentPosition() {
        // Without a player, return 0 and reset savedPosition.
        // Else, read from the player and, unless in error state or preparing,
        // remember it in savedPosition. If reading fails, return 0.
        if (mediaPlayer == null) {
            savedPosition = 0;
            return 0;
        } else {
            try {
                int position = mediaPlayer.getCurrentPosition();
                // Example: during a replay from 45000, whatever position the preparing player
                // reports is returned, but savedPosition stays 45000 for the error handler.
                if (!isError() && state != STATE_PREPARING) {
                    savedPosition = position;
                }
                return position;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }


    /**
     * Convenience method to check if the current state.
     */
    public boolean isError() {
        return state == STATE_ERROR;
    }

    /**
     * Convenience method to check if the current state.
     */
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    /**
     * Also true before the first play call.
     */
    public boolean isReleased() {
        return mediaPlayer == null;
    }

    /**
     * Asks the player itself rather than the stored state, and is false when there is no player.
     */
    public boolean isMediaPlayerPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
