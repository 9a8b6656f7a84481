package com.garveto.jinyong.callback;

/**
 * Receives the network time fetched by TimeHelper.getNetTime.
 */
public interface GetNetTimeCallBack {

    /**
     * @param time the current time in milliseconds
     */
    void setTime(long time);
}
