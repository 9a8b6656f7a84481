package com.garveto.jinyong.eventBusEvent;

/**
 * 更新apk事件
 */

public class UpdateApkEvent {
    /**
     * Status and progress travel together in one event.
     */
    public String event;
    public int progress;

    /**
     * @param event    更新状态
     * @param progress 进度条
     */
    public UpdateApkEvent(String event, int progress) {
        this.event = event;
        this.progress = progress;
    }
}
