package com.garveto.jinyong.activity.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.jzvd.b_2;
import cn.jzvd.d_2;
import cn.jzvd.u_2;

import com.garveto.jinyong.R;
import com.garveto.jinyong.eventBusEvent.ReloadEvent;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.v3.base.EventWrapper;

/**
 * JzvdStd player with a next button and a parts text. It changes what the start, completion and
 * fullscreen-button paths do when c == 2.
 */
public class MyVideoView extends JzvdStd {
    
    private String TAG = MyVideoView.class.getSimpleName();
    private VideoNextListener videoListener;
    private ImageView nextButton;
    private TextView selectPartsText;
    private boolean nextEnabled;

    /**
     * The icon and clickability are always switched together. nextButton is null until r(Context)
     * has run, so calling this earlier throws.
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
        if (Q0.getVisibility() != VISIBLE)
            Q0.setVisibility(View.VISIBLE);
    }

    @Override
    public void H() {
        super.H();
    }

    @Override
    public void W(b_2 target, int state) {
        super.W(target, state);
        // These are static fields on Jzvd, so the values apply to every player, not just this one.
        Jzvd.E0 = 0;
        Jzvd.F0 = 1;

        Y0.setVisibility(GONE);
        U0.setVisibility(GONE);
        R0.setVisibility(VISIBLE);
        // c is the current screen mode; 2 is fullscreen
        if (c == 0) {
            selectPartsText.setVisibility(GONE);
            nextButton.setVisibility(GONE);
        } else if (c == 1){
           selectPartsText.setVisibility(GONE);
           nextButton.setVisibility(GONE);
        } else if (c == 2){
            // Of the four values of c handled here, only 2 shows the next button. The parts text
            // is hidden for all four. Any other value leaves both views unchanged.
            selectPartsText.setVisibility(GONE);
            nextButton.setVisibility(VISIBLE);
        } else if (c == 3){
            selectPartsText.setVisibility(GONE);
            nextButton.setVisibility(GONE);
        }
    }

    @Override
    public void g(b_2 target, long newUrlMediaIndex) {
        LogUtils.d(TAG, "changeUrl FULLSCREEN 111 == " + c);
        showTopBar();
        super.g(target, newUrlMediaIndex);
        U();
        // Runs only when both u_2.d() and u_2.c() are non-null. u_2.d() gets the new target before
        // N() and L() are called on it.
        if (u_2.d() != null && u_2.c() != null) {
            LogUtils.d(TAG, "getSecondFloor ");
            Q0.setVisibility(View.VISIBLE);
            u_2.d().o = target;
            u_2.d().N();
            u_2.d().L();
        }

        // X0 is hidden after every URL change, whichever branch ran above.
        X0.setVisibility(View.INVISIBLE);

    }

    @Override
    public void g0() {
        // When c == 2 this replaces super.g0() completely, so nothing the parent does in g0
        // happens. The audio focus request and the keep-screen-on flag are applied here by hand
        // instead.
        if (c == 2) {
            LogUtils.d(TAG, "startVideo [" + this.hashCode() + "] ");
            s();
            a();
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(L0, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            cn.jzvd.s_2.h(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            d_2.k(o);
            d_2.e().a = p;
            N();
        } else {
            super.g0();
        }
    }

    public VideoNextListener getJzVideoListener() {
        return videoListener;
    }

    @Override
    public void h0() {
        super.h0();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.fullscreen:
                LogUtils.d(TAG, "fullscreen jzVideoListener == " + videoListener);
                LogUtils.d(TAG, "fullscreen click currentScreen == " + c);
                // The fullscreen button does something only when b == 6. In any other state the
                // click goes only to super.onClick.
                if (b == 6) {
                    if (c == 2) {
                        Jzvd.d();
                    } else {
                        LogUtils.d(TAG, "toFullscreenActivity [" + this.hashCode() + "] ");
                        A(7);
                        h0();
                    }
                }
                break;
            case R.id.next_bottom:
                LogUtils.d(TAG, "next click jzVideoListener == " + videoListener);
                // A registered listener always takes priority. Without one, only c == 2 posts a
                // ReloadEvent, and in other modes the click does nothing.
                if(videoListener != null) {
                    videoListener.onNextVideo();
                } else {
                    if (c == 2) {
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
     * nextButton and selectPartsText stay null until this runs, so setNextEnabled and W throw if
     * called earlier. Jzvd.G0 is static, so setting it affects all players.
     */
    @Override
    public void r(Context context) {
        super.r(context);
        Jzvd.G0 = false;
        nextButton = (ImageView) findViewById(R.id.next_bottom);
        selectPartsText = (TextView) findViewById(R.id.tv_select_parts);
        nextButton.setOnClickListener(this);
        selectPartsText.setOnClickListener(this);
    }

    public void setJzVideoListener(VideoNextListener jzVideoListener) {
        this.videoListener = jzVideoListener;
    }
    @Override
    public void v() {
        LogUtils.d(TAG, "onAutoCompletion thumbImageView == " + S0.getVisibility());
        // When c == 2, super.v() is skipped. H() runs and a ReloadEvent is posted, and the
        // listener is not called.
        if (c == 2) {
            LogUtils.d(TAG, "onAutoCompletion FULLSCREEN jzVideoListener == " + videoListener);
            H();
            EventBusUtils.post(new EventWrapper<>(new ReloadEvent()));
        } else {
            super.v();
            LogUtils.d(TAG, "onAutoCompletion jzVideoListener == " + videoListener);
            if(videoListener != null) {
                videoListener.onNextVideo();
            }
        }
    }

    @Override
    public void y() {
        super.y();
        LogUtils.d(TAG, "onCompletion thumbImageView == " + S0.getVisibility());
        // Runs after super.y(), so it overrides whatever the parent set for S0.
        S0.setVisibility(View.GONE);
        LogUtils.d(TAG, "onCompletion thumbImageView 222 == " + S0.getVisibility());
    }

    @Override
    public void z0() {
        super.z0();
        LogUtils.d(TAG, "currentState == " + b);
        LogUtils.d(TAG, "bottomContainer == " + l.getVisibility());
        // Only while b == 6: X0 becomes visible exactly when l was hidden before this call, and
        // stays in step with the q0/r0 choice.
        if (b == 6) {
            if (l.getVisibility() == VISIBLE) {
                q0();
                X0.setVisibility(View.INVISIBLE);
            } else {
                r0();
                X0.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface VideoNextListener {
        void onNextVideo();
    }
}
