/*
 * Opens RechargeCenterV3Activity with payMethod 1 for a signed-up user and waits for the balance
 * text. It then checks that the loading dialog is still showing and that the product grid has no
 * cells, since no buyable product ever arrives.
 */
package com.garveto.jinyong.activity.myself.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Google channel: the balance shows, but with Play billing unavailable no product becomes buyable. */
@RunWith(RobolectricTestRunner.class)
public class RechargeCenterV3ActivityTest {

    @Test
    public void billingUnavailableOffersNothingToBuy() {
        AppHost.signUp("k3");
        RechargeCenterV3Activity center = Robolectric.buildActivity(RechargeCenterV3Activity.class,
                new Intent().putExtra("payMethod", 1)).setup().get();
        TextView balance = center.findViewById(R.id.tv_balance);
        // Only the balance is waited for; the loading dialog is expected to stay up after it.
        AppHost.settle(10000, () -> balance.getText().toString().equals("余额：0琅币"));
        assertEquals("余额：0琅币", balance.getText().toString());

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(AppHost.texts(loading.getWindow().getDecorView()).contains("正在加载…"));
        // No cells means no product was offered to tap.
        assertEquals(0, ((GridView) center.findViewById(R.id.recharge_center_listview)).getChildCount());
    }
}
