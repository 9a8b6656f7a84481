/*
 * Drives the quiz detail screen's start button twice. With no account logged in, it must show the
 * "请先注册或登录" prompt, and tapping 确定 must lead only to the phone login screen. After AppHost.signUp
 * logs the app in, the same button must open the quiz without a new prompt.
 */
package com.garveto.jinyong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garveto.jinyong.activity.myself.password.PhoneLoginV3Activity;
import com.garveto.jinyong.activity.wuxia.quiz.JinyongQuizActivity;
import com.garveto.jinyong.activity.wuxia.quiz.JinyongQuizDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** MyApplication.checkLogin as the quiz's start button uses it. */
@RunWith(RobolectricTestRunner.class)
public class CheckLoginTest {

    @Test
    public void withoutLoginTheDialogLeadsToLoginAndWithLoginTheQuizOpens() {
        Intent intent = new Intent().putExtra("id", "852");
        JinyongQuizDetailActivity screen = Robolectric.buildActivity(JinyongQuizDetailActivity.class, intent).setup().get();
        View go = screen.findViewById(R.id.btn_go_quiz);
        // The button is tapped only once it is visible. Settle runs the main looper for up to ten
        // seconds while background work goes on.
        AppHost.settle(10000, () -> go.getVisibility() == View.VISIBLE);

        go.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("请先注册或登录"));
        dialog.getWindow().getDecorView().findViewById(R.id.tv_ok).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhoneLoginV3Activity.class.getName(), login.getComponent().getClassName());
        // Tapping 确定 must start exactly one activity, the login screen. A second start would be
        // returned here instead of null.
        assertNull(shadowOf(screen).getNextStartedActivity());

        AppHost.signUp("gate");

        go.performClick();
        // The latest dialog is still the first one, so the logged-in tap showed no new prompt.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(JinyongQuizActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
