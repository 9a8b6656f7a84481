/*
 * Runs keyword searches in SearchActivity by typing into the search field and clicking the search
 * button, then reads the first results tab. results scrolls that list row by row, idling the
 * looper each time, because large covers leave only some rows laid out; shows is polled until all
 * wanted texts arrive. The first test also taps the top result and opens a second SearchActivity
 * to find the keyword in its history. The second test checks the no-match row, and that blank
 * input only shows a toast and keeps the pager hidden.
 */
package com.garveto.jinyong.activity.discovery.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.book.BookDetailsActivityV3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B7: a keyword's results from the server by type, the history it leaves, and the no-match and blank cases. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * The click comes after setText so the search uses the typed keyword. Results arrive later, so
     * callers wait on shows.
     */
    private static SearchActivity searchFor(String keyword) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((AutoCompleteTextView) search.findViewById(R.id.atv_search)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
        return search;
    }

    /** The texts of the first tab's rows, scrolling its list through (rows with large covers leave few on screen). */
    private static List<String> results(SearchActivity search) {
        RecyclerView list = search.findViewById(R.id.mViewPager).findViewById(R.id.search_result_list);
        List<String> out = new ArrayList<>(AppHost.texts(list));
        // The null check on the adapter lets this be polled before results exist; it then returns
        // only the visible texts.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            out.addAll(AppHost.texts(list));
        }
        return out;
    }

    private static boolean shows(SearchActivity search, List<String> texts) {
        return results(search).containsAll(texts);
    }

    @Test
    public void aKeywordFindsEveryKindAndIsRemembered() {
        SearchActivity search = searchFor("射雕");
        assertTrue(AppHost.texts(search.findViewById(R.id.tab_findFragment_title)).containsAll(Arrays.asList("全部", "听书", "读书", "漫画", "动画", "音乐")));
        List<String> found = Arrays.asList("射雕英雄传", "射雕英雄传（电子书）", "射雕英雄传（漫画）", "射雕英雄传（动画）");
        assertTrue(AppHost.settle(10000, () -> shows(search, found)));
        // The whole list is scanned, so this checks that a title without the keyword is not listed
        // anywhere.
        assertFalse(results(search).contains("雪山飞狐"));
        RecyclerView list = search.findViewById(R.id.mViewPager).findViewById(R.id.search_result_list);
        // Scrolled back to the top so that the first rl view found by id belongs to the first
        // result, book 101.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.rl).performClick();
        Intent book = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDetailsActivityV3.class.getName(), book.getComponent().getClassName());
        assertEquals("101", book.getStringExtra("bookId"));

        // A new activity shows the keyword in its history list, so the history outlives the screen
        // that ran the search.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(AppHost.texts(again.findViewById(R.id.history_list)).containsAll(Arrays.asList("搜索历史", "射雕")));
    }

    @Test
    public void noMatchAndBlankKeywords() {
        SearchActivity none = searchFor("没有这本书");
        assertTrue(AppHost.settle(10000, () -> shows(none, Arrays.asList("无匹配内容"))));

        SearchActivity blank = searchFor("   ");
        assertEquals("请输入关键字", AppHost.lastToast());
        assertEquals(View.GONE, blank.findViewById(R.id.ll_wrap_viewPager).getVisibility());
    }
}
