package com.garveto.jinyong.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Registration and posting on the default EventBus. Events travel wrapped in
 * v3.base.EventWrapper.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
