/*
 * Inflates the lyrics layout and implements the player listener, but every view hook and player
 * callback has an empty body, so the fragment shows only its static layout. newInstance takes no
 * arguments and sets none.
 */
package com.garveto.jinyong.activity.play;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garveto.jinyong.R;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.v3.base.BaseFragment;

public class LrcFragment extends BaseFragment implements PlayManager.PlayerListener {

    public static Fragment newInstance() {
        return new LrcFragment();
    }

    @Override
    public void bindViews(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lrc;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onPlayerStateChanged(int state) {

    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onProgress(int position, int duration) {

    }

    @Override
    public void onStopTimeTick(int seconds) {

    }

    @Override
    public void onStopTimeReached() {

    }

    @Override
    public void onPurchaseRequired() {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy2() {

    }
}
