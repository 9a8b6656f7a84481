/*
 * Tests the wuxia tab of MainActivity, reached by clicking radio_download and found under the
 * fragment tag EBookDirectoryFragment. The tab's recycler view is expected to settle at three
 * adapter items with the posts block at position 2, and openWuxiaTab collects texts both before
 * and after scrolling to it. Posts are created beforehand through ForumRepository with a
 * timestamped tag, and count() finds them by that tag. The tests cover the first page, a forum
 * reply with empty events and posts handed straight to showWuxiaList, and load-more paging through
 * SmartRefreshLayout.
 */
package com.garveto.jinyong.activity.wuxia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.wuxia.post.AddPostActivity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.to.WuxiaListTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.ForumRepository;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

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

/** G1: the wuxia tab of MainActivity shows the forum home and pages through the posts. */
@RunWith(RobolectricTestRunner.class)
public class WuxiaFragmentTest {

    /**
     * Set by openWuxiaTab and by the empty-reply test, so that later steps can find views such as
     * the refresh layout.
     */
    private MainActivity activity;

    /** Posts count titles tag 1..count as the signed-up account, through the app's repository. */
    private static void post(String tag, int count) {
        // done counts successful uploads, while any failure throws from its callback instead.
        int[] done = new int[1];
        ForumRepository repository = new ForumRepository(ApiClient.getInstance(), new CompositeDisposable());
        // Titles run from tag 1 to tag count, so count() can find all of them by prefix.
        for (int i = 1; i <= count; i++) {
            Map<String, RequestBody> fields = new TreeMap<>();
            fields.put("title", AddPostActivity.textBody(tag + " " + i));
            fields.put("content", AddPostActivity.textBody("正文 " + i));
            repository.uploadFiles(fields, new ArrayList<>(), new ResultCallback<RetrofitNetNullEntity>() {
                @Override
                public void onSuccess(RetrofitNetNullEntity data) {
                    done[0]++;
                }

                @Override
                public void onFailure(Throwable t, Boolean parsed) {
                    throw new AssertionError("post failed", t);
                }
            });
        }
        // All uploads are sent before any waiting, so they may finish in any order, and only the
        // total is checked.
        assertTrue(AppHost.settle(10000, () -> done[0] == count));
    }

    /** Opens the wuxia tab and returns what it shows above and, scrolled down, in the posts block. */
    private List<String> openWuxiaTab(String expected) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.radio_download).performClick();
        View tab = activity.getSupportFragmentManager().findFragmentByTag("EBookDirectoryFragment").getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // Three items appear once the forum home has loaded. The outcome is not asserted, so a
        // slow load surfaces later as missing texts.
        AppHost.settle(10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Texts are copied before scrolling because the top items may be recycled once position 2
        // comes into view, which would drop them from a later read.
        List<String> shown = new ArrayList<>(AppHost.texts(tab));
        list.scrollToPosition(2);
        // expected is a post title that should appear once the posts block is bound.
        AppHost.settle(10000, () -> AppHost.texts(tab).contains(expected));
        shown.addAll(AppHost.texts(tab));
        return shown;
    }

    private static long count(List<String> shown, String tag) {
        // Matching the tag followed by a space counts only the titles post() made for this tag.
        return shown.stream().filter(t -> t.startsWith(tag + " ")).count();
    }

    @Test
    public void showsEventsAndTheNewestPosts() {
        AppHost.signUp(AppHost.uniqueName("t"), "secret1");
        String tag = "首页帖" + System.nanoTime();
        post(tag, 1);

        List<String> shown = openWuxiaTab(tag + " 1");

        assertTrue(shown.toString(), shown.containsAll(List.of("金迷活动", "我心中的江湖（征文，示例）", "金庸知识问答（示例）",
                "金迷分享", tag + " 1")));
    }

    @Test
    public void aForumHomeWithoutBannersStillShows() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.radio_download).performClick();
        WuxiaFragment tab = (WuxiaFragment) activity.getSupportFragmentManager().findFragmentByTag("EBookDirectoryFragment");
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        AppHost.settle(10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // Hands the fragment a WuxiaListTo parsed from JSON with empty events and posts lists, and
        // the fixed heading must still be shown.
        tab.showWuxiaList(new Gson().fromJson("{\"events\": [], \"posts\": []}", WuxiaListTo.class));
        // The condition is never true, so this lets the full 1000 pass and gives queued UI work
        // time to run before the check.
        AppHost.settle(1000, () -> false);

        assertTrue(AppHost.texts(tab.getView()).toString(), AppHost.texts(tab.getView()).contains("金迷活动"));
    }

    @Test
    public void loadMoreAppendsFurtherPagesUntilNoneIsLeft() {
        AppHost.signUp(AppHost.uniqueName("t"), "secret1");
        String tag = "翻页帖" + System.nanoTime();
        // Eleven posts are made so that at least one falls beyond the first page, which the check
        // of fewer than 11 confirms.
        post(tag, 11);
        List<String> first = openWuxiaTab(tag + " 1");
        assertTrue(first.toString(), count(first, tag) < 11);

        SmartRefreshLayout layout = activity.findViewById(R.id.reflesh);
        int pages = 0;
        // autoLoadMore returns false once the layout will not start a load. The cap of 10 rounds
        // stops a layout that keeps loading, and pages < 10 afterwards shows that it stopped by
        // itself.
        while (pages < 10 && layout.autoLoadMore()) {
            pages++;
            // Each round waits for the layout to return to RefreshState.None before trying the
            // next page.
            AppHost.settle(10000, () -> layout.getState() == RefreshState.None);
        }

        // All 11 titles being present after paging shows that further pages were appended, not
        // swapped in.
        assertEquals(AppHost.texts(layout).toString(), 11, count(AppHost.texts(layout), tag));
        assertTrue("load-more never stopped", pages < 10);
    }
}
