/*
 * Builds the media-playback notification for a PlayManager. buildNotification reads the title and
 * subtitle from the manager's media session metadata. On Android O and later it registers a silent
 * channel, then fills a cached RemoteViews layout with text, tint colours and click targets. The
 * transport buttons fire ACTION_MEDIA_BUTTON broadcasts from createMediaButtonIntent, and a tap on
 * the bar opens the play screen for the current book and section. The RemoteViews and
 * NotificationManager fields are set on the first build and reused, so setPlayingState and cancel
 * only act after buildNotification has run.
 */
package com.garveto.jinyong.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.play.PlayActivityV3;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.utils.LogUtils;

public class MediaNotificationBuilder implements NotificationStrategy {

    private NotificationManager nm;

    /**
     * Channel ID used both when the channel is created in buildNotification and when it is deleted
     * in cancel, so the two always refer to the same channel.
     */
    private String channelId = "jinyong_channel_play";//用于Notification显示的NotificationChannel ID
    private String channelName = "jinyong_channel_title";//用于显示的NotificationChannel用户可见名称

    /**
     * Each PendingIntent uses the key code as its request code. Extras are not part of Intent
     * matching, so with one shared request code the previous, play/pause and next buttons would
     * resolve to a single PendingIntent and the last key set would win. Only an ACTION_UP event is
     * sent, and the broadcast is limited to this app's package.
     */
    public static PendingIntent createMediaButtonIntent(final Context context,
                                                        final int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(context.getPackageName());
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
        // Android 12 and later require an explicit mutability flag, so the immutable flag is used
        // there; older versions instead update the extras of an existing matching PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, keyCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, keyCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    @Override
    public NotificationCompat.Builder createBuilder(Context context, PlayManager playManager, int state) {
        // Delegates to buildNotification, which also caches the RemoteViews and
        // NotificationManager that setPlayingState and cancel rely on.
        return buildNotification(context, playManager, state);
    }

    @Override
    public void setPlayingState(final boolean playing) {
        // Changes only the cached RemoteViews and does nothing before the first build; the new
        // icon appears once a notification built from these views is posted again.
        if (remoteViews != null) {
            remoteViews.setImageViewResource(R.id.iv_notifi_play_stop, playing ?
                    R.drawable.f_icon03_play : R.drawable.f_icon03_stop);
        }
    }

    @Override
    public void cancel() {
        // nm is null until buildNotification has run, so cancel does nothing before then. On O and
        // later, deleting the channel also removes its posted notifications; older versions cancel
        // every notification this app has posted.
        if (null != nm) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.deleteNotificationChannel(channelId);
            } else {
                nm.cancelAll();
            }
        }
    }

    /**
     * Reused across builds, so one layout instance carries the most recently set texts, tints and
     * click intents.
     */
    private RemoteViews remoteViews;

    /**
     * Builds notification for app
     *
     * @param context App context
     * @return Notification builder with configurations needed
     */
    @SuppressLint("NewApi")
    public NotificationCompat.Builder buildNotification(final Context context, final PlayManager playManager, final int state) {

        // Read before building because it decides below whether the notification is ongoing.
        boolean playing = playManager.isPlaying();

            MediaControllerCompat controller = playManager.getMediaSession().getController();
            LogUtils.log("SimpleAgents", "getBuilderCompat sessionActivity = " + controller.getSessionActivity());


        // The session must already carry metadata; its description supplies the title, sub text
        // and subtitle with no null check.
        MediaDescriptionCompat description = controller.getMetadata().getDescription();

        // Kept in nm so that cancel can reach the same manager later.
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder b;
        /*
         * Android 可以通过在Notification.Builder 构造函数中提供渠道ID来将通知与渠道相关联
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel's importance, not the builder priority, controls how the
            // notification is shown. Re-creating a channel whose ID already exists keeps its
            // existing settings, so registering it on every build does not reset them.
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);  // The user-visible name of the channel.   The user-visible importance level of the channel
// Configure the notification channel.
            mChannel.enableVibration(false);
            // Lights, sound and vibration are turned off so each rebuild of the playback
            // notification stays silent.
            mChannel.enableLights(false);
            mChannel.setSound(null, null);
            mChannel.setVibrationPattern(new long[]{0});
            // Public visibility shows the full content, including the track title, on a locked
            // screen.
            mChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            nm.createNotificationChannel(mChannel);
            b = new NotificationCompat.Builder(context, channelId);
        } else {
            // Below O there are no channels, so the constructor without a channel ID is used.
            b = new NotificationCompat.Builder(context);
        }
        b.setSmallIcon(R.drawable.ic_launcher);
        b.setContentTitle(description.getTitle());
        b.setSubText(description.getDescription());
        b.setContentText(description.getSubtitle());
        // Priority only takes effect on versions before O; on newer versions the channel
        // importance above applies.
        b.setPriority(NotificationCompat.PRIORITY_MAX);
        b.setShowWhen(false);//notification 是否显示通知的时间戳

        // Inflated only once; later builds update the same views.
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notifi_play_bar);//加载自定义的RemoteViews
        }

        remoteViews.setTextViewText(R.id.tv_notifi_play_title, description.getTitle());
        remoteViews.setTextViewText(R.id.tv_notifi_play_content, description.getSubtitle());


        boolean isDark = false;
        LogUtils.log("MyNotification", "isdark = " + isDark);

        // Text and button tints are fixed; each setInt call invokes the named view method,
        // setTextColor or setColorFilter, when the views are applied.
        int textColor = Color.BLACK;
        int playColor = Color.DKGRAY;
        remoteViews.setInt(R.id.tv_notifi_play_title, "setTextColor", textColor);
        remoteViews.setInt(R.id.tv_notifi_play_content, "setTextColor", playColor);

        remoteViews.setInt(R.id.iv_notifi_play_stop, "setColorFilter", Color.DKGRAY);
        remoteViews.setInt(R.id.iv_notifi_play_pre, "setColorFilter", Color.DKGRAY);
        remoteViews.setInt(R.id.iv_notifi_play_next, "setColorFilter", Color.DKGRAY);

        //点击通知跳转到播放界面
        Intent intent;
        PendingIntent pintent;
        // The extras are read from the PlayManager singleton at build time, so the screen opens at
        // the book and section that were current when the notification was last built.
        intent = new Intent(context, PlayActivityV3.class);
        intent.putExtra(PlayActivityV3.EXTRA_BOOK_ID, PlayManager.getInstance().getBookId());
        intent.putExtra(PlayActivityV3.EXTRA_SECTION_ID, PlayManager.getInstance().getSectionId());
        boolean playMusic = PreferenceHelper.getInstance(context).getBoolean("PLAY_ISMUSIC", false);
        intent.putExtra(PlayActivityV3.EXTRA_IS_MUSIC, playMusic);
        intent.putExtra("action", "second");//传递参数
        // Request code 0 with FLAG_UPDATE_CURRENT makes each build replace the extras of the same
        // PendingIntent instead of creating a new one, so a tap on an older notification also gets
        // the latest book and section.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        remoteViews.setOnClickPendingIntent(R.id.notifi_play_bar, pintent);//通过自定义RemoteViews设置点击事件

        // The transport buttons send media-button broadcasts instead of calling the player, so the
        // receiver in this package that handles ACTION_MEDIA_BUTTON carries out previous,
        // play/pause and next.
        remoteViews.setOnClickPendingIntent(R.id.iv_notifi_play_pre, createMediaButtonIntent(context,
                KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        remoteViews.setOnClickPendingIntent(R.id.iv_notifi_play_stop, createMediaButtonIntent(context,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        remoteViews.setOnClickPendingIntent(R.id.iv_notifi_play_next, createMediaButtonIntent(context,
                KeyEvent.KEYCODE_MEDIA_NEXT));
        // Ongoing only while playing, so a paused notification can be swiped away.
        b.setOngoing(playing);
        // On Android 12 and later the layout becomes the expanded view only and the collapsed view
        // uses the system template; older versions use the layout as the normal content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            b.setCustomBigContentView(remoteViews);
        } else {
            b.setCustomContentView(remoteViews);
        }

        return b;
    }
}
