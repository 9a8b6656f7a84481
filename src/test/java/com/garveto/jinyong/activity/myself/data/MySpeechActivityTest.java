/*
 * Creates content on the server through repositories, then opens the speech screen and acts on it
 * the way a user would. The posts test adds a single post, taps its row with the true flag,
 * answers the dialog, and waits for the row to vanish. The comments test switches to the second
 * tab and checks the comment row with its series name and a praise count of 0. It then taps the
 * count until it reads 1, deletes the comment from the row's dialog, and checks both the empty
 * view and the server's comment list.
 */
package com.garveto.jinyong.activity.myself.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.wuxia.post.AddPostActivity;
import com.garveto.jinyong.entity.CommentEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.AddCommentRawEntity;
import com.garveto.jinyong.to.MyCommentListTo;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.BookRepository;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.garveto.jinyong.v3.repository.WuxiaRepository;

import io.reactivex.disposables.CompositeDisposable;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * My posts: deleting one's last post empties the list. My comments: a comment written on a book is listed; its praise
 * count likes it; tapping it offers deletion, which removes it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MySpeechActivityTest {

    @Test
    public void lastOwnPostIsDeletedFromTheList() {
        AppHost.signUp("j7");
        // A TreeMap holds the multipart fields, keyed by part name, and textBody wraps each string
        // as a request body.
        java.util.Map<String, okhttp3.RequestBody> fields = new java.util.TreeMap<>();
        fields.put("title", AddPostActivity.textBody("我的唯一帖子"));
        fields.put("content", AddPostActivity.textBody("正文"));
        // The post is added with an empty list as its second argument. Awaiting the add makes the
        // post exist before the screen is built.
        AppHost.<RetrofitNetNullEntity>await(cb -> new WuxiaRepository(RetrofitFactory.getInstance(), new CompositeDisposable())
                .addPost(fields, new java.util.ArrayList<>(), cb));

        MySpeechActivity speech = Robolectric.buildActivity(MySpeechActivity.class).setup().get();
        RecyclerView list = speech.findViewById(R.id.recycler_view);
        AppHost.settle(10000, () -> AppHost.find(list, "我的唯一帖子") != null);
        // Unlike the comment test, this row is tapped with the true flag, and the dialog is then
        // answered true to delete.
        AppHost.tapRow(AppHost.find(list, "我的唯一帖子"), true);
        AppHost.answerDialog(true);
        // Waiting for the title to be gone, then asserting it, shows that the list dropped the row
        // after the delete.
        AppHost.settle(10000, () -> AppHost.find(list, "我的唯一帖子") == null);
        assertTrue(AppHost.texts(list).toString(), AppHost.find(list, "我的唯一帖子") == null);
    }

    @Test
    public void ownCommentIsListedLikedAndDeleted() {
        AppHost.signUp("j7");
        // The comment is written on book 101, whose series name the row is expected to show.
        AppHost.<CommentEntity>await(cb -> new BookRepository(ApiClient.getInstance(), new CompositeDisposable())
                .addComment(new AddCommentRawEntity("book", "101", "郭靖真是好汉"), cb));

        MySpeechActivity speech = Robolectric.buildActivity(MySpeechActivity.class).setup().get();
        ((TabLayout) speech.findViewById(R.id.tab_findFragment_title)).getTabAt(1).select();
        View page = speech.findViewById(R.id.my_comment_reflesh);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        AppHost.settle(10000, () -> AppHost.texts(list).contains("郭靖真是好汉"));
        // The row must show the comment text, the series name "射雕系列", and a praise count of "0".
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).containsAll(java.util.List.of("郭靖真是好汉", "射雕系列", "0")));

        // tv_zan_num is both the praise count and the control that likes the comment.
        list.getChildAt(0).findViewById(R.id.tv_zan_num).performClick();
        // The wait rereads the first child each time and first checks that one exists, since rows
        // may be rebound after the like.
        AppHost.settle(10000, () -> list.getChildCount() > 0
                && "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_zan_num)).getText().toString()));
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).containsAll(java.util.List.of("郭靖真是好汉", "1")));

        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // bt_delete is pressed in the dialog that the row click opened.
        dialog.findViewById(R.id.bt_delete).performClick();
        // rl_empty is found on the activity and must be shown once the only comment is gone.
        AppHost.settle(10000, () -> speech.findViewById(R.id.rl_empty).isShown());
        assertTrue(speech.findViewById(R.id.rl_empty).isShown());
        MyCommentListTo left = AppHost.await(cb -> new UserRepository(ApiClient.getInstance(), new CompositeDisposable()).fetchMyComments(1, 10, cb));
        // The first page of this account's comments on the server must then hold none.
        assertEquals(0, left.comments.size());
    }
}
