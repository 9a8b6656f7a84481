/*
 * Opens PayWayActivity as the recharge center would, with product id, price and descriptor extras.
 * The test switches from the default Alipay box to WeChat and presses next. It then waits for the
 * loading dialog to close and checks that the screen stays open, that no success toast appeared,
 * and that the server still reports a zero balance through a fresh UserRepository.
 */
package com.garveto.jinyong.activity.myself.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.UserRepository;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Paying 6 元 for 60 coins by WeChat: the order is made, WeChat answers unavailable, nothing is credited. */
@RunWith(RobolectricTestRunner.class)
public class PayWayActivityTest {

    @Test
    public void wechatOrderIsMadeButNothingIsPaid() {
        AppHost.signUp("k2");
        PayWayActivity pay = Robolectric.buildActivity(PayWayActivity.class, new Intent()
                .putExtra("productId", "31").putExtra("price", 6.0).putExtra("descriptor", "6 元")).setup().get();
        // The price extra 6.0 is shown as "6.0元", next to the descriptor text as passed.
        assertTrue(AppHost.texts(pay.getWindow().getDecorView()).containsAll(List.of("6 元", "6.0元")));
        assertTrue(((CheckBox) pay.findViewById(R.id.ck_alipay)).isChecked());

        // Tapping the WeChat row, not its checkbox, moves the choice, leaving exactly one of the
        // two boxes checked.
        pay.findViewById(R.id.ll_wxpay).performClick();
        assertTrue(((CheckBox) pay.findViewById(R.id.ck_wx)).isChecked());
        assertFalse(((CheckBox) pay.findViewById(R.id.ck_alipay)).isChecked());
        pay.findViewById(R.id.btn_next).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(loading.getWindow().getDecorView()).contains("调取支付中..."));
        // The settle result is ignored; the assert after it repeats the check so a timeout fails
        // there.
        AppHost.settle(10000, () -> !loading.isShowing());
        assertFalse(loading.isShowing());

        assertFalse(pay.isFinishing());
        // String.valueOf turns a null last toast into the text "null", so the check also passes
        // when no toast was shown.
        assertFalse(String.valueOf(AppHost.lastToast()).contains("成功"));
        // AppHost.await turns the callback-style fetchUserInfo into a blocking call, using a new
        // repository with its own CompositeDisposable.
        LoginTo me = AppHost.await(cb -> new UserRepository(ApiClient.getInstance(), new CompositeDisposable()).fetchUserInfo(cb));
        assertEquals(0, me.balance);
    }
}
