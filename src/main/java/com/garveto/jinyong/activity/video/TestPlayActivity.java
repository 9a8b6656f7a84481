/*
 * Plays a fixed list of ten video URLs one at a time in a MyVideoView and moves forward one entry
 * when the view's next callback fires or a NextBottomFullscreenClickEvent arrives on the event
 * bus. The shared index mPosition starts at 0 in initData. next() raises it only while it is below
 * the last index and swaps the view's source through changeUrl, and then isNext updates whether
 * the next control is enabled. The back-press, pause, resume and destroy overrides pass control to
 * Jzvd's static helpers, so the player follows the activity's lifecycle.
 */
package com.garveto.jinyong.activity.video;

import android.os.Bundle;
import android.widget.Toast;

import butterknife.Bind;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.garveto.jinyong.R;
import com.garveto.jinyong.eventBusEvent.NextBottomFullscreenClickEvent;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.EventWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TestPlayActivity extends BaseActivity implements MyVideoView.VideoNextListener {

    /**
     * Log tag taken from the class's simple name.
     */
    private String tag = TestPlayActivity.class.getSimpleName();

    @Bind(R.id.my_video_view)
    MyVideoView my_video_view;

    /**
     * Filled in initData; next() and isNext() read its size, so they depend on initData having
     * run.
     */
    private List<String> mMovies;
    /**
     * Index of the playing entry in mMovies, kept between 0 and size - 1.
     */
    private int mPosition = 0;

    /**
     * Source for the current index, replaced each time playback advances.
     */
    private JZDataSource mDataSourceUrl;

    /**
     * Events carrying any other payload type are ignored.
     */
    @Override protected void onEvent(EventWrapper events) {
        if (events.getData() instanceof NextBottomFullscreenClickEvent) {
            LogUtil.e(tag, "NextBottomFullscreenClickEvent === ");
            next();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mMovies = new ArrayList<>();
        mMovies.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=185215&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        mMovies.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=188309&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        mMovies.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=15147&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        mMovies.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=6670&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        mMovies.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=5662&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        mMovies.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=9406&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        mMovies.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=187605&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        mMovies.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=187218&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        mMovies.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=7024&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");
        mMovies.add("http://baobab.kaiyanapp.com/api/v1/playUrl?vid=186729&resourceType=video&editionType=default&source=aliyun&playUrlType=url_oss");


        LinkedHashMap urlMap = new LinkedHashMap();
        urlMap.put("第1集", mMovies.get(0));
        urlMap.put("第2集", mMovies.get(1));
        urlMap.put("第3集", mMovies.get(2));
        urlMap.put("第4集", mMovies.get(3));
        urlMap.put("第5集", mMovies.get(4));


        JzvdStd jzvdStd = (JzvdStd)findViewById(R.id.jz_video);
        JZDataSource jzDataSource = new JZDataSource(urlMap, "第1集");
        jzDataSource.looping = true;
        jzDataSource.currentUrlIndex = 0;

        // The title is one-based: position 0 gives the label "第1集".
        mDataSourceUrl = new JZDataSource(mMovies.get(mPosition), "第"+(mPosition + 1)+"集");
        // The listener is registered before setUp and startVideo, so onNextVideo reaches this
        // activity from the first video on.
        my_video_view.setJzVideoListener(this);
        my_video_view.setUp(mDataSourceUrl, Jzvd.SCREEN_NORMAL);
        Glide.with(this)
                .load("https://images.example/covers/cover.jpg")
                .into(my_video_view.posterImageView);
        my_video_view.startVideo();

        // With ten entries and position 0, this enables the next control.
        isNext(mPosition);
    }

    @Override public void onBackPressed() {
        // When the player handles the press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override protected void onResume() {
        Jzvd.goOnPlayOnResume();
        super.onResume();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases every player once the activity is torn down.
        Jzvd.releaseAllVideos();
    }

    /**
     * Returning true is what lets onEvent receive bus events.
     */
    @Override protected boolean needsEventBus() {
        return true;
    }

    @Override public void initListeners() {

    }

    @Override public int getLayoutId2() {
        return R.layout.activity_play_test;
    }

    @Override public void onNextVideo() {
        next();
    }


    private void next() {
        LogUtil.e(tag, "nextClick == ");
        // With ten entries the last index is 9. From 8 it moves to 9; at 9 it only shows a toast
        // and the position stays put.
        if (mPosition < mMovies.size()-1) {
            mPosition += 1;
            mDataSourceUrl = new JZDataSource(mMovies.get(mPosition), "第"+(mPosition + 1)+"集");
            // Switches the same view to the new source instead of building a new player.
            my_video_view.changeUrl(mDataSourceUrl, 0);
        } else {
            Toast.makeText(this, "已经是最后一集", Toast.LENGTH_SHORT).show();
        }

        // Runs on both branches, so the control state is refreshed even when already at the end.
        isNext(mPosition);
    }

    private void isNext(int position) {
        // The control is disabled only at the last index and enabled everywhere else.
        if (position == mMovies.size()-1) {
            my_video_view.setNextEnabled(false);
        } else {
            my_video_view.setNextEnabled(true);
        }
    }

}
