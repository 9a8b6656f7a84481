/*
 * Creates a post for a freshly signed-up account through ForumRepository and waits for the upload
 * callback. It then opens MoreWuxiaPostsActivity and waits until that title shows in its list.
 * Clicking the row that holds the title must start PostDetailActivity with the same title as its
 * extra. The nanoTime suffix keeps the title apart from posts left by earlier runs, so finding it
 * shows that the newest posts are the ones loaded.
 */
package com.garveto.jinyong.activity.wuxia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.wuxia.post.AddPostActivity;
import com.garveto.jinyong.activity.wuxia.post.PostDetailActivity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.ForumRepository;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G8 (no screen opens it): the latest posts, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class MoreWuxiaPostsActivityTest {

    @Test
    public void listsTheLatestPostsAndOpensOne() {
        // signUp runs before uploadFiles so that the post is made as that account.
        AppHost.signUp(AppHost.uniqueName("t"), "secret1");
        String title = "最新帖" + System.nanoTime();
        Map<String, RequestBody> fields = new TreeMap<>();
        fields.put("title", AddPostActivity.textBody(title));
        fields.put("content", AddPostActivity.textBody("正文"));
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read, since captured locals must be effectively final.
        boolean[] posted = new boolean[1];
        // uploadFiles gets the text fields and an empty file list, so this post has no
        // attachments.
        new ForumRepository(ApiClient.getInstance(), new CompositeDisposable()).uploadFiles(fields, new ArrayList<>(),
                new ResultCallback<RetrofitNetNullEntity>() {
                    @Override
                    public void onSuccess(RetrofitNetNullEntity data) {
                        posted[0] = true;
                    }

                    // A failure leaves posted false, so the settle below times out and assertTrue
                    // fails.
                    @Override
                    public void onFailure(Throwable t, Boolean parsed) {
                    }
                });
        assertTrue(AppHost.settle(10000, () -> posted[0]));

        MoreWuxiaPostsActivity activity = Robolectric.buildActivity(MoreWuxiaPostsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(AppHost.settle(10000, () -> AppHost.texts(list).contains(title)));

        // Only the rows currently attached are scanned, and the settle above ensures the title is
        // among them. Every matching row is clicked, and with a unique title that is one row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
            }
        }
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(title, detail.getStringExtra("title"));
    }
}
