/*
 * Exercises AddPostActivity against the app's ForumRepository in three cases: publishing a titled
 * post with one picked PNG, rejecting empty text or a title over twenty characters, and loading
 * and then changing an existing post when the intent carries its id. await turns a repository call
 * into a blocking read by collecting the first success and failing on any error. myPosts uses
 * await to read the first page of posts. pickImage answers the picker the activity starts with a
 * PictureSelector result holding one PNG written to the cache directory.
 */
package com.garveto.jinyong.activity.wuxia.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.to.AttachmentListTo;
import com.garveto.jinyong.to.WuxiaPostDetailTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.to.WuxiaPostTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.ForumRepository;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** G3: writing a post (text and a picked image) and editing one's own post. */
@RunWith(RobolectricTestRunner.class)
public class AddPostActivityTest {

    /**
     * JUnit creates one instance per test method, so each test gets its own repository and
     * CompositeDisposable.
     */
    private final ForumRepository repository = new ForumRepository(ApiClient.getInstance(), new CompositeDisposable());

    /**
     * Results go into a list because the inner callback cannot assign a local. onFailure throws an
     * AssertionError so that an error reply fails the test. If nothing arrives in time, assertTrue
     * fails before get(0) is reached.
     */
    private static <T> T await(java.util.function.Consumer<ResultCallback<T>> call) {
        List<T> got = new ArrayList<>();
        call.accept(new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                got.add(data);
            }

            @Override
            public void onFailure(Throwable t, Boolean parsed) {
                throw new AssertionError(t);
            }
        });
        assertTrue(AppHost.settle(10000, () -> !got.isEmpty()));
        return got.get(0);
    }

    /** The signed-up account's posts, as the app reads them. */
    private List<WuxiaPostTo> myPosts() {
        // Page 1 with 10 per page. Tests take index 0 as the post just made, which relies on this
        // list putting it first.
        WuxiaPostListTo list = await(callback -> repository.getPostList(1, 10, callback));
        return list.posts;
    }

    private static AddPostActivity open(Intent intent) {
        // setup() takes the activity through creation to a visible state, so its intent extras are
        // handled before the test touches any view.
        return Robolectric.buildActivity(AddPostActivity.class, intent).setup().get();
    }

    private static void type(AddPostActivity activity, String title, String content) {
        ((TextView) activity.findViewById(R.id.edit_title)).setText(title);
        ((TextView) activity.findViewById(R.id.edit_content)).setText(content);
    }

    /** Taps the add cell and answers the picker with one PNG, as the picker hands its choice back. */
    private static void pickImage(AddPostActivity activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.mGridview);
        // The picker's double-tap guard keeps its last tap time in a static; the host's clock restarts with each test.
        java.lang.reflect.Field lastTap = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // A large negative time makes the guard see the next tap as long after the last one, so
        // the tap is not swallowed.
        lastTap.setLong(null, -1_000_000L);
        // Position 0 of the grid is the add cell while no image has been chosen.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fiv).performClick();
        // The add cell starts the picker for a result, and its Intent is needed to route the reply
        // back.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;

        File png = new File(activity.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 bitmap compressed as PNG gives a real image file, and the width and height
            // set on LocalMedia match it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        media.setMimeType("image/png");
        media.setWidth(8);
        media.setHeight(8);
        ArrayList<LocalMedia> chosen = new ArrayList<>(List.of(media));
        // putIntentResult packs the chosen list in the picker's result form, and receiveResult
        // delivers it to the activity as the reply to that picker Intent.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
        // The item count rising from one to two shows that the picked image's cell was added.
        AppHost.settle(2000, () -> grid.getAdapter().getItemCount() == 2);
    }

    @Test
    public void publishesTextWithAPickedImage() throws Exception {
        AppHost.signUp(AppHost.uniqueName("t"), "secret1");
        AddPostActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), AddPostActivity.class));
        // With no id extra, the right-hand button reads 发布.
        assertEquals("发布", ((TextView) activity.findViewById(R.id.text_right)).getText().toString());
        // Taking the remainder by 100000 leaves at most 5 digits, so the title is at most 7
        // characters, well under the twenty-character limit.
        String title = "新帖" + (System.nanoTime() % 100000);
        type(activity, title, "我心中的江湖");
        pickImage(activity);

        activity.findViewById(R.id.text_right).performClick();

        // A successful publish finishes the activity, and the toast is checked afterwards.
        assertTrue(AppHost.settle(10000, activity::isFinishing));
        assertEquals("提交成功", AppHost.lastToast());
        WuxiaPostTo mine = myPosts().get(0);
        assertEquals(title, mine.title);
        assertEquals("我心中的江湖", mine.content);
        // The picked image must be stored as the post's single attachment.
        AttachmentListTo attachments = await(callback -> repository.getAttachments(mine.id, callback));
        assertEquals(1, attachments.attachments.size());
    }

    @Test
    public void refusesEmptyTextOrALongTitle() {
        AppHost.signUp(AppHost.uniqueName("t"), "secret1");
        AddPostActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), AddPostActivity.class));

        // Empty content with a title is refused first.
        type(activity, "只有标题", "");
        activity.findViewById(R.id.text_right).performClick();
        assertEquals("标题和正文内容不能为空", AppHost.lastToast());
        // This title has 21 characters, one over the limit, so this toast comes only after both
        // fields are non-empty.
        type(activity, "一二三四五六七八九十一二三四五六七八九十一", "正文");
        activity.findViewById(R.id.text_right).performClick();
        assertEquals("标题二十字以内", AppHost.lastToast());

        // Waits out 1000 in case a submit slipped through. The activity must still be open, and
        // the account must have no posts.
        AppHost.settle(1000, activity::isFinishing);
        assertTrue(!activity.isFinishing() && myPosts().isEmpty());
    }

    @Test
    public void editsOwnPost() {
        AppHost.signUp(AppHost.uniqueName("t"), "secret1");
        java.util.Map<String, okhttp3.RequestBody> fields = new java.util.TreeMap<>();
        fields.put("title", AddPostActivity.textBody("旧标题"));
        fields.put("content", AddPostActivity.textBody("旧正文"));
        // The explicit type argument is needed because the result is discarded, which leaves
        // nothing else to fix T for the implicitly typed lambda.
        AddPostActivityTest.<RetrofitNetNullEntity>await(callback -> repository.uploadFiles(fields, new ArrayList<>(), callback));
        String id = myPosts().get(0).id;

        AddPostActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), AddPostActivity.class)
                .putExtra("id", id).putExtra("title", "旧标题"));
        TextView content = activity.findViewById(R.id.edit_content);
        assertTrue(AppHost.settle(10000, () -> "旧正文".equals(content.getText().toString())));
        type(activity, "新标题", "新正文");
        activity.findViewById(R.id.text_right).performClick();

        // The toast is awaited as the signal that the edit went through, and the stored detail is
        // then read back.
        assertTrue(AppHost.settle(10000, () -> "帖子修改成功".equals(AppHost.lastToast())));
        WuxiaPostDetailTo detail = await(callback -> repository.getPostDetail(id, callback));
        assertEquals("新标题", detail.title);
        assertEquals("新正文", detail.content);
    }
}
