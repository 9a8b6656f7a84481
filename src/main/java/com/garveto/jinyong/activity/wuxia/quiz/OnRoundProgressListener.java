/*
 * A callback with a single no-argument onFinish method that implementers supply.
 */
package com.garveto.jinyong.activity.wuxia.quiz;

public interface OnRoundProgressListener {
    void onFinish();
}
