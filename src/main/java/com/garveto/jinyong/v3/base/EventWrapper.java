/*
 * Generic payload posted on the event bus and received through onEventBusCome in the base activity
 * and fragment.
 */
package com.garveto.jinyong.v3.base;

public class EventWrapper<T> {

    /**数据*/
    private T data;

    public EventWrapper(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
