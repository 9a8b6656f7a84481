/*
 * Tests the cartoon player on cartoon "401": the first episode plays on its own, and the second
 * asks for payment. That purchase is refused while signed out, fails for lack of balance once
 * signed in, and a fresh server copy still shows it unbought. open is shared with
 * VideoCommentFragmentTest, and serverCopy reads the cartoon back through ContentRepository.
 */
package com.garveto.jinyong.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.CartoonsEntity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.ContentRepository;

import io.reactivex.disposables.CompositeDisposable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** F2: the cartoon player starts the free first episode; a locked one asks to buy and stays locked. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    private ActivityController<VideoPlayActivity> controller;

    public static ActivityController<VideoPlayActivity> open(String videoId) {
        AppHost.playAnyMedia(2000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("videoId", videoId);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
    }

    static String playing(VideoPlayActivity activity) {
        MyVideoView video = activity.findViewById(R.id.my_video_view);
        // Empty text when no data source is set yet, so contains checks simply fail instead of
        // throwing.
        return video.jzDataSource == null ? "" : String.valueOf(video.jzDataSource.getCurrentUrl());
    }

    static CartoonsEntity serverCopy(String id) {
        // A one-element array lets the callback store its result; onFailure stores nothing, so a
        // failed or slow load returns null after the 10000 ms wait.
        CartoonsEntity[] got = new CartoonsEntity[1];
        new ContentRepository(ApiClient.getInstance(), new CompositeDisposable()).loadCartoon(id, new ResultCallback<CartoonsEntity>() {
            @Override
            public void onSuccess(CartoonsEntity data) {
                got[0] = data;
            }

            @Override
            public void onFailure(Throwable t, Boolean parsed) {
            }
        });
        AppHost.settle(10000, () -> got[0] != null);
        return got[0];
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void playsTheFreeFirstEpisode() {
        controller = open("401");
        VideoPlayActivity activity = controller.get();
        assertTrue(AppHost.settle(10000, () -> playing(activity).contains("4001")));
        assertEquals("第1集", ((MyVideoView) activity.findViewById(R.id.my_video_view)).titleTextView.getText().toString());
    }

    @Test
    public void lockedEpisodeAsksToBuyAndStaysLocked() {
        controller = open("401");
        VideoPlayActivity activity = controller.get();
        // Waits for the first episode to start, then tab 1 shows the episode list.
        AppHost.settle(10000, () -> playing(activity).contains("4001"));
        ((TabLayout) activity.findViewById(R.id.video_tablayout)).getTabAt(1).select();
        View episodes = activity.findViewById(R.id.video_section_list);
        AppHost.settle(5000, () -> AppHost.texts(episodes).contains("第2集"));

        AppHost.clickText(episodes, "第2集");
        // The purchase dialog must quote a price of 2; confirming it while signed out must only
        // raise the login toast.
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("购买本节需要 2 琅币，确定购买吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(AppHost.toasts().toString(), AppHost.toasts().contains("登录后才能收听"));

        // A newly signed-up user confirming the same purchase must hit the balance toast, while
        // the player stays on episode 4001 and the server copy keeps episode index 1 unpurchased.
        AppHost.signUp();
        AppHost.clickText(episodes, "第2集");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(AppHost.settle(10000, () -> AppHost.toasts().toString().contains("余额不足")));
        assertTrue(playing(activity).contains("4001"));
        assertFalse(serverCopy("401").episodes.get(1).has_purchased);
    }
}
