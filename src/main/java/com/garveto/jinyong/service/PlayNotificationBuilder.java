/*
 * Builds an always-ongoing playback notification from a title, a description and a cover bitmap.
 * It uses the same custom layout as the media notification, but sends its previous, play/stop,
 * next and delete buttons to NotifiButtonReceiver. Each button broadcast carries one of the
 * BUTTON_ codes in the EXTRA_BUTTON extra. The RemoteViews is created on the first build and kept,
 * so updatePlayIcon changes nothing until buildNotification has run.
 */
package com.garveto.jinyong.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.garveto.jinyong.R;
import com.garveto.jinyong.receiver.NotifiButtonReceiver;
import com.garveto.jinyong.utils.LogUtils;

public class PlayNotificationBuilder {

    /**
     * Extra key under which createButtonIntent stores the button code; receivers must read the
     * code with the same key.
     */
    public static final String EXTRA_BUTTON = "NOTIFI_BUTTON";

    /**
     * Button codes; each one also serves as the request code of its PendingIntent.
     */
    public static final int BUTTON_PREVIOUS = 1;
    public static final int BUTTON_STOP = 2;
    public static final int BUTTON_NEXT = 3;
    public static final int BUTTON_DELETE = 4;

    private RemoteViews remoteViews;

    /**
     * Creates pending intent for button clicks
     *
     * @param context App context
     * @return PendingIntent Pending intent with passed action and code
     */
    public static PendingIntent createButtonIntent(Context context, int buttonCode) {
        // Explicit intent to NotifiButtonReceiver; the fixed action together with the code in
        // EXTRA_BUTTON tells the receiver which button was pressed. Because the button code is
        // also the request code, the four buttons get four separate PendingIntents; with a shared
        // code they would collapse into one, since extras are ignored when matching.
        Intent intent = new Intent(context, NotifiButtonReceiver.class);
        intent.setAction("JY_NOTIFI_BUTTON_CLICK");
        intent.putExtra(EXTRA_BUTTON, buttonCode);
        // Flag 0 below Android 12 leaves an existing matching PendingIntent unchanged, which is
        // harmless because each request code always carries the same button code.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
        return PendingIntent.getBroadcast(context, buttonCode, intent, flag);
    }

    /**
     * Builds notification for app
     *
     * @param context App context
     * @return Notification builder with configurations needed
     */
    public NotificationCompat.Builder buildNotification(final Context context, final String title, final String desc, final Bitmap bitmap) {
        // No channel ID is given here, so on Android O and later a channel must be set on the
        // returned builder before it is posted.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        b.setSmallIcon(R.drawable.ic_launcher);
        b.setContentTitle(title);
        b.setContentText(desc);
        b.setPriority(Notification.PRIORITY_DEFAULT);
        b.setShowWhen(false);

        // Always ongoing, unlike the media notification, which is ongoing only while playing.
        b.setOngoing(true);
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notifi_play_bar);//加载自定义的RemoteViews
        }

        remoteViews.setTextViewText(R.id.tv_notifi_play_title, title);
        remoteViews.setTextViewText(R.id.tv_notifi_play_content, desc);

        // The cover bitmap is placed in the layout's image view as given.
        remoteViews.setImageViewBitmap(R.id.iv_notifi_play_cover, bitmap);


        boolean isDark = false;
        LogUtils.log("MyNotification", "isdark = " + isDark);

        int textColor = Color.BLACK;
        int playColor = Color.DKGRAY;
        remoteViews.setInt(R.id.tv_notifi_play_title, "setTextColor", textColor);
        remoteViews.setInt(R.id.tv_notifi_play_content, "setTextColor", playColor);

        remoteViews.setInt(R.id.iv_notifi_play_stop, "setColorFilter", Color.DKGRAY);
        remoteViews.setInt(R.id.iv_notifi_play_pre, "setColorFilter", Color.DKGRAY);
        remoteViews.setInt(R.id.iv_notifi_play_next, "setColorFilter", Color.DKGRAY);

        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent.getActivity(context, 0, new Intent(), flag);
        remoteViews.setOnClickPendingIntent(R.id.iv_notifi_play_pre, createButtonIntent(context, BUTTON_PREVIOUS));
        remoteViews.setOnClickPendingIntent(R.id.iv_notifi_play_stop, createButtonIntent(context, BUTTON_STOP));
        remoteViews.setOnClickPendingIntent(R.id.iv_notifi_play_next, createButtonIntent(context, BUTTON_NEXT));
        // The delete area sends BUTTON_DELETE to the same receiver as the transport buttons.
        remoteViews.setOnClickPendingIntent(R.id.ll_notifi_play_del, createButtonIntent(context, BUTTON_DELETE));

        //通过自定义RemoteViews创建新的通知
        b.setContent(remoteViews);
        // The same views serve as both the collapsed and the expanded layout.
        b.setCustomBigContentView(remoteViews);          // for 4.1+ expandable notifications
        b.setCustomContentView(remoteViews);
        return b;

    }
        /**
         * Shows the stop icon while playing and the play icon otherwise; only the cached views
         * change, so the notification must be posted again for the new icon to appear.
         */
        public void updatePlayIcon(boolean isPlaying){
            LogUtils.log("MyNotification","isPlaying == " + isPlaying);
            LogUtils.log("MyNotification","mRemoteViews == " + remoteViews);
            if (remoteViews != null) {
                remoteViews.setImageViewResource(R.id.iv_notifi_play_stop, isPlaying ?
                        R.drawable.f_icon03_stop : R.drawable.f_icon03_play);
            }
        }

}
