/*
 * Checks that DMProductsAdapter, which mixes header rows and product rows, does not reuse a
 * header's view as it is for a product row. Product data comes from JSON through Gson, and getView
 * is called directly with a header view as the convertView.
 */
package com.garveto.jinyong.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.dao.DMProducts;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DMProductsAdapterTest {

    @Test
    public void aHeaderRowReusedForAProductShowsTheProduct() {
        Application app = RuntimeEnvironment.getApplication();
        DMProductsAdapter adapter = new DMProductsAdapter(app);
        // One consumable and one subscription give four rows, so position 3 is the subscription.
        adapter.setData(new Gson().fromJson("{\"consumables\":[{\"id\":1,\"title\":\"射雕英雄传\",\"price\":9.9}],"
                + "\"subscriptions\":[{\"id\":2,\"title\":\"月度会员\",\"price\":30}]}", DMProducts.class));
        FrameLayout parent = new FrameLayout(app);

        // rows: header, the consumable, header, the subscription; the list hands a scrolled-off
        // header back as the view to reuse
        View header = adapter.getView(0, null, parent);
        View row = adapter.getView(3, header, parent);
        // tv_title must exist in the returned row, so the adapter has to bind a product layout
        // here and not the header it was given.
        assertEquals("月度会员", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }
}
