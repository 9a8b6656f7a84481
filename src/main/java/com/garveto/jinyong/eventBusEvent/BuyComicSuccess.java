package com.garveto.jinyong.eventBusEvent;

/**
 * 漫画全部购买成功
 */
public class BuyComicSuccess {
}
