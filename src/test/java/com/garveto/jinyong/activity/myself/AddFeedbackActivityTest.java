package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.FeedBackEntity;
import com.garveto.jinyong.to.FeedbackListTo;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** Feedback needs text and a contact; with both and a picked image it is sent and the server keeps the text and the image. */
@RunWith(RobolectricTestRunner.class)
public class AddFeedbackActivityTest {

    private static LocalMedia pickedImage(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = LocalMedia.generateLocalMedia(activity, file.getAbsolutePath());
        media.setWidth(8);
        media.setHeight(8);
        return media;
    }

    @Test
    public void feedbackNeedsTextAndContactAndSendsImages() throws Exception {
        AppHost.signUp("l6");
        AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
        EditText text = add.findViewById(R.id.feedback_edit);
        EditText contact = add.findViewById(R.id.contact_edit);

        add.findViewById(R.id.text_right).performClick();
        assertEquals("反馈内容不能为空", AppHost.lastToast());
        text.setText("希望增加倍速播放");
        add.findViewById(R.id.text_right).performClick();
        assertEquals("请填写联系方式", AppHost.lastToast());
        assertFalse(add.isFinishing());

        RecyclerView grid = add.findViewById(R.id.mGridview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the picker ignores taps within 600 ms of the clock's start
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fiv).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(pickedImage(add));
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        AppHost.settle(2000, () -> grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());

        contact.setText("reader@mail.test");
        add.findViewById(R.id.text_right).performClick();
        AppHost.settle(10000, add::isFinishing);
        assertTrue(add.isFinishing());
        assertEquals("感谢您的反馈", AppHost.lastToast());

        FeedbackListTo mine = AppHost.await(cb -> new UserRepository(ApiClient.getInstance(), new CompositeDisposable()).fetchFeedbackList(1, 10, cb));
        assertEquals(1, mine.size());
        FeedBackEntity sent = mine.get(0);
        assertEquals("希望增加倍速播放", sent.getContent());
        assertEquals(1, sent.getAttachments().length);
    }

    /** Logged out, the form opens from the My tab; the server refuses the feedback and the form is usable again. */
    @Test
    public void refusedFeedbackClosesTheLoadingAndKeepsTheForm() {
        AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.feedback_edit)).setText("希望增加倍速播放");
        ((EditText) add.findViewById(R.id.contact_edit)).setText("reader@mail.test");
        View submit = add.findViewById(R.id.text_right);
        submit.performClick();
        assertTrue(AppHost.settle(10000, () -> AppHost.toasts().contains("请先登录")));
        AppHost.settle(500, () -> false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(submit.isEnabled());
        assertFalse(add.isFinishing());
    }
}
