/*
 * Message object carrying one code string, set once at construction.
 */
package com.garveto.jinyong.eventBusEvent;

/**
 * 微信登录code
 */
public class WeiXinLoginCodeEvent {
    public String code;

    public WeiXinLoginCodeEvent(String code) {
        this.code = code;
    }
}
