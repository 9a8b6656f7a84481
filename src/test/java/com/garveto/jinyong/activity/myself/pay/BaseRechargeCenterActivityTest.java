/*
 * Checks the base recharge center opened with payMethod 0, once for a signed-up user and once
 * logged out. With a user, the test waits for the product grid, the balance and the tip text from
 * the server, then follows the second product to PayWayActivity and the top-right text to
 * RechargeCodeActivity. Logged out, the balance must read as not logged in, and tapping a product
 * must raise a login dialog instead of starting an activity.
 */
package com.garveto.jinyong.activity.myself.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseRechargeCenterActivityTest {

    /**
     * Both tests open the screen with payMethod 0; the V3 recharge test uses 1.
     */
    private static BaseRechargeCenterActivity open() {
        return Robolectric.buildActivity(BaseRechargeCenterActivity.class,
                new Intent().putExtra("payMethod", 0)).setup().get();
    }

    @Test
    public void showsBalanceProductsAndTipAndOpensPayWay() {
        AppHost.signUp("k1");
        BaseRechargeCenterActivity center = open();
        GridView grid = center.findViewById(R.id.recharge_center_listview);
        TextView balance = center.findViewById(R.id.tv_balance);
        TextView tips = center.findViewById(R.id.tv_tips);
        // The settle result is ignored here; the asserts that follow report which of the three
        // conditions failed.
        AppHost.settle(10000, () -> grid.getChildCount() == 2 && balance.getText().toString().equals("余额：0琅币")
                && tips.getText().toString().startsWith("本测试服务器"));
        assertEquals("余额：0琅币", balance.getText().toString());
        assertEquals("本测试服务器不接受任何支付，充值不会到账。", tips.getText().toString());
        // The texts are flattened cell by cell, each with its coin amount, price and bracketed
        // number, so two cells give six strings.
        assertEquals(List.of("60 琅币", "6 元", "(60)", "300 琅币", "30 元", "(300)"), AppHost.texts(grid));

        // The click listener sits on the cell's ll child, not on the cell. The second cell is the
        // 30 元 product, so the intent carries productId "32" and price 30.0.
        grid.getChildAt(1).findViewById(R.id.ll).performClick();
        Intent payWay = shadowOf(center).getNextStartedActivity();
        assertEquals(PayWayActivity.class.getName(), payWay.getComponent().getClassName());
        assertEquals("32", payWay.getStringExtra("productId"));
        assertEquals(30.0, payWay.getDoubleExtra("price", 0), 0);

        center.findViewById(R.id.text_right).performClick();
        assertEquals(RechargeCodeActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutSeesNoBalanceAndProductsAskForLogin() {
        BaseRechargeCenterActivity center = open();
        GridView grid = center.findViewById(R.id.recharge_center_listview);
        // The balance is read only after the grid fills, by which point the screen has had its
        // server answer.
        AppHost.settle(10000, () -> grid.getChildCount() == 2);
        assertEquals("未登录", ((TextView) center.findViewById(R.id.tv_balance)).getText().toString());

        grid.getChildAt(0).findViewById(R.id.ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("请先注册或登录"));
        // Null means the login dialog replaced the navigation and no activity was started.
        assertNull(shadowOf(center).getNextStartedActivity());
    }
}
