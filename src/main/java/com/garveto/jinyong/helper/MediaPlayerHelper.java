/*
 * Wraps one MediaPlayer and registers itself as all five of its listeners. It keeps an optional
 * progress bar and play button in step with playback and forwards each event to caller-set
 * listeners. Subclasses supply the Handler through getHandler, which the constructor calls before
 * any subclass field is initialised. onPrepared starts playback at offset seconds. onCompletion
 * and onError end a track, and clearListener detaches the views, cancels the progress timer and
 * drops the forwarded listeners.
 */
package com.garveto.jinyong.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public abstract class MediaPlayerHelper implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener
{
    /**
     * Static, so a single value is shared by every helper instance.
     */
    public static int STATE = MediaPlayerHelper.PLAY;
    /**
     * Message codes that the subclass handler switches on through msg.what.
     */
    public static final int START = 1,
            PLAY = 2,
            PAUSE = 3,
            STOP = 4,
            BACK = 5,
            TIMER = 6;

    public boolean isPause = false;
    /**
     * Start position in seconds: onPrepared multiplies it by 1000 before seeking, and onCompletion
     * resets it to 0.
     */
    public int offset = 0;

    public Context context = null;
    public String audioFile;
    public MediaPlayer player = null;
    public Handler handler = null;
    public ProgressBar progressBar = null;
    public View btnPlayer = null;
    public Timer progressTimer;

    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    public MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    public boolean clearOnCompletion;

    public MediaPlayerHelper(final Context context){
        this.context = context;
        this.player = new MediaPlayer();
        // getHandler runs here, before subclass constructors assign their fields, so an override
        // sees those fields at their default values.
        this.handler = this.getHandler();

        this.player.setOnErrorListener(this);
        this.player.setOnPreparedListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnSeekCompleteListener(this);
        this.player.setOnBufferingUpdateListener(this);
    }

    protected abstract Handler getHandler();

    /**
     * Every step checks for null, so repeated calls do no harm. The button is deselected and the
     * bar zeroed before their references are dropped, which leaves the views in an idle state.
     */
    public void clearListener() {
        if(btnPlayer != null){
            btnPlayer.setSelected(false);
            btnPlayer = null;
        }

        if(progressBar != null){
            progressBar.setMax(0);
            progressBar.setProgress(0);
            progressBar = null;
        }

        if(progressTimer != null){
            progressTimer.cancel();
            progressTimer = null;
        }

        errorListener = null;
        preparedListener = null;
        completionListener = null;
        seekCompleteListener = null;
        bufferingUpdateListener = null;
    }

    public  void setListener(final MediaPlayer.OnPreparedListener preparedListener
            , final MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener
            , final MediaPlayer.OnSeekCompleteListener seekCompleteListener
            , final MediaPlayer.OnCompletionListener completionListener
            , final MediaPlayer.OnErrorListener errorListener )
    {
        this.errorListener = errorListener;
        this.preparedListener = preparedListener;
        this.completionListener = completionListener;
        this.seekCompleteListener = seekCompleteListener;
        this.bufferingUpdateListener = bufferingUpdateListener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Maps the buffered percentage onto the bar's scale: with max 200000 and percent 25, the
        // secondary progress becomes 50000. Multiplying first stops integer division from
        // truncating to 0.
        if(progressBar != null) progressBar.setSecondaryProgress(progressBar.getMax() * percent / 100);

        if(bufferingUpdateListener != null) bufferingUpdateListener.onBufferingUpdate(mp, percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(btnPlayer != null) btnPlayer.setSelected(false);

        if(progressBar != null) progressBar.setProgress(progressBar.getMax());

        if(completionListener != null) completionListener.onCompletion(mp);

        // Runs after the caller's completion listener, so that listener still receives the event
        // before it is dropped.
        if(clearOnCompletion) clearListener();

        // Clearing the file and offset makes the next prepare start from 0 unless offset is set
        // again.
        audioFile = null;
        offset = 0;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // With no listener this returns true, which tells MediaPlayer the error was handled, so
        // onCompletion is not called.
        boolean rs = (errorListener != null) ? errorListener.onError(mp, what, extra) : true;

        clearListener();
        // reset puts the player back in its idle state; it needs a new data source and another
        // prepare before it can play.
        player.reset();

        return rs;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPause = false;
        player.start();
        System.out.println("offset = " + offset);
        // offset is in seconds, so offset 12 seeks to 12000 ms. The seek is issued after start.
        player.seekTo(offset*1000);

        if(progressBar != null) {
            // The bar uses milliseconds, the same unit as the seek position and the timer's
            // updates.
            progressBar.setMax(player.getDuration());
            progressBar.setProgress(offset*1000);
        }

        if(preparedListener != null) preparedListener.onPrepared(mp);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if(seekCompleteListener != null) seekCompleteListener.onSeekComplete(mp);
    }

    /**
     * Replaces any earlier timer. The task runs on the Timer's own thread, first with no delay and
     * then every 1000 ms. It refreshes max and position only while playing, so a paused bar keeps
     * its last values.
     */
    public void setProgressBar(final ProgressBar progressBar){
        this.progressBar = progressBar;

        if(progressTimer != null){
            progressTimer.cancel();
            progressTimer = null;
        }

        progressTimer = new Timer();
        progressTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // Tests the captured parameter, not the field, so nulling the field does
                        // not stop these updates; only cancelling the timer does.
                        if(progressBar!=null && player.isPlaying()){
                            progressBar.setMax(player.getDuration());
                            progressBar.setProgress(player.getCurrentPosition());
                        }
                    }
                },0,1000);
    }

    /**
     * Brings the button in line with the player: deselected when paused, selected when playing,
     * and otherwise left as it was. btn is dereferenced in both of those branches, so it must not
     * be null then.
     */
    public void setPlayerButton(final View btn){
        this.btnPlayer = btn;
        if(isPause){
            btnPlayer.setSelected(false);
        }else if(player.isPlaying()){
            btnPlayer.setSelected(true);
        }

    }
}
