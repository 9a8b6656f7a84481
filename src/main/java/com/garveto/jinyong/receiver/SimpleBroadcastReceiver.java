package com.garveto.jinyong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * A BroadcastReceiver that knows whether it is registered: register while registered and
 * unregister while not registered do nothing, so callers may call both as often as they like.
 */
public abstract class SimpleBroadcastReceiver extends BroadcastReceiver {

    private boolean registered;

    public synchronized void register(Context context, IntentFilter filter) {
        if (!registered) {
            context.registerReceiver(this, filter);
            registered = true;
        }
    }

    public synchronized void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }
}
