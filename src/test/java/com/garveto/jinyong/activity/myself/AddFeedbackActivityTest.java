/*
 * Drives the feedback form end to end under Robolectric. Empty text and then a missing contact are
 * each refused with a toast while the screen stays open. An image comes back from the picker
 * through a faked activity result, and a full submit finishes the screen; the entry is then read
 * back from the server through UserRepository. Picked images are real 8 by 8 PNG files that
 * pickedImage writes to the cache folder. The grid test counts the inserts and removals the
 * adapter announces, and the logged-out test checks that a refusal leaves the form usable.
 * DoubleUtils keeps its last click time in a static field, so the tests reset or wait out that
 * clock before tapping the picker.
 */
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
import com.garveto.jinyong.adapter.GridAddImageAdapter;
import com.garveto.jinyong.entity.FeedBackEntity;
import com.garveto.jinyong.to.FeedbackListTo;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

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
import org.robolectric.util.ReflectionHelpers;

/** Feedback needs text and a contact; with both and a picked image it is sent and the server keeps the text and the image. */
@RunWith(RobolectricTestRunner.class)
public class AddFeedbackActivityTest {

    /**
     * Writes a real PNG to the cache folder so the picker result points at a readable file, then
     * sets the media's width and height to the bitmap's 8 by 8.
     */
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
        // Signs up account l6 first, so the submit is accepted and the later lookup expects this
        // account's single entry.
        AppHost.signUp("l6");
        AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
        EditText text = add.findViewById(R.id.feedback_edit);
        EditText contact = add.findViewById(R.id.contact_edit);

        // The checks run in order: with both fields empty, the text message comes first; once the
        // text is filled, the contact message follows, and the screen must not be finishing.
        add.findViewById(R.id.text_right).performClick();
        assertEquals("反馈内容不能为空", AppHost.lastToast());
        text.setText("希望增加倍速播放");
        add.findViewById(R.id.text_right).performClick();
        assertEquals("请填写联系方式", AppHost.lastToast());
        assertFalse(add.isFinishing());

        RecyclerView grid = add.findViewById(R.id.mGridview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the picker ignores taps within 600 ms of the clock's start
        // While the grid holds no images, position 0 is the add cell, and tapping its image view
        // starts the picker for a result.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fiv).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(pickedImage(add));
        // Answers the picker's own request intent with RESULT_OK and the selection list under the
        // extra key the form reads.
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        // One picked image plus the add cell makes two items; settle allows up to 2000 ms for the
        // adapter to reach that count.
        AppHost.settle(2000, () -> grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());

        contact.setText("reader@mail.test");
        add.findViewById(R.id.text_right).performClick();
        // The submit goes to the server, so up to 10 seconds are allowed for the screen to finish.
        AppHost.settle(10000, add::isFinishing);
        assertTrue(add.isFinishing());
        assertEquals("感谢您的反馈", AppHost.lastToast());

        // Fetches page 1, with 10 per page, of this account's feedback through the app's own
        // repository.
        FeedbackListTo mine = AppHost.await(cb -> new UserRepository(ApiClient.getInstance(), new CompositeDisposable()).fetchFeedbackList(1, 10, cb));
        assertEquals(1, mine.size());
        FeedBackEntity sent = mine.get(0);
        assertEquals("希望增加倍速播放", sent.getContent());
        // One attachment shows that the picked image reached the server together with the text.
        assertEquals(1, sent.getAttachments().length);
    }

    /** Removing one image from a full grid brings the add cell back after the others. */
    @Test
    public void removingAnImageFromAFullGridBringsBackTheAddCell() throws Exception {
        AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
        RecyclerView grid = add.findViewById(R.id.mGridview);
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L); // the picker's last tap, from an earlier test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fiv).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        // Three images fill the grid, so no add cell is shown and the item count equals the number
        // of pictures.
        for (int i = 0; i < 3; i++) {
            picked.add(pickedImage(add));
        }
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        // Waits on laid-out children rather than on the adapter count, because the delete tap
        // below needs a view holder at position 0.
        AppHost.settle(2000, () -> grid.getChildCount() == 3);
        assertEquals(3, grid.getAdapter().getItemCount());

        // What the adapter announces to the grid has to add up to the cells it has.
        int[] announced = {grid.getAdapter().getItemCount()};
        // Starts from the current count and applies every remove and insert notification, so the
        // total differs from getItemCount whenever the notifications and the cells disagree.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                announced[0] -= itemCount;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                announced[0] += itemCount;
            }
        });
        // Deleting the first image leaves two images, and the add cell should come back: 3 − 1
        // removed + 1 inserted gives 3, both in the adapter and in the announced total.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_del).performClick();
        // The predicate is never true, so settle runs for the full 2000 ms and every pending
        // notification is delivered.
        AppHost.settle(2000, () -> false);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, announced[0]);
        // The add cell follows the two remaining images, at position 2.
        assertEquals(GridAddImageAdapter.VIEW_TYPE_ADD, grid.findViewHolderForAdapterPosition(2).getItemViewType());
    }

    /** Logged out, the form opens from the My tab; the server refuses the feedback and the form is usable again. */
    @Test
    public void refusedFeedbackClosesTheLoadingAndKeepsTheForm() {
        // No signUp here, so the request goes out without a login and the server answers with the
        // login prompt.
        AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.feedback_edit)).setText("希望增加倍速播放");
        ((EditText) add.findViewById(R.id.contact_edit)).setText("reader@mail.test");
        View submit = add.findViewById(R.id.text_right);
        submit.performClick();
        // Searches every toast shown so far, not only the last one.
        assertTrue(AppHost.settle(10000, () -> AppHost.toasts().contains("请先登录")));
        // Runs another 500 ms so the loading dialog's dismissal and the button's re-enabling are
        // processed before they are checked.
        AppHost.settle(500, () -> false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(submit.isEnabled());
        assertFalse(add.isFinishing());
    }
}
