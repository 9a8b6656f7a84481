/*
 * Callback that RoundProgressBar calls once its countdown runs out.
 */
package com.garveto.jinyong.activity.wuxia.quiz;

public interface RoundProgressListener {

    void onFinish();
}
