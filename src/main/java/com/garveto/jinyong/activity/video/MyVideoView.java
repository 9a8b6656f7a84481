package com.garveto.jinyong.activity.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;

import com.garveto.jinyong.R;
import com.garveto.jinyong.eventBusEvent.ReloadEvent;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.v3.base.EventWrapper;

/**
 * JzvdStd player with a next button and a parts text. It changes what the start, completion and
 * fullscreen-button paths do in fullscreen.
 */
public class MyVideoView extends JzvdStd {
    
    private String TAG = MyVideoView.class.getSimpleName();
    private VideoNextListener videoListener;
    private ImageView nextButton;
    private TextView selectPartsText;
    private boolean nextEnabled;

    /**
     * The icon and clickability are always switched together. nextButton is null until
     * init(Context) has run, so calling this earlier throws.
     */
    public void setNextEnabled(boolean nextEnabled){
        this.nextEnabled = nextEnabled;
        if (nextEnabled) {
            nextButton.setImageResource(R.drawable.btn_video_next);
            nextButton.setClickable(true);
        } else {
            nextButton.setImageResource(R.drawable.btn_video_unll_next);
            nextButton.setClickable(false);
        }
    }

    public void showTopBar() {
        if (loadingProgressBar.getVisibility() != VISIBLE)
            loadingProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
    }

    @Override
    public void setUp(JZDataSource target, int state) {
        super.setUp(target, state);
        // These are static fields on Jzvd, so the values apply to every player, not just this one.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        clarity.setVisibility(GONE);
        batteryTimeLayout.setVisibility(GONE);
        titleTextView.setVisibility(VISIBLE);
        // screen is the current screen mode; only fullscreen shows the next button (3 was the
        // older player's tiny mode, which this one numbers SCREEN_TINY)
        if (screen == SCREEN_NORMAL) {
            selectPartsText.setVisibility(GONE);
            nextButton.setVisibility(GONE);
        } else if (screen == SCREEN_TINY){
           selectPartsText.setVisibility(GONE);
           nextButton.setVisibility(GONE);
        } else if (screen == SCREEN_FULLSCREEN){
            // Only fullscreen shows the next button. The parts text is hidden in every mode.
            selectPartsText.setVisibility(GONE);
            nextButton.setVisibility(VISIBLE);
        } else if (screen == 3){
            selectPartsText.setVisibility(GONE);
            nextButton.setVisibility(GONE);
        }
    }

    @Override
    public void changeUrl(JZDataSource target, long seekToInAdvance) {
        LogUtils.d(TAG, "changeUrl FULLSCREEN 111 == " + screen);
        showTopBar();
        super.changeUrl(target, seekToInAdvance);
        resetProgressAndTime();
        // Runs only when another player than this one is the current one (in 7.0, the fullscreen
        // copy over this player). It gets the new target before its preparing and playing states.
        if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD != this) {
            LogUtils.d(TAG, "getSecondFloor ");
            loadingProgressBar.setVisibility(View.VISIBLE);
            Jzvd.CURRENT_JZVD.jzDataSource = target;
            Jzvd.CURRENT_JZVD.onStatePreparing();
            Jzvd.CURRENT_JZVD.onStatePlaying();
        }

        // The replay text is hidden after every URL change, whichever branch ran above.
        replayTextView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void startVideo() {
        // In fullscreen this replaces super.startVideo() completely, so the current player is not
        // reset first. The audio focus request and the keep-screen-on flag are applied here by
        // hand instead.
        if (screen == SCREEN_FULLSCREEN) {
            LogUtils.d(TAG, "startVideo [" + this.hashCode() + "] ");
            // the texture view reports to this player's media interface, which reads jzDataSource
            mediaInterface = new JZMediaSystem(this);
            addTextureView();
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            cn.jzvd.JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Jzvd.CURRENT_JZVD = this;
            onStatePreparing();
        } else {
            super.startVideo();
        }
    }

    public VideoNextListener getJzVideoListener() {
        return videoListener;
    }

    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.fullscreen:
                LogUtils.d(TAG, "fullscreen jzVideoListener == " + videoListener);
                LogUtils.d(TAG, "fullscreen click currentScreen == " + screen);
                // The fullscreen button does something only after auto-completion. In any other
                // state the click goes only to super.onClick.
                if (state == STATE_AUTO_COMPLETE) {
                    if (screen == SCREEN_FULLSCREEN) {
                        Jzvd.backPress();
                    } else {
                        LogUtils.d(TAG, "toFullscreenActivity [" + this.hashCode() + "] ");
                        gotoFullscreen();
                    }
                }
                break;
            case R.id.next_bottom:
                LogUtils.d(TAG, "next click jzVideoListener == " + videoListener);
                // A registered listener always takes priority. Without one, only fullscreen posts a
                // ReloadEvent, and in other modes the click does nothing.
                if(videoListener != null) {
                    videoListener.onNextVideo();
                } else {
                    if (screen == SCREEN_FULLSCREEN) {
                        EventBusUtils.post(new EventWrapper<>(new ReloadEvent()));
                    }
                }
                break;
            case R.id.tv_select_parts:
                LogUtils.d(TAG, "tv_select_parts click  == ");
                selectPartsText.setText("测试");
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_video_view;
    }

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * nextButton and selectPartsText stay null until this runs, so setNextEnabled and setUp throw
     * if called earlier. Jzvd.SAVE_PROGRESS is static, so setting it affects all players.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        Jzvd.SAVE_PROGRESS = false;
        nextButton = (ImageView) findViewById(R.id.next_bottom);
        selectPartsText = (TextView) findViewById(R.id.tv_select_parts);
        nextButton.setOnClickListener(this);
        selectPartsText.setOnClickListener(this);
    }

    public void setJzVideoListener(VideoNextListener jzVideoListener) {
        this.videoListener = jzVideoListener;
    }
    @Override
    public void onCompletion() {
        LogUtils.d(TAG, "onAutoCompletion thumbImageView == " + posterImageView.getVisibility());
        // In fullscreen, super.onCompletion() is skipped. onStateAutoComplete() runs and a
        // ReloadEvent is posted, and the listener is not called.
        if (screen == SCREEN_FULLSCREEN) {
            LogUtils.d(TAG, "onAutoCompletion FULLSCREEN jzVideoListener == " + videoListener);
            onStateAutoComplete();
            EventBusUtils.post(new EventWrapper<>(new ReloadEvent()));
        } else {
            super.onCompletion();
            LogUtils.d(TAG, "onAutoCompletion jzVideoListener == " + videoListener);
            if(videoListener != null) {
                videoListener.onNextVideo();
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        LogUtils.d(TAG, "onCompletion thumbImageView == " + posterImageView.getVisibility());
        // Runs after super.reset(), so it overrides whatever the parent set for posterImageView.
        posterImageView.setVisibility(View.GONE);
        LogUtils.d(TAG, "onCompletion thumbImageView 222 == " + posterImageView.getVisibility());
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        LogUtils.d(TAG, "currentState == " + state);
        LogUtils.d(TAG, "bottomContainer == " + bottomContainer.getVisibility());
        // Only after auto-completion: the replay text becomes visible exactly when the bottom bar
        // was hidden before this call, and stays in step with the pause show/clear choice.
        if (state == STATE_AUTO_COMPLETE) {
            if (bottomContainer.getVisibility() == VISIBLE) {
                changeUiToPauseClear();
                replayTextView.setVisibility(View.INVISIBLE);
            } else {
                changeUiToPauseShow();
                replayTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface VideoNextListener {
        void onNextVideo();
    }
}
