/*
 * Checks the renewal reminder MainActivity shows at start for a lapsed VIP. Each test starts in a
 * fresh process with a newly signed-up account. lapseVip rewrites the stored login so its
 * subscription has ended. reminderOnStart builds MainActivity and searches every shown dialog for
 * the reminder text. The tests cover the OK path to VipSubscriptionActivity, one reminder per
 * process, and the cancel choice stored as vipAlert.
 */
package com.garveto.jinyong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.garveto.jinyong.AppHost;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.vip.VipSubscriptionActivity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.VipExpiredEntity;
import com.garveto.jinyong.v3.repository.UserInfoStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A6. The stand-in server grants VIP only through a paid purchase, so a lapsed VIP is set up as the
 * stored login of a fresh account whose subscription ended yesterday.
 */
@RunWith(RobolectricTestRunner.class)
public class VipExpiryReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshAccount() throws Exception {
        AppHost.freshProcess();
        AppHost.signUp("vip");
    }

    /**
     * The stored login is read, given a subscription that ended at a fixed past time, and saved
     * back. Only local state changes.
     */
    private void lapseVip() {
        LoginTo login = UserInfoStore.getLoginInfo(app);
        login.subscription = new VipExpiredEntity();
        login.subscription.expired_at = "2020-01-01 00:00:00";
        UserInfoStore.saveLoginInfo(app, login);
    }

    /** The reminder among the dialogs the start shows (the offer of a newer build may come with it). */
    private Dialog reminderOnStart() {
        // The reset means only dialogs from this start are searched, so a reminder from an earlier
        // start in the same test is not counted again.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Every shown dialog is checked, not just the latest, because another dialog may be shown
        // after the reminder.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (AppHost.texts(dialog.getWindow().getDecorView()).contains("您的会员已到期，是否续费？")) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aLapsedVipIsAskedToRenewOnStart() {
        lapseVip();
        Dialog reminder = reminderOnStart();
        assertNotNull(reminder);
        reminder.findViewById(R.id.tv_ok).performClick();
        // The OK click must queue VipSubscriptionActivity as the next activity started on the
        // application.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VipSubscriptionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theReminderComesOncePerStartAndNotAfterDontRemindAgain() throws Exception {
        // Before lapseVip the fresh account has no subscription, so no reminder may appear.
        assertNull("never a VIP", reminderOnStart());
        AppHost.freshProcess();
        lapseVip();
        Dialog reminder = reminderOnStart();
        // A second MainActivity in the same process gets no reminder, though the subscription is
        // still lapsed.
        assertNull("same process", reminderOnStart());

        reminder.findViewById(R.id.tv_cancle).performClick();
        // The default true makes this fail if cancel did not write vipAlert as false into
        // configuration.xml.
        assertFalse(app.getSharedPreferences("configuration.xml", 0).getBoolean("vipAlert", true));
        AppHost.freshProcess();
        assertNull("after don't remind again", reminderOnStart());
    }
}
