/*
 * Drives PostDetailActivity for posts made through ForumRepository by a freshly signed-up account.
 * newPost uploads a post, then reads the first page of the post list and returns the id at index
 * 0. open starts the screen with id and title extras and waits until a given text appears in its
 * recycler view. The tests check the shown title, like count and favorite icon, and that a like
 * and a comment persist across reopening. They also check that a guest is asked to log in, an
 * empty comment is refused, and a second tap on like or favorite undoes the first.
 */
package com.garveto.jinyong.activity.wuxia.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.to.WuxiaPostTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.ForumRepository;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** G2: a post's detail screen: reading, liking, favoriting and commenting. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    /**
     * Shared by newPost and both tests for this test instance.
     */
    private final ForumRepository repository = new ForumRepository(ApiClient.getInstance(), new CompositeDisposable());

    /** Posts as the signed-up account through the app's repository and returns the new post's id. */
    private String newPost(String title) {
        Map<String, RequestBody> fields = new TreeMap<>();
        fields.put("title", AddPostActivity.textBody(title));
        fields.put("content", AddPostActivity.textBody("正文：" + title));
        // The list is requested only inside the upload's success callback, so the list read
        // includes the new post.
        List<WuxiaPostTo> mine = new ArrayList<>();
        repository.uploadFiles(fields, new ArrayList<>(), new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity data) {
                repository.getPostList(1, 10, new ResultCallback<WuxiaPostListTo>() {
                    @Override
                    public void onSuccess(WuxiaPostListTo list) {
                        mine.addAll(list.posts);
                    }

                    @Override
                    public void onFailure(Throwable t, Boolean parsed) {
                    }
                });
            }

            @Override
            public void onFailure(Throwable t, Boolean parsed) {
            }
        });
        // If either call fails, nothing is added, settle times out, and get(0) throws on the empty
        // list.
        AppHost.settle(10000, () -> !mine.isEmpty());
        // Index 0 is taken as the post just made, which relies on the list putting it first.
        return mine.get(0).id;
    }

    private PostDetailActivity open(String id, String title, String shown) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("id", id).putExtra("title", title);
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        // Each test picks shown: the body text for a fresh post, or a comment's text when the
        // comment must already have loaded.
        AppHost.settle(10000, () -> AppHost.texts(activity.findViewById(R.id.recycler_view)).contains(shown));
        return activity;
    }

    private static String text(PostDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int iconHeight(PostDetailActivity activity, int id) {
        // Index 0 of getCompoundDrawables is the left drawable, and its bounds height is the drawn
        // icon height.
        return ((TextView) activity.findViewById(id)).getCompoundDrawables()[0].getBounds().height();
    }

    private static void comment(PostDetailActivity activity, String content) {
        // tv_comment is tapped first, then the text is set and btn_commit sends it.
        activity.findViewById(R.id.tv_comment).performClick();
        ((TextView) activity.findViewById(R.id.et_comment)).setText(content);
        activity.findViewById(R.id.btn_commit).performClick();
    }

    @Test
    public void readsLikesAndCommentsAPost() {
        AppHost.signUp(AppHost.uniqueName("t"), "secret1");
        String title = "详情帖" + System.nanoTime();
        String id = newPost(title);

        PostDetailActivity activity = open(id, title, "正文：" + title);
        assertEquals(title, text(activity, R.id.tv_title));
        // A new post starts at zero likes.
        assertEquals("0", text(activity, R.id.tv_zan));
        // 收藏 has no count to show, and its image is as high as 赞's
        assertEquals("", text(activity, R.id.tv_count_favorite));
        assertEquals(iconHeight(activity, R.id.tv_zan), iconHeight(activity, R.id.tv_count_favorite));

        activity.findViewById(R.id.tv_zan).performClick();
        // The like and the comment are sent one after the other without waiting, and the settle
        // below waits for both results together.
        comment(activity, "好帖！" + title);
        assertTrue(AppHost.settle(10000, () -> "1".equals(text(activity, R.id.tv_zan))
                && AppHost.texts(activity.findViewById(R.id.recycler_view)).contains("好帖！" + title)));
        assertEquals("评论成功", AppHost.lastToast());

        // A fresh screen that waits for the comment text shows that both the like and the comment
        // were stored, not just shown on the first screen.
        PostDetailActivity again = open(id, title, "好帖！" + title);
        assertEquals("1", text(again, R.id.tv_zan));
        assertEquals("1", text(again, R.id.tv_count_comment));
        assertTrue(AppHost.texts(again.findViewById(R.id.recycler_view)).contains("好帖！" + title));

        again.findViewById(R.id.img_back).performClick();
        // img_back finishes the screen.
        assertTrue(again.isFinishing());
    }

    private static int favoriteColor(PostDetailActivity activity) {
        // Favorite state shows only in the text colour, since the view has no count, so tests
        // compare colours with a baseline rather than with fixed values.
        return ((TextView) activity.findViewById(R.id.tv_count_favorite)).getCurrentTextColor();
    }

    @Test
    public void actionsAskForLoginAndToggleBack() {
        // Post 901 is opened with no account signed up, and a like brings up the login dialog.
        PostDetailActivity guest = open("901", "欢迎来到武侠论坛", "这里是示例帖子，可以点赞、收藏、评论。");
        guest.findViewById(R.id.tv_zan).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(login.getWindow().getDecorView()).contains("请先注册或登录"));
        // An empty comment is refused with a toast.
        comment(guest, "");
        assertEquals("评论内容不能为空", AppHost.lastToast());

        AppHost.signUp(AppHost.uniqueName("t"), "secret1");
        String title = "取消帖" + System.nanoTime();
        String id = newPost(title);
        PostDetailActivity activity = open(id, title, "正文：" + title);
        // The colour of a post not yet favorited is kept as the baseline.
        int grey = favoriteColor(activity);
        activity.findViewById(R.id.tv_zan).performClick();
        activity.findViewById(R.id.tv_count_favorite).performClick();
        assertTrue(AppHost.settle(10000, () -> "1".equals(text(activity, R.id.tv_zan)) && favoriteColor(activity) != grey));
        // Second taps undo the first: likes go back to 0 and the colour back to the baseline.
        activity.findViewById(R.id.tv_zan).performClick();
        activity.findViewById(R.id.tv_count_favorite).performClick();
        assertTrue(AppHost.settle(10000, () -> "0".equals(text(activity, R.id.tv_zan)) && favoriteColor(activity) == grey));

        // A fresh screen confirms that the undo was stored.
        PostDetailActivity again = open(id, title, "正文：" + title);
        assertEquals("0", text(again, R.id.tv_zan));
        assertEquals(grey, favoriteColor(again));
    }
}
