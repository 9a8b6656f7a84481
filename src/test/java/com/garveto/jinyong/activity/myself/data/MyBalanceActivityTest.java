/*
 * Checks that a user with no balance cannot buy, and that the refusal changes nothing. A new
 * user's balance screen must read 0琅币. A direct buyBook call must fail with a message giving the
 * price and the balance. The transaction log's two tabs must both show their empty view, and a
 * second balance screen must still read 0 with its ll_more section hidden.
 */
package com.garveto.jinyong.activity.myself.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.BookRepository;

import io.reactivex.disposables.CompositeDisposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With a zero balance a purchase is refused with a message; the balance stays 0 and no transaction is logged. */
@RunWith(RobolectricTestRunner.class)
public class MyBalanceActivityTest {

    /**
     * Visibility of the empty-state view in the fragment shown under the given tab index.
     */
    private static int emptyView(MyTransactionLogsActivity logs, int tab) {
        return logs.fragments.get(tab).getView().findViewById(R.id.rl_empty).getVisibility();
    }

    @Test
    public void refusedPurchaseLeavesBalanceAndLogsEmpty() {
        AppHost.signUp("j9");
        MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        TextView shown = balance.findViewById(R.id.tv_balance);
        // The balance is loaded after setup, so the text is polled until it reads 0琅币.
        AppHost.settle(10000, () -> shown.getText().toString().equals("0琅币"));
        assertEquals("0琅币", shown.getText().toString());

        // A one-element array lets the anonymous callback record its outcome, either the data or
        // the error, for the wait below to see.
        Object[] answer = new Object[1];
        new BookRepository(ApiClient.getInstance(), balance.getDisposables()).buyBook(new BuyRawEntity("book", "101"),
                new com.garveto.jinyong.v3.base.ResultCallback<BuySuccessTo>() {
                    public void onSuccess(BuySuccessTo data) { answer[0] = data; }
                    public void onFailure(Throwable t, Boolean parsed) { answer[0] = t; }
                });
        AppHost.settle(10000, () -> answer[0] != null);
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof Throwable);
        // The toast gives the price, 12, and the balance, 0, of the refused purchase.
        assertEquals("余额不足，请先充值（需要 12 琅币，当前 0 琅币）", AppHost.lastToast());


        MyTransactionLogsActivity logs = Robolectric.buildActivity(MyTransactionLogsActivity.class).setup().get();
        // Both tabs must reach their empty state, showing that the refused purchase logged nothing
        // on either.
        AppHost.settle(10000, () -> emptyView(logs, 0) == View.VISIBLE && emptyView(logs, 1) == View.VISIBLE);
        assertEquals(View.VISIBLE, emptyView(logs, 0));
        assertEquals(View.VISIBLE, emptyView(logs, 1));
        MyBalanceActivity again = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        AppHost.settle(10000, () -> ((TextView) again.findViewById(R.id.tv_balance)).getText().toString().equals("0琅币"));
        assertEquals("0琅币", ((TextView) again.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.ll_more).getVisibility());
    }
}
