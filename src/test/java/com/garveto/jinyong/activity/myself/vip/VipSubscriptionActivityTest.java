/*
 * Opens the VIP screen for a new account, waits for the plan list, and checks both plans with
 * their prices and the non-member label. It then taps a plan card, scrolls to the item holding the
 * confirm button and presses it twice. Cancelling the agreement dialog must start nothing;
 * accepting it must start PayWayActivity with the yearly plan's product id and price.
 */
package com.garveto.jinyong.activity.myself.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.pay.PayWayActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A new account is not VIP and sees the plans; buying a plan needs the agreement: refusing buys nothing, agreeing goes to payment. */
@RunWith(RobolectricTestRunner.class)
public class VipSubscriptionActivityTest {

    @Test
    public void plansGoToPaymentOnlyAfterTheAgreement() {
        AppHost.signUp("k5");
        VipSubscriptionActivity vip = Robolectric.buildActivity(VipSubscriptionActivity.class).setup().get();
        RecyclerView plans = vip.findViewById(R.id.member_benefits_listview);
        // Plans come from the server, so the list is polled until both plan names appear.
        AppHost.settle(10000, () -> AppHost.texts(plans).containsAll(List.of("月度会员", "年度会员")));
        assertTrue(AppHost.texts(plans).toString(), AppHost.texts(plans).containsAll(List.of("月度会员", "价格：30.00 元",
                "年度会员", "价格：298.00 元")));
        assertTrue(AppHost.texts(vip.getWindow().getDecorView()).contains("未开通会员"));

        // Selects the card at adapter position 1; the final intent's 298.0 price ties this choice
        // to the yearly plan.
        plans.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardview).performClick();
        // Position 2 may lie off screen, and RecyclerView has a holder only for laid-out
        // positions, so the test scrolls and waits for the holder.
        plans.scrollToPosition(2);
        AppHost.settle(2000, () -> plans.findViewHolderForAdapterPosition(2) != null);
        // The confirm view is kept and pressed again below, which relies on that item not being
        // rebound in between.
        View confirm = plans.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_confirm);
        confirm.performClick();
        // tv_cancle, as the layout spells it, dismisses the agreement without buying.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        // Null means refusing the agreement started no payment.
        assertNull(shadowOf(vip).getNextStartedActivity());

        // The second press of the same button reopens the agreement dialog, this time to be
        // accepted.
        confirm.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent payWay = shadowOf(vip).getNextStartedActivity();
        assertEquals(PayWayActivity.class.getName(), payWay.getComponent().getClassName());
        assertEquals("42", payWay.getStringExtra("productId"));
        assertEquals(298.0, payWay.getDoubleExtra("price", 0), 0);
    }
}
