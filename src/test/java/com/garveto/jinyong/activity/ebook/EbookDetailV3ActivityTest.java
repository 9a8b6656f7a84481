/*
 * Drives EbookDetailV3Activity through its trial and purchase paths, and supplies the open,
 * readTrial and head helpers that the download tests reuse. open starts MainActivity before the
 * detail screen and waits for both buttons; readTrial taps the trial button and waits for the
 * reader intent; head reads a file's first two bytes. The trial test compares the reader's
 * decrypted copy with the encrypted stored file, then builds the reader from that intent. The
 * purchase test walks through login, confirmation and a failing balance for book 201, then a
 * zero-price purchase of book 202 that downloads it and lists it among purchases.
 */
package com.garveto.jinyong.activity.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.myself.data.MyPurchasedBookActivity;
import com.garveto.jinyong.helper.DownloadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An ebook's details: the trial downloads and opens decrypted in the reader; the full book needs login and payment. */
@RunWith(RobolectricTestRunner.class)
public class EbookDetailV3ActivityTest {

    @Before
    public void freshStart() {
        AppHost.freshProcess();
    }

    /** The app starts at MainActivity (which sets the key of the downloaded files), then the book's details. */
    public static EbookDetailV3Activity open(String id) {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EbookDetailV3Activity.class)
                .putExtra("id", id).putExtra("title", "射雕英雄传（电子书）");
        EbookDetailV3Activity detail = Robolectric.buildActivity(EbookDetailV3Activity.class, intent).setup().get();
        // The details arrive asynchronously, and both button labels showing is the sign that
        // loading has finished.
        AppHost.settle(30000, () -> AppHost.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("购买", "试读")));
        return detail;
    }

    /** Taps 试读 on the book's details; the reader's intent once the trial is downloaded and decrypted. */
    public static Intent readTrial(EbookDetailV3Activity detail) {
        // The zero-wait call first takes any reader intent already queued, so the wait after the
        // click sees only the one this tap starts.
        AppHost.startedActivity(0, FBReader.class);
        detail.findViewById(R.id.ebook_head_free).performClick();
        // Twenty seconds covers both downloading and decrypting the trial before the reader is
        // started.
        return AppHost.startedActivity(20000, FBReader.class);
    }

    public static String head(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] two = new byte[2];
            // ISO-8859-1 maps each byte to one char, so two bytes always give a two-char string;
            // an empty file, or a read that returns fewer bytes, gives "".
            return in.read(two) == 2 ? new String(two, "ISO-8859-1") : "";
        }
    }

    @Test
    public void trialIsDownloadedAndOpensDecryptedInTheReader() throws IOException {
        EbookDetailV3Activity detail = open("201");
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("射雕英雄传（电子书）", "8 琅币", "电子书示例：两章占位文本，试读为第一章。")));

        Intent reading = readTrial(detail);
        assertNotNull(reading);
        File book = new File(reading.getData().getPath());
        // The decrypted copy starts with the ZIP signature.
        assertEquals("PK", head(book));
        // on disk the download is kept encrypted
        Context context = RuntimeEnvironment.getApplication();
        File stored = new File(DownloadHelper.getDownloadInfo(context, "201trialtemp").getTargetPath());
        assertTrue(stored.exists());
        assertFalse("PK".equals(head(stored)));

        // Building the reader from the intent itself shows that the decrypted file opens and its
        // title is displayed.
        FBReader reader = Robolectric.buildActivity(FBReader.class, reading).setup().get();
        AppHost.settle(3000, () -> AppHost.texts(reader.getWindow().getDecorView()).contains("射雕英雄传（电子书）"));
        assertTrue(AppHost.texts(reader.getWindow().getDecorView()).contains("射雕英雄传（电子书）"));
    }

    @Test
    public void fullBookNeedsLoginAndPayment() {
        EbookDetailV3Activity detail = open("201");
        TextView buy = detail.findViewById(R.id.ebook_head_price);
        buy.performClick();
        // false dismisses the login prompt instead of accepting it.
        assertTrue(AppHost.answerDialog(false).contains("请先注册或登录"));

        AppHost.signUp();
        // After sign-up, the same button leads to the purchase confirmation instead of the login
        // prompt.
        buy.performClick();
        assertTrue(AppHost.answerDialog(true).contains("确定购买《射雕英雄传（电子书）》吗？需要 8 琅币"));
        // The new account cannot cover 8 coins, so the low-balance toast must appear and the
        // success toast must not.
        AppHost.settle(8000, () -> AppHost.toasts().stream().anyMatch(t -> t.startsWith("余额不足")));
        assertTrue(AppHost.toasts().toString(), AppHost.toasts().stream().anyMatch(t -> t.startsWith("余额不足")));
        assertFalse(AppHost.toasts().contains("购买成功"));

        // Reopening the book must show the buy label unchanged, no reader started, and no download
        // record for the full book.
        EbookDetailV3Activity again = open("201");
        assertEquals("购买", ((TextView) again.findViewById(R.id.ebook_head_price)).getText().toString());
        assertNull(AppHost.startedActivity(0, FBReader.class));
        assertFalse(DownloadHelper.isDownloaded(RuntimeEnvironment.getApplication(), "201"));

        // a free book is bought like any other, for nothing: it reads whole and lists under 已购
        EbookDetailV3Activity free = open("202");
        TextView take = free.findViewById(R.id.ebook_head_price);
        take.performClick();
        assertTrue(AppHost.answerDialog(true).contains("确定购买《鸳鸯刀（电子书）》吗？需要 0 琅币"));
        // The label switches once the zero-price purchase completes, and the next tap then opens
        // the book.
        assertTrue(AppHost.settle(8000, () -> "开始阅读".equals(take.getText().toString())));
        take.performClick();
        assertNotNull(AppHost.startedActivity(20000, FBReader.class));
        assertTrue(DownloadHelper.isDownloaded(RuntimeEnvironment.getApplication(), "202"));
        MyPurchasedBookActivity purchased = Robolectric.buildActivity(MyPurchasedBookActivity.class).setup().get();
        // Purchases load asynchronously into the activity's second fragment, where the free book
        // must appear.
        assertTrue(AppHost.settle(10000, () -> AppHost.texts(purchased.fragments.get(1).getView()).contains("鸳鸯刀（电子书）")));
    }
}
