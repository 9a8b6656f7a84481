package com.garveto.jinyong.activity.underworld;

import android.view.View;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.NetworkHelper;

/**
 * When the network type is TYPE_MOBILE and MyApplication.onlinePlay is set, a confirmation dialog comes
 * first. Otherwise playback toggles straight away.
 */
class PlayClickListener implements View.OnClickListener {
    final UnderwordDetailsActivity activity;
    final String playUrl;

    PlayClickListener(UnderwordDetailsActivity activity, String playUrl) {
        this.activity = activity;
        this.playUrl = playUrl;
    }

    @Override
    public void onClick(final View view) {
        // 网络状态判断
        NetworkHelper networkHelper = NetworkHelper.getInstance(activity);
        if (networkHelper.getNetworkType() == NetworkHelper.TYPE_MOBILE && MyApplication.onlinePlay) {
            DialogHelper.showConfirmDialog(activity, R.string.label_online_play, new PlayConfirmListener(this, view));

        } else {
            activity.togglePlayback(view, playUrl);
        }
    }
}
