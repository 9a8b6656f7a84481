/*
 * Implements NotificationAgent by building the playback notification from the PlayManager's media
 * session. Title, subtitle and description come from the controller's metadata, and the play state
 * picks the centre icon and whether the notification can be swiped away. Tapping the bar opens
 * PlayActivityV3 for the current book and section. The previous, play/pause and next buttons send
 * ACTION_MEDIA_BUTTON broadcasts to the app's own package. Each build makes a new RemoteViews and
 * stores it with the NotificationManager, so afterNotify and notifiDel act on what the latest
 * build left behind.
 */
package com.garveto.jinyong.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.play.PlayActivityV3;
import com.garveto.jinyong.helper.SPUtils;
import com.garveto.jinyong.utils.LogUtil;

public class MyNotificationAgent implements com.garveto.jinyong.service.NotificationAgent{
    private RemoteViews mRemoteViews;
    private NotificationManager mNotificationManager;
    /**
     * The same channel id is used on every build and by notifiDel.
     */
    private String channel_id = "jinyong_channel_play";
    private String channel_title = "jinyong_channel_title";
    /**
     * The session's controller must already hold metadata, because getDescription is called on it
     * without a null check.
     */
    public NotificationCompat.Builder setNotificationAgent(Context context, PlayManager playManager, int imagSrc){
        boolean isPlay = playManager.isPlaying();
        NotificationCompat.Builder mBuilder = null;
        MediaSessionCompat mMediaSession = playManager.getMediaSession();
        MediaControllerCompat controller = mMediaSession.getController();
        LogUtil.e("SimpleAgents","getBuilderCompat sessionActivity = "+controller.getSessionActivity());
        MediaMetadataCompat mediaMetadata = controller.getMetadata();
        MediaDescriptionCompat description = mediaMetadata.getDescription();

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist from Android O on. Creating the same id again on later
        // builds is allowed, and the builder must name the channel. Older versions use the builder
        // without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, channel_title, importance);
            notificationChannel.enableVibration(false);//不震动
            notificationChannel.enableLights(false); //是否会使用呼吸灯
            notificationChannel.setSound(null, null);//声音
            //长度大于0才有振动效果  索引值为0表示立即开始振动  索引值为奇数为振动时间   为偶数为不振动时间
            notificationChannel.setVibrationPattern(new long[]{0});
            //设置通知出现时的锁屏可见性,VISIBILITY_PUBLIC可见,VISIBILITY_PRIVATE不显示任何内容,VISIBILITY_SECRET光屏不显示此通知
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mBuilder = new NotificationCompat.Builder(context, channel_id);
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }

        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle(description.getTitle());
        mBuilder.setSubText(description.getDescription());
        mBuilder.setContentText(description.getSubtitle());
        // PRIORITY_MAX takes effect only below Android O; from O on, the channel's importance
        // applies.
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setShowWhen(false);
    // Created anew on every build; afterNotify changes the play button on the latest view.
        mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notifi_play_bar);
        // Playing shows f_icon03_play and paused shows f_icon03_stop. afterNotify uses the same
        // mapping, so the two must change together.
        mRemoteViews.setImageViewResource(R.id.iv_notifi_play_stop, isPlay ? R.drawable.f_icon03_play : R.drawable.f_icon03_stop);

        mRemoteViews.setTextViewText(R.id.tv_notifi_play_title, description.getTitle());
        mRemoteViews.setTextViewText(R.id.tv_notifi_play_content, description.getSubtitle());
            LogUtil.e("MyNotification","isdark = false");
            mRemoteViews.setInt(R.id.tv_notifi_play_title, "setTextColor", Color.BLACK);
            mRemoteViews.setInt(R.id.tv_notifi_play_content, "setTextColor", Color.DKGRAY);
            mRemoteViews.setInt(R.id.iv_notifi_play_stop, "setColorFilter", Color.DKGRAY);
            mRemoteViews.setInt(R.id.iv_notifi_play_pre, "setColorFilter", Color.DKGRAY);
            mRemoteViews.setInt(R.id.iv_notifi_play_next, "setColorFilter", Color.DKGRAY);

            Intent intent = new Intent(context, PlayActivityV3.class);
            intent.putExtra(PlayActivityV3.EXTRA_BOOK_ID, PlayManager.getInstance().getBookId());
            intent.putExtra(PlayActivityV3.EXTRA_SECTION_ID, PlayManager.getInstance().getSectionId());
            // The music flag comes from the PLAY_ISMUSIC preference, not from the PlayManager.
            boolean isMusic = SPUtils.getInstance(context).getBoolean(SPUtils.PLAY_ISMUSIC, false);
            intent.putExtra(PlayActivityV3.EXTRA_IS_MUSIC,isMusic );
            intent.putExtra("action", "second");
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android S a mutability flag is required. Request code 0 with
            // FLAG_UPDATE_CURRENT means each build replaces the extras of the one activity
            // PendingIntent.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mRemoteViews.setOnClickPendingIntent(R.id.notifi_play_bar, pendingIntent);

            mRemoteViews.setOnClickPendingIntent(R.id.iv_notifi_play_pre, getActionIntent(context,KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            mRemoteViews.setOnClickPendingIntent(R.id.iv_notifi_play_stop, getActionIntent(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            mRemoteViews.setOnClickPendingIntent(R.id.iv_notifi_play_next, getActionIntent(context,KeyEvent.KEYCODE_MEDIA_NEXT));
        // The notification is ongoing only while playing; when paused, the user can dismiss it.
        mBuilder.setOngoing(isPlay);
        // On S and later only the expanded layout is set; below S only the collapsed one.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            mBuilder.setCustomBigContentView(mRemoteViews);
        }else {
            mBuilder.setCustomContentView(mRemoteViews);
        }

        return mBuilder;
    }

    /**
     * Wraps the key code in an ACTION_UP KeyEvent inside an ACTION_MEDIA_BUTTON broadcast limited
     * to this app's package. The key code is also the request code, so previous, play/pause and
     * next each get their own PendingIntent even though their intents differ only in extras.
     */
    public static PendingIntent getActionIntent(Context context, int keyCode){
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setPackage(context.getPackageName());
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        //创建延迟意图
        PendingIntent pendingIntent =null;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            pendingIntent= PendingIntent.getBroadcast(context, keyCode,
                    mediaButtonIntent,PendingIntent.FLAG_IMMUTABLE);

        }else {
            pendingIntent= PendingIntent.getBroadcast(context, keyCode,
                    mediaButtonIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    @Override
    public NotificationCompat.Builder getBuilder(Context context, PlayManager playManager, int imagSrc) {
        return setNotificationAgent(context, playManager, imagSrc);
    }

    @Override
    public void afterNotify(boolean isPlaying) {
        // Edits only the views from the latest build, and does nothing before the first one.
        if(mRemoteViews != null){
            mRemoteViews.setImageViewResource(R.id.iv_notifi_play_stop, isPlaying ? R.drawable.f_icon03_play : R.drawable.f_icon03_stop);
        }
    }

    @Override
    public void notifiDel() {
        // Acts only after a build has fetched the manager. From O on it deletes the channel, which
        // the next build creates again. Below O it cancels every notification of the app.
        if (mNotificationManager!=null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.deleteNotificationChannel(channel_id);
            }else {
                mNotificationManager.cancelAll();
            }
        }
    }
}
