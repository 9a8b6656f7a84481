/*
 * Blocking screen that shows the time period from TeenagerModeManager. The back key is swallowed,
 * and the only exit is the close button. That button opens SetTeenagerModePwdActivity with type
 * "overTimeClose" under request code 1. When that screen returns RESULT_OK for request 1, meaning
 * the password closed the mode, this screen finishes as well.
 */
package com.garveto.jinyong.activity.teenager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.widget.NoSpaceTextView;

public class TeenagerModeOverTimeActivity extends BaseActivity implements View.OnClickListener {

    NoSpaceTextView overTimeView;
    Button closeButton;

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        overTimeView = (NoSpaceTextView) findViewById(R.id.tv_over_time);
        closeButton = (Button) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_teenager_mode_overtime;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the password screen with back gives RESULT_CANCELED, so this screen stays up;
        // both checks must hold before it finishes.
        if(resultCode== Activity.RESULT_OK && requestCode==1){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.btn_close){
            Intent intent = new Intent(context,SetTeenagerModePwdActivity.class);
            intent.putExtra("type","overTimeClose");
            // Request code 1 must match the value checked in onActivityResult.
            startActivityForResult(intent,1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed so this screen can only be left by closing teenager mode.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // overTimeView is used right after super.onCreate, so it must already be assigned by then;
        // a null period leaves the layout's own text in place.
        String timePeriod = TeenagerModeManager.getInstance().getTimePeriod(context);
        if(timePeriod!=null){
            overTimeView.setText(timePeriod);
        }
    }
}
