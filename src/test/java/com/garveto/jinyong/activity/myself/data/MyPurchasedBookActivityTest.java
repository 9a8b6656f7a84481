/*
 * Signs up a new account, opens the purchased-books screen, and waits until both of its first two
 * fragments show their empty view.
 */
package com.garveto.jinyong.activity.myself.data;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new account (balance zero, nothing bought) sees both purchase tabs answer empty. */
@RunWith(RobolectricTestRunner.class)
public class MyPurchasedBookActivityTest {

    /**
     * Reads the visibility of rl_empty in the fragment at the given index of the activity's
     * fragments list. The fragment's view must already exist, or getView fails.
     */
    private static int emptyView(MyPurchasedBookActivity purchased, int tab) {
        return purchased.fragments.get(tab).getView().findViewById(R.id.rl_empty).getVisibility();
    }

    @Test
    public void nothingBoughtShowsEmptyTabs() {
        AppHost.signUp("j8");
        MyPurchasedBookActivity purchased = Robolectric.buildActivity(MyPurchasedBookActivity.class).setup().get();
        // Both tabs are awaited in one condition with a limit of 10000. They are then asserted
        // separately, so a failure names the tab.
        AppHost.settle(10000, () -> emptyView(purchased, 0) == View.VISIBLE && emptyView(purchased, 1) == View.VISIBLE);
        assertEquals(View.VISIBLE, emptyView(purchased, 0));
        assertEquals(View.VISIBLE, emptyView(purchased, 1));
    }
}
