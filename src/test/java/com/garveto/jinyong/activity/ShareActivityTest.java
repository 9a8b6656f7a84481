/*
 * Opens ShareActivity for book 101 and taps items of its share grid. The second item must toast a
 * failure and finish with RESULT_OK. The fourth must first ask for the client app and then toast a
 * failure. The cancel button must finish with RESULT_CANCELED.
 */
package com.garveto.jinyong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** M1: sharing a book when the share SDK answers that the platform is not available. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private ShareActivity open() {
        // The cover extra is an empty string. Only id and title carry book data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("id", "101").putExtra("cover", "").putExtra("title", "射雕英雄传");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static void tap(ShareActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridview_share);
        // getChildAt returns the attached child at that index, which matches the adapter position
        // only while the grid is unscrolled. The position is passed as the item id too.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Waits up to a second for the screen to finish. The result is unused, because callers
        // assert isFinishing themselves.
        AppHost.settle(1000, activity::isFinishing);
    }

    @Test
    public void sharingToWechatReportsTheFailureAndCloses() {
        ShareActivity activity = open();
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).containsAll(java.util.List.of("朋友圈", "微信好友", "QQ", "QQ空间", "新浪微博", "短信")));

        // Position 1 is the grid's second item.
        tap(activity, 1);

        assertTrue(AppHost.lastToast(), AppHost.lastToast().startsWith("分享失败"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void qzoneAsksForQqAndCancelClosesWithoutResult() {
        ShareActivity qzone = open();
        tap(qzone, 3);
        // showedToast checks every toast shown, not just the latest. The failure toast follows the
        // install request, so lastToast alone would miss it.
        assertTrue(ShadowToast.showedToast("请安装QQ客户端"));
        assertTrue(AppHost.lastToast().startsWith("分享失败"));

        ShareActivity cancelled = open();
        cancelled.findViewById(R.id.btn_cancel_share).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
