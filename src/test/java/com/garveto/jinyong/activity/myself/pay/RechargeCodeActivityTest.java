/*
 * Enters two codes on RechargeCodeActivity for a signed-up user. The short code must raise a
 * prompt dialog on the screen itself. The full-length code goes to the server, must end in a
 * refusal toast without opening a dialog, and must leave the balance at zero as a fresh user info
 * request reports.
 */
package com.garveto.jinyong.activity.myself.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.UserRepository;

import io.reactivex.disposables.CompositeDisposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A code under 16 characters is stopped on the screen; a full-length code is refused by the server and credits nothing. */
@RunWith(RobolectricTestRunner.class)
public class RechargeCodeActivityTest {

    @Test
    public void codesAreRefusedAndNothingIsCredited() {
        AppHost.signUp("k6");
        RechargeCodeActivity redeem = Robolectric.buildActivity(RechargeCodeActivity.class).setup().get();
        EditText code = redeem.findViewById(R.id.recharge_code);

        code.setText("ABC123");
        redeem.findViewById(R.id.btn_go_exchange).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The assert message is the dialog's own texts, so a failure shows what the dialog did
        // say.
        assertTrue(AppHost.texts(prompt.getWindow().getDecorView()).toString(),
                AppHost.texts(prompt.getWindow().getDecorView()).contains("请输入充值码"));
        // Dismissed so the identity check below can tell whether the server path opened a dialog
        // of its own.
        prompt.dismiss();

        // Sixteen letters and digits plus three dashes, so this code is full length and passes the
        // screen's check.
        code.setText("ABCD-1234-EFGH-5678");
        redeem.findViewById(R.id.btn_go_exchange).performClick();
        AppHost.settle(10000, () -> "兑换码无效".equals(AppHost.lastToast()));
        assertEquals("兑换码无效", AppHost.lastToast());
        // Identity comparison: the latest dialog is still the dismissed prompt, so the refused
        // code raised no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() == prompt);
        LoginTo me = AppHost.await(cb -> new UserRepository(ApiClient.getInstance(), new CompositeDisposable()).fetchUserInfo(cb));
        assertEquals(0, me.balance);
    }
}
