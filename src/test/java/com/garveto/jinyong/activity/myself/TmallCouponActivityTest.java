/*
 * Checks that coupons fetched by Main are offered only where their category fits. The cached
 * coupons are cleared, Main is built, and the test waits until Main stores its own fetched list.
 * Screens Main opened by itself are then drained. Next, Navigator is asked for two coupons: the
 * paid one for product 31 starts nothing, while the signup one opens the coupon screen, whose
 * button starts a view intent for the coupon page on the test server.
 */
package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.utils.TmallCouponUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Coupons fetched by Main are offered where their category fits: the signup coupon shows and links out; a paid coupon for an unlisted product is not offered. */
@RunWith(RobolectricTestRunner.class)
public class TmallCouponActivityTest {

    @Test
    public void signupCouponShowsAndOpensItsLink() {
        // Removing the cached key makes the wait below depend on Main's own fetch, not on coupons
        // left by an earlier test.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).remove("tmall_coupons");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The getter gives the string "null" while nothing is stored, so the wait ends once Main
        // has saved the fetched coupons.
        AppHost.settle(10000, () -> !"null".equals(TmallCouponUtils.getCouponsJson(main)));
        // Each call removes one started intent, so the loop ends with none left and the null check
        // below sees only what openTmallCoupon starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens Main opened by itself (daily pop-up)
        }

        Navigator.openTmallCoupon(main, "paid", -1, "31");
        assertNull(shadowOf(main).getNextStartedActivity());

        Navigator.openTmallCoupon(main, "signup", -1, null);
        Intent offer = shadowOf(main).getNextStartedActivity();
        assertEquals(TmallCouponActivity.class.getName(), offer.getComponent().getClassName());
        TmallCouponActivity coupon = Robolectric.buildActivity(TmallCouponActivity.class, offer).setup().get();
        assertTrue(AppHost.texts(coupon.getWindow().getDecorView()).toString(),
                AppHost.texts(coupon.getWindow().getDecorView()).containsAll(List.of("示例优惠券", "仅作演示，不可使用")));

        coupon.findViewById(R.id.tv_go_tmall).performClick();
        Intent link = shadowOf(coupon).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The expected link is built from the jinyong.server system property, so it follows
        // whichever server the tests point at.
        assertEquals(System.getProperty("jinyong.server") + "/static/coupon-1.html", link.getDataString());
    }
}
