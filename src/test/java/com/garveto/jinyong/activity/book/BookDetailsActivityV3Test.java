/*
 * Tests BookDetailsActivityV3 against the server's data. It also provides two static helpers used
 * by other tests: open builds the screen for a book and waits for given texts, and serverCopy
 * fetches a book's details through BookRepository. The tests check shown texts, the share icon,
 * header colours, section spacing and the merchandise list. They also check that buying is refused
 * for a guest and for an account without credit, and that a pull to refresh collapses the
 * description. Each test keeps its controller in a field so close can destroy it.
 */
package com.garveto.jinyong.activity.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.BookRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** C2: a book's details screen shows what the server holds; buying needs an account with credit. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsActivityV3Test {

    private ActivityController<BookDetailsActivityV3> controller;

    /**
     * Returns the controller even if the expected texts never appear, since settle's result is
     * ignored. Callers assert on the texts themselves.
     */
    public static ActivityController<BookDetailsActivityV3> open(String bookId, boolean isMusic, String... expected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivityV3.class)
                .putExtra("bookId", bookId).putExtra("isMusic", isMusic);
        ActivityController<BookDetailsActivityV3> controller = Robolectric.buildActivity(BookDetailsActivityV3.class, intent).setup();
        BookDetailsActivityV3 activity = controller.get();
        AppHost.settle(15000, () -> AppHost.texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList(expected)));
        return controller;
    }

    /**
     * The one-element array lets the callback hand back its result. onFailure does nothing, so a
     * failed or slower-than-ten-seconds fetch returns null.
     */
    public static BookDetailsTo serverCopy(String bookId) {
        BookDetailsTo[] got = new BookDetailsTo[1];
        new BookRepository(ApiClient.getInstance(), new CompositeDisposable()).getBookInfo(bookId, new ResultCallback<BookDetailsTo>() {
            @Override
            public void onSuccess(BookDetailsTo data) {
                got[0] = data;
            }

            @Override
            public void onFailure(Throwable t, Boolean parsed) {
            }
        });
        AppHost.settle(10000, () -> got[0] != null);
        return got[0];
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void showsTheBookItsSectionsAndComments() {
        controller = open("101", false, "射雕英雄传", "第四回 黑风双煞", "示例评论：演播很好听。");
        List<String> shown = AppHost.texts(controller.get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("射雕英雄传", "听书演播组", "12 琅币", "原价 20 琅币",
                "郭靖与黄蓉的江湖故事（示例简介）。", "第一回 风雪惊变", "第四回 黑风双煞", "示例评论：演播很好听。")));
        // the toolbar's share action shows 分享
        TextView share = controller.get().findViewById(R.id.book_details_share);
        // Index 0 of getCompoundDrawables is the left drawable. Its shadow reports the resource it
        // was created from.
        assertEquals(R.drawable.ic_share, shadowOf(share.getCompoundDrawables()[0]).getCreatedFromResId());
        // the header's texts are light on its darkened cover; a section's time and size stand 8dp apart
        for (int id : new int[] {R.id.book_head_title, R.id.book_tv_recorder, R.id.book_head_description}) {
            int color = ((TextView) controller.get().findViewById(id)).getCurrentTextColor();
            // The channel sum must exceed 3 × 0xc0 = 576. White (765) passes, while grey at 0xc0
            // per channel (576) fails because the comparison is strict.
            assertTrue(Integer.toHexString(color), Color.red(color) + Color.green(color) + Color.blue(color) > 3 * 0xc0);
        }
        View time = controller.get().findViewById(R.id.tv_time);
        View size = controller.get().findViewById(R.id.tv_size);
        // findViewById returns the first match, so this checks the first section row. The 8dp gap
        // is scaled by density: at 2.0, size must start at least 16 px right of time's right edge.
        assertTrue(size.getLeft() - time.getRight() >= 8 * time.getResources().getDisplayMetrics().density);

        // 周边 lists the book's merchandise, priced in yuan
        View decor = controller.get().getWindow().getDecorView();
        ((View) AppHost.find(decor, "周边").getParent()).performClick();
        // The click went to the parent of the view showing 周边. The list must then show the item's
        // name, description and a price in yuan.
        assertTrue(AppHost.settle(10000,
                () -> AppHost.texts(decor).containsAll(Arrays.asList("射雕英雄传（纸质书，示例）", "示例商品：四册平装", "￥168.00"))));
    }

    @Test
    public void buyingIsRefusedWithoutLoginOrCredit() {
        controller = open("101", false, "射雕英雄传", "第一回 风雪惊变");
        TextView buy = controller.get().findViewById(R.id.book_head_buy);

        buy.performClick();
        // The first click only opens the confirmation naming the price of 12. Confirming as a
        // guest must toast 请先登录.
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("确定购买套装《射雕英雄传》吗？需要 12 琅币"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(AppHost.settle(10000, () -> AppHost.toasts().toString().contains("请先登录")));

        // The same button is tried again after signUp. The test expects the new account to lack
        // the 12 needed, so the refusal must say 余额不足.
        AppHost.signUp();
        buy.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(AppHost.settle(10000, () -> AppHost.toasts().toString().contains("余额不足")));
        // A further settle whose condition is always false runs before checking two things: the
        // button never switched to 已购买, and the server still reports has_purchased false.
        AppHost.settle(1000, () -> false);
        assertFalse("已购买".equals(buy.getText().toString()));
        assertFalse(serverCopy("101").has_purchased);
    }

    @Test
    public void aPullToRefreshShowsTheDescriptionCollapsedAgain() {
        controller = open("101", false, "射雕英雄传", "第一回 风雪惊变");
        BookDetailsActivityV3 activity = controller.get();
        TextView more = activity.findViewById(R.id.book_head_des_more);
        // Expanding the description turns the toggle's text into R.string.up. The refresh must set
        // it back to R.string.expand.
        more.performClick();
        assertEquals(activity.getString(R.string.up), more.getText().toString());

        ((SmartRefreshLayout) activity.findViewById(R.id.book_smart_refresh)).autoRefresh();
        // settle's result is unused. The assertEquals after it reports the actual text on failure.
        AppHost.settle(5000, () -> activity.getString(R.string.expand).equals(more.getText().toString()));
        assertEquals(activity.getString(R.string.expand), more.getText().toString());
    }
}
