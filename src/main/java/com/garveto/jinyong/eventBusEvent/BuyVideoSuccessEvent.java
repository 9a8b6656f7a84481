/*
 * Fieldless message object: its type is its only information.
 */
package com.garveto.jinyong.eventBusEvent;

/**
 * 视频购买成功
 *
 */
public class BuyVideoSuccessEvent {
    public BuyVideoSuccessEvent() {

    }
}
