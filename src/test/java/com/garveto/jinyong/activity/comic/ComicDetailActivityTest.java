/*
 * Checks comic 301's detail screen. The static open and chapterRow helpers are also used by the
 * reader tests to reach a chapter. The first test checks the header, the prices and the free
 * chapter's download button. It then taps chapter 1 and inspects the intent sent to the page
 * reader. The second test shows that a paid chapter and the whole comic stay locked without a
 * login or, once signed up, without balance. It confirms this by reopening the details afterward.
 */
package com.garveto.jinyong.activity.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.core.DownloadService;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.entity.ComicEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A comic's details: header, chapters with their prices, the reader for a free chapter, the buy gate. */
@RunWith(RobolectricTestRunner.class)
public class ComicDetailActivityTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
        AppHost.runService(DownloadService.class);
    }

    /**
     * Builds the screen from a ComicEntity carrying only an id and a fixed title in the comic
     * extra. It waits up to 30 s until both the buy button and the last chapter are shown, which
     * means header and chapters have loaded.
     */
    public static ComicDetailActivity open(String id) {
        ComicEntity comic = new ComicEntity();
        comic.id = id;
        comic.title = "射雕英雄传（漫画）";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicDetailActivity.class).putExtra("comic", comic);
        ComicDetailActivity detail = Robolectric.buildActivity(ComicDetailActivity.class, intent).setup().get();
        AppHost.settle(30000, () -> AppHost.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("购买", "第3话")));
        return detail;
    }

    public static View chapterRow(ComicDetailActivity detail, String title) {
        // This returns the view holding the title text, not the row itself, so callers climb two
        // parents to reach the row's other views.
        return AppHost.find(detail.findViewById(R.id.book_rv_section), title);
    }

    @Test
    public void showsComicAndChaptersAndOpensFreeChapterInReader() {
        ComicDetailActivity detail = open("301");
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("射雕英雄传（漫画）", "5 琅币", "漫画示例：三话，第一话免费。",
                "第1话", "第2话", "第3话")));
        // Exactly two texts read "3 琅币": chapters 2 and 3 are priced, and chapter 1 has no price.
        assertEquals(2, shown.stream().filter("3 琅币"::equals).count());
        // Two getParent calls lead from the title text to the row that holds section_download.
        View free = (View) chapterRow(detail, "第1话").getParent().getParent();
        assertEquals(View.VISIBLE, free.findViewById(R.id.section_download).getVisibility());

        AppHost.tapRow(chapterRow(detail, "第1话"), false);
        Intent reader = AppHost.startedActivity(3000, PageComicReaderActivity.class);
        assertNotNull(reader);
        assertEquals("301", reader.getStringExtra("comicId"));
        ArrayList<Chapter> chapters = reader.getParcelableArrayListExtra("cimoc.intent.extra.EXTRA_CHAPTER");
        // The reader receives every chapter in order, each with its path equal to the server's
        // chapter id, 3001 to 3003.
        assertEquals(Arrays.asList("3001", "3002", "3003"), Arrays.asList(chapters.get(0).getPath(), chapters.get(1).getPath(), chapters.get(2).getPath()));
    }

    @Test
    public void paidComicAndChapterStayLockedWithoutLoginOrBalance() {
        ComicDetailActivity detail = open("301");
        View lockedRow = (View) chapterRow(detail, "第2话").getParent().getParent();
        // The row is clicked again on each poll until a dialog appears, since it may not respond
        // before the screen is ready.
        AppHost.settle(3000, () -> {
            lockedRow.performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        // answerDialog(true) confirms the dialog and yields its texts, which are asserted to hold
        // the purchase question.
        String question = AppHost.answerDialog(true).toString();
        assertTrue(question, question.contains("购买本节需要 3 琅币，确定购买吗？"));
        AppHost.settle(1000, () -> AppHost.toasts().contains("登录后才能收听"));
        assertTrue(AppHost.toasts().toString(), AppHost.toasts().contains("登录后才能收听"));

        AppHost.signUp();
        TextView buy = detail.findViewById(R.id.book_head_price);
        buy.performClick();
        question = AppHost.answerDialog(true).toString();
        // Buying the whole comic asks for the header price of 5, not a chapter's 3.
        assertTrue(question, question.contains("确定购买《射雕英雄传（漫画）》吗？需要 5 琅币"));
        // The balance toast may carry more after its opening words, so startsWith is used rather
        // than an exact match.
        AppHost.settle(8000, () -> AppHost.toasts().stream().anyMatch(t -> t.startsWith("余额不足")));
        assertTrue(AppHost.toasts().toString(), AppHost.toasts().stream().anyMatch(t -> t.startsWith("余额不足")));

        // the server kept nothing: the comic reads as unbought and chapter 2 as locked
        ComicDetailActivity again = open("301");
        // A freshly loaded screen reads its state from the server, so "购买" on the header shows the
        // comic is still unbought.
        assertEquals("购买", ((TextView) again.findViewById(R.id.book_head_price)).getText().toString());
        View row = (View) chapterRow(again, "第2话").getParent().getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.section_price).getVisibility());
        assertFalse(AppHost.toasts().contains("购买成功"));
    }
}
