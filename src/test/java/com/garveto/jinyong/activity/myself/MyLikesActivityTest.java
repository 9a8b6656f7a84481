/*
 * Signs up, likes event 801 through EventModelImpl, then opens MyLikesActivity and waits for that
 * event's title to appear. Tapping the first row must open UnderwordDetailsActivity with eventId
 * 801, which ties the list entry back to the liked event.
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

/** An event liked through its detail screen's model is listed under My likes and opens its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MyLikesActivityTest {

    @Test
    public void likedEventIsListedAndOpens() {
        AppHost.signUp("j3");
        // The like is made before the list screen is built, so its first load already includes it.
        AppHost.<RetrofitNetNullEntity>await(cb -> new EventModelImpl().addLikeEvent("801", cb));

        MyLikesActivity likes = Robolectric.buildActivity(MyLikesActivity.class).setup().get();
        // The value settle returns is not checked; the assertion below repeats the check so that a
        // failure lists the shown texts.
        AppHost.settle(10000, () -> AppHost.texts(likes.getWindow().getDecorView()).contains("金庸听书会（示例活动）"));
        assertTrue(AppHost.texts(likes.getWindow().getDecorView()).toString(),
                AppHost.texts(likes.getWindow().getDecorView()).contains("金庸听书会（示例活动）"));

        RecyclerView list = likes.findViewById(R.id.recycler_view);
        // The click goes to the row's ll view, and the started intent is then inspected.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        Intent next = shadowOf(likes).getNextStartedActivity();
        assertEquals(UnderwordDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("801", next.getStringExtra("eventId"));
    }
}
