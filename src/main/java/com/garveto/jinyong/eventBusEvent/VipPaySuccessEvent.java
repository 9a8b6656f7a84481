/*
 * Fieldless message object: only its type carries the notification.
 */
package com.garveto.jinyong.eventBusEvent;

/**
 * 会员支付成功通知
 *
 */
public class VipPaySuccessEvent {
    public VipPaySuccessEvent() {
    }
}
