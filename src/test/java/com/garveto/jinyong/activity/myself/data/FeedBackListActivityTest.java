/*
 * Sends a feedback as a new user through UserRepository and then follows it through the screens.
 * The feedback list must show its text with the status 暂未解决. Tapping the row opens the thread,
 * which shows the nickname, the text and a reply button. Replying opens AddFeedbackActivity with
 * the contact field hidden. After the reply is sent, the thread is paused and resumed and must
 * then show the reply.
 */
package com.garveto.jinyong.activity.myself.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.AddFeedbackActivity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.UserRepository;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A sent feedback is listed; its thread shows it, and a reply written from there appears in the thread. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackListActivityTest {

    @Test
    public void feedbackThreadShowsAndTakesReplies() {
        LoginTo me = AppHost.signUp("l5");
        // An IdentityHashMap compares keys by reference, so parts with equal names would each be
        // kept rather than replacing one another.
        Map<String, RequestBody> fields = new IdentityHashMap<>();
        fields.put("content", AddFeedbackActivity.createTextBody("播放时偶尔卡顿"));
        fields.put("contact", AddFeedbackActivity.createTextBody("13800000000"));
        // await waits for the repository callback, so the feedback exists on the server before the
        // list screen is built.
        AppHost.<RetrofitNetNullEntity>await(cb -> new UserRepository(ApiClient.getInstance(), new CompositeDisposable())
                .addFeedback(fields, new ArrayList<>(), cb));

        FeedBackListActivity list = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        ListView feedbacks = list.findViewById(R.id.lv_feedbacks);
        // Waits for at least one row, since the list loads after the screen is set up.
        AppHost.settle(10000, () -> feedbacks.getChildCount() > 0);
        assertTrue(AppHost.texts(feedbacks).toString(), AppHost.texts(feedbacks).containsAll(List.of("播放时偶尔卡顿", "暂未解决")));

        // Position 0 is used because the newly signed-up user has only this one feedback.
        feedbacks.performItemClick(feedbacks.getChildAt(0), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        ActivityController<FeedBackReplyListActivity> threadScreen = Robolectric.buildActivity(FeedBackReplyListActivity.class, open).setup();
        FeedBackReplyListActivity thread = threadScreen.get();
        AppHost.settle(10000, () -> AppHost.texts(thread.getWindow().getDecorView()).contains("播放时偶尔卡顿"));
        assertTrue(AppHost.texts(thread.getWindow().getDecorView()).toString(),
                AppHost.texts(thread.getWindow().getDecorView()).containsAll(List.of(me.nickname, "播放时偶尔卡顿", "回复")));

        thread.findViewById(R.id.feedback_tv_reply).performClick();
        Intent replyIntent = shadowOf(thread).getNextStartedActivity();
        AddFeedbackActivity reply = Robolectric.buildActivity(AddFeedbackActivity.class, replyIntent).setup().get();
        // The contact field is hidden when the screen is opened from a thread, as a reply.
        assertEquals(android.view.View.GONE, reply.findViewById(R.id.contact_edit).getVisibility());
        ((EditText) reply.findViewById(R.id.feedback_edit)).setText("今天又卡了一次");
        reply.findViewById(R.id.text_right).performClick();
        AppHost.settle(10000, reply::isFinishing);
        assertEquals("回复成功", AppHost.lastToast());

        // Pausing and resuming mirrors a return from the reply screen, and the new reply is then
        // expected to appear within 10000 ms.
        threadScreen.pause().resume();
        AppHost.settle(10000, () -> AppHost.texts(thread.getWindow().getDecorView()).contains("今天又卡了一次"));
        assertTrue(AppHost.texts(thread.getWindow().getDecorView()).toString(),
                AppHost.texts(thread.getWindow().getDecorView()).containsAll(List.of("今天又卡了一次", me.nickname)));
    }
}
