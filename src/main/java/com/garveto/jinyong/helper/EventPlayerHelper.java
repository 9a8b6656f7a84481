/*
 * Plays one audio URL through the inherited MediaPlayer, with every action sent as a message to
 * the handler that the superclass constructor builds. setEventUrl stores the URL and posts START.
 * START resets the player and prepares it asynchronously, and the base class's onPrepared then
 * starts playback. Because clearOnCompletion is set, the button, progress bar and forwarded
 * listeners are dropped after each completed track.
 */
package com.garveto.jinyong.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class EventPlayerHelper extends MediaPlayerHelper{

    public EventPlayerHelper(Context context) {
        super(context);
        // Assigned only after super returns, so getHandler, which runs inside the super
        // constructor, must not depend on it.
        clearOnCompletion = true;
    }

    @Override
    protected Handler getHandler() {
        // A Handler built with no Looper binds to the thread that constructs the helper, so all
        // these cases run on that thread.
        return new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    //开始
                    case START:
                        start();
                        break;
                    //播放
                    case PLAY:
                        player.start();
                        break;
                    //暂停
                    case PAUSE:
                        player.pause();
                        break;

                    case BACK:
                        int pos = player.getCurrentPosition();
                        // Rewinds 30 seconds and clamps at zero: from 45000 ms it seeks to 15000,
                        // and from 20000 ms it seeks to 0.
                        player.seekTo(pos > 30 * 1000 ? pos - 30 * 1000 : 0);
                        break;
                }
            }
        };
    }

    //开始
    private void start(){
        try{
            player.reset();
            player.setDataSource(audioFile);
            player.prepareAsync();
        }catch (Exception e){
            // Errors from reset, setDataSource or prepareAsync go only to the caller's listener,
            // as code 38. The base onError is bypassed, so listeners are not cleared and the
            // player is not reset here.
            if(errorListener != null) errorListener.onError(player, 38, 0);
        }
    }

    public void setEventUrl(String url){
        audioFile = url;
        handler.sendEmptyMessage(START);
    }

}
