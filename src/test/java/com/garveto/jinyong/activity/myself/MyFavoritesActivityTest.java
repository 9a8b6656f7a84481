/*
 * Signs up, favorites event 802 through EventModelImpl, then opens MyFavoritesActivity and waits
 * for that event's title to appear. Tapping the first row must open UnderwordDetailsActivity with
 * eventId 802, which ties the list entry back to the favorited event.
 */
package com.garveto.jinyong.activity.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.activity.underworld.UnderwordDetailsActivity;
import com.garveto.jinyong.activity.underworld.impl.EventModelImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An event favorited through its detail screen's model is listed under My favorites and opens its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoritesActivityTest {

    @Test
    public void favoritedEventIsListedAndOpens() {
        AppHost.signUp("j4");
        // The favorite is made before the list screen is built, so its first load already includes
        // it.
        AppHost.<RetrofitNetNullEntity>await(cb -> new EventModelImpl().favorite("802", cb));

        MyFavoritesActivity favorites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        // The value settle returns is not checked; the assertion below repeats the check so that a
        // failure lists the shown texts.
        AppHost.settle(10000, () -> AppHost.texts(favorites.getWindow().getDecorView()).contains("武侠配音大赛（示例活动）"));
        assertTrue(AppHost.texts(favorites.getWindow().getDecorView()).toString(),
                AppHost.texts(favorites.getWindow().getDecorView()).contains("武侠配音大赛（示例活动）"));

        RecyclerView list = favorites.findViewById(R.id.recycler_view);
        // The click goes to the row's ll view, and the started intent is then inspected.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        Intent next = shadowOf(favorites).getNextStartedActivity();
        assertEquals(UnderwordDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("802", next.getStringExtra("eventId"));
    }
}
