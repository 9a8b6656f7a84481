/*
 * Builds a playback notification whose custom layout shows a title, text, cover bitmap and
 * previous, play/stop, next and delete buttons. A single RemoteViews is created on the first build
 * and reused by later builds and by setStateIMG, which swaps the play/stop icon on it. Each button
 * click sends a broadcast to NotifiButtonReceiver carrying a button number from the NOTIFI_BUTTON
 * constants.
 */
package com.garveto.jinyong.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.garveto.jinyong.R;
import com.garveto.jinyong.receiver.NotifiButtonReceiver;
import com.garveto.jinyong.utils.LogUtil;

public class MyNotification {
    /**
     * Extra key that carries the button number. Values 1 to 4 stand for previous, play/stop, next
     * and delete.
     */
    public static final String NOTIFI_BUTTON = "NOTIFI_BUTTON";
    public static final int NOTIFI_BUTTON_PRE = 1;
    public static final int NOTIFI_BUTTON_STOP =2;
    public static final int NOTIFI_BUTTON_NEXT = 3;
    public static final int NOTIFI_BUTTON_DEL = 4;
    private RemoteViews mRemoteViews;
    public NotificationCompat.Builder setNotificationAgent(Context context, String title, String content, Bitmap bitmap){
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);


        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        mBuilder.setShowWhen(false);
        //设置是否可以被移除
        mBuilder.setOngoing(true);

        // Created lazily and kept, so each build rewrites the texts, colours and intents on the
        // same views.
        if(mRemoteViews == null){
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notifi_play_bar);
        }

        mRemoteViews.setTextViewText(R.id.tv_notifi_play_title, title);
        mRemoteViews.setTextViewText(R.id.tv_notifi_play_content, content);
        mRemoteViews.setImageViewBitmap(R.id.iv_notifi_play_cover, bitmap);
        LogUtil.e("MyNotification","isdark = false");
        // Colours are fixed for a light background: a black title, dark grey text and dark grey
        // button tints.
        mRemoteViews.setInt(R.id.tv_notifi_play_title, "setTextColor", Color.BLACK);
        mRemoteViews.setInt(R.id.tv_notifi_play_content, "setTextColor", Color.DKGRAY);
        mRemoteViews.setInt(R.id.iv_notifi_play_stop, "setColorFilter", Color.DKGRAY);
        mRemoteViews.setInt(R.id.iv_notifi_play_pre, "setColorFilter", Color.DKGRAY);
        mRemoteViews.setInt(R.id.iv_notifi_play_next, "setColorFilter", Color.DKGRAY);

        Intent i = new Intent();
        PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mRemoteViews.setOnClickPendingIntent(R.id.iv_notifi_play_pre, getActionIntent(context,NOTIFI_BUTTON_PRE));
        mRemoteViews.setOnClickPendingIntent(R.id.iv_notifi_play_stop, getActionIntent(context, NOTIFI_BUTTON_STOP));
        mRemoteViews.setOnClickPendingIntent(R.id.iv_notifi_play_next, getActionIntent(context,NOTIFI_BUTTON_NEXT));
        mRemoteViews.setOnClickPendingIntent(R.id.ll_notifi_play_del, getActionIntent(context,NOTIFI_BUTTON_DEL));
            // The same views serve as both the collapsed and the expanded layout.
            mBuilder.setContent(mRemoteViews);
            mBuilder.setCustomBigContentView(mRemoteViews);
            mBuilder.setCustomContentView(mRemoteViews);
        return mBuilder;
    }

    /**
     * Changes only the held views and does not repost the notification. Does nothing before the
     * first build.
     */
    public void setStateIMG(boolean isPlaying){
        LogUtil.e("MyNotification","isPlaying == "+ isPlaying);
        LogUtil.e("MyNotification","mRemoteViews == "+ mRemoteViews);
        if(mRemoteViews != null){
            // While playing, the stop icon shows; while paused, the play icon shows.
            mRemoteViews.setImageViewResource(R.id.iv_notifi_play_stop, isPlaying ? R.drawable.f_icon03_stop : R.drawable.f_icon03_play);
        }
    }

    public static PendingIntent getActionIntent(Context context, int button){
        Intent intent = new Intent(context, NotifiButtonReceiver.class);
        intent.setAction("JY_NOTIFI_BUTTON_CLICK");
        intent.putExtra(NOTIFI_BUTTON, button);

        // The button number doubles as the request code. The four intents differ only in extras,
        // which PendingIntent matching ignores, so distinct codes keep them from collapsing into
        // one PendingIntent.
        return PendingIntent.getBroadcast(context, button, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
