/*
 * Shows the timer choices as a full-width, content-height window that slides in and out with
 * dialog animations. The last choice is kept in private shared preferences. initViews makes a tap
 * on the root layout or the cancel button close the screen. initData gives each radio button its
 * timer value as its id, restores the saved choice, and only then attaches the checked-change
 * listener. Picking an option runs onCheckedChanged and then saveTimerValue, which stores the
 * value, posts it on two event channels, sets the activity result and closes.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.garveto.jinyong.R;
import com.garveto.jinyong.eventBusEvent.IntCounterEvent;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.EventWrapper;

import org.greenrobot.eventbus.EventBus;

public class TimerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * The values in radio-button order: minutes, with 0 for no timer and -1 for the last choice.
     * initData reaches the buttons by position, so the group's first six children must be those
     * buttons in this same order.
     */
    public final static int[] TIMER_OPTIONS = {0, 10, 30, 60, 120, -1};
    /**
     * Serves as the log tag, the preferences file name and the key inside that file.
     */
    public final static String TAG = TimerActivity.class.getSimpleName();
    RelativeLayout rootLayout;
    RadioGroup timerGroup;
    Button cancelButton;


    @Override
    public int getLayoutId2() {
        return R.layout.activity_timer;
    }

    @Override
    public void initViews() {
        timerGroup = (RadioGroup) findViewById(R.id.timer_group);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        rootLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // each radio button's id is its timer value, so the checked id is the stored value
        for (int i = 0; i < TIMER_OPTIONS.length; i++) {
            timerGroup.getChildAt(i).setId(TIMER_OPTIONS[i]);
        }

        // Falls back to 0 when nothing is saved yet, which checks the first button (no timer).
        int selectedId = getSharedPreferences(TAG, MODE_PRIVATE).getInt(TAG, 0);
        if (selectedId == -1) {
            // -1 is View.NO_ID, which check() treats as clearing the group, so check that button directly.
            ((RadioButton) timerGroup.getChildAt(TIMER_OPTIONS.length - 1)).setChecked(true);
        } else {
            timerGroup.check(selectedId);
        }

        // The listener is attached after the saved choice is restored. Otherwise check() would
        // fire onCheckedChanged, which would save again, post events and close the screen as soon
        // as it opens.
        timerGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Width fills the screen and height wraps the content, so the activity appears as a panel
        // rather than a full page.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    private void showStopPlayerToast() {
        ToastUtils.showToast(this, getString(R.string.success_to_stop_player));
    }

    /**
     * Stores the timer value itself (for example 30), not its position in
     * TIMER_OPTIONS.
     */
    private void saveTimerValue(int value) {

        LogUtils.debug(TAG, "index == " + value);

        SharedPreferences.Editor editor = getSharedPreferences(TAG, MODE_PRIVATE).edit();
        editor.putInt(TAG, value);
        editor.commit();

        // The same value goes out twice, once bare on the default EventBus and once wrapped in
        // EventWrapper through EventBusUtils, so subscribers to either form receive it.
        EventBus.getDefault().post(new IntCounterEvent(value));
        EventBusUtils.post(new EventWrapper<>(new IntCounterEvent(value)));
        // The live player opens this screen for its result: minutes, or 100 for the end of the track.
        setResult(RESULT_OK, new Intent().putExtra("checkedId", value == -1 ? 100 : value));

        closeWithAnimation();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        LogUtils.debug("player","发送消息");

        LogUtils.debug(TAG, "checkedId == " + checkedId);

        // The checked id is the timer value itself, because initData set each button's id that
        // way. For example, tapping the 30 button gives 30, which is saved, posted and returned as
        // the result. Only 0 shows the no-alarm toast; every other value shows the stop-player
        // toast.
        switch (checkedId) {
            case 0:
                //不开启定时器
                saveTimerValue(checkedId);
                ToastUtils.showToast(this, getString(R.string.no_alarm));
                break;
            case 10:
                saveTimerValue(checkedId);
                showStopPlayerToast();
                break;
            case 30:
                saveTimerValue(checkedId);
                showStopPlayerToast();
                break;
            case 60:
                saveTimerValue(checkedId);
                showStopPlayerToast();
                break;
            case 120:
                saveTimerValue(checkedId);
                showStopPlayerToast();
                break;
            case -1:
                saveTimerValue(checkedId);
                showStopPlayerToast();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Closing this way saves nothing, so the stored choice and the activity result stay
        // unchanged.
        closeWithAnimation();
    }

    public void closeWithAnimation() {
        finish();
        // Called right after finish() so that the dialog animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

}
