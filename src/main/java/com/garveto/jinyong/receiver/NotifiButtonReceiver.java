/*
 * Turns a notification button broadcast into a ScrollEvent on the default EventBus, so subscribers
 * react without needing a reference to this receiver.
 */
package com.garveto.jinyong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garveto.jinyong.eventBusEvent.ScrollEvent;

import org.greenrobot.eventbus.EventBus;

public class NotifiButtonReceiver extends BroadcastReceiver {
    private static final String logTag = "NotifiButtonReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(logTag, "onReceive " + intent.getAction() + " " + intent.toString());
        // This is -1 when the NOTIFI_BUTTON extra is absent, and it is posted anyway.
        int id = intent.getIntExtra("NOTIFI_BUTTON", -1);
        EventBus.getDefault().post(new ScrollEvent(id));
    }
}
