/*
 * Exercises the My tab inside MainActivity. openMyTab builds the main screen and switches to the
 * tab, and text reads a TextView by id. A new account's header must show its nickname, a zero
 * balance and zero records. When logged out, each guarded entry raises a login prompt dialog
 * instead of starting an activity. A stored Play purchase is sent for validation and refused; it
 * stays in preferences and nothing is credited.
 */
package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.helper.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyselfFragmentTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static MainActivity openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.radio_myself).performClick();
        return main;
    }

    @Test
    public void headerShowsTheAccountFromTheServer() {
        LoginTo me = AppHost.signUp("j1");
        MainActivity main = openMyTab();

        // A records field starting with 0 is taken as the sign that the account data has been
        // shown, and the other header fields are read after it.
        AppHost.settle(10000, () -> text(main, R.id.trading_records).startsWith("0"));
        assertEquals(me.nickname, text(main, R.id.account_nickname));
        // Expects 0, the currency word, any whitespace, then the balance label, so a line break in
        // the layout still matches.
        assertTrue(text(main, R.id.account_money), text(main, R.id.account_money).matches("0琅币\\s*余额"));
        assertTrue(text(main, R.id.trading_records), text(main, R.id.trading_records).startsWith("0"));
        assertEquals("每日签到", text(main, R.id.my_check));
        assertFalse(text(main, R.id.tv_vip).contains("VIP"));
    }

    @Test
    public void loggedOutEntriesAskForLoginInsteadOfOpening() {
        MainActivity main = openMyTab();
        assertEquals("登录/注册", text(main, R.id.account_nickname));

        // Each entry must raise its own dialog; dismissing it keeps a later pass from finding an
        // earlier dialog still showing.
        for (int entry : new int[]{R.id.myself_like, R.id.account_money, R.id.my_check, R.id.play_history}) {
            main.findViewById(entry).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog != null && dialog.isShowing());
            assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("请先注册或登录"));
            dialog.dismiss();
        }
        // After all four taps, no activity has been started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** K4: a Play purchase stored before validation is sent on the next My tab; the server refuses it, so it stays stored and nothing is credited. */
    @Test
    public void pendingPlayPurchaseIsRefusedAndKeptForRetry() {
        AppHost.signUp("k4");
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        // The purchase JSON and signature are stored under the keys the tab reads, before the tab
        // is opened.
        prefs.put("googleOriginalJson", "{\"orderId\":\"GPA.1234\",\"productId\":\"coins_60\",\"purchaseToken\":\"tok\"}");
        prefs.put("googleSignature", "c2lnbmF0dXJl");
        try {
            MainActivity main = openMyTab();
            // String.valueOf turns a missing toast into the text "null", so startsWith cannot
            // throw while waiting.
            AppHost.settle(10000, () -> String.valueOf(AppHost.lastToast()).startsWith("支付校验失败"));
            assertTrue(AppHost.lastToast(), AppHost.lastToast().startsWith("支付校验失败"));
            // The signature is still stored after the refusal, which leaves the purchase in place
            // for a later retry.
            assertEquals("c2lnbmF0dXJl", prefs.getString("googleSignature", "null"));
            assertTrue(text(main, R.id.account_money), text(main, R.id.account_money).startsWith("0琅币"));
        } finally {
            // Removed in finally so the pending purchase cannot carry into later tests, even when
            // an assertion fails.
            prefs.remove("googleOriginalJson");
            prefs.remove("googleSignature");
        }
    }
}
