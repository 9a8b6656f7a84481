/*
 * Settings screen that shows whether teenager mode is on and offers one button to start turning it
 * on or off. A click calls Navigator.openSetTeenagerModePwd with "open" when the mode is off and
 * "close" when it is on. onResume reads the state again from TeenagerModeManager and resets the
 * button label and title, so coming back from the password screens shows the new state.
 */
package com.garveto.jinyong.activity.teenager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseActivity;

public class SetTeenagerModeActivity extends BaseActivity implements View.OnClickListener {

    TextView titleView;
    Button openButton;

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initListeners() {
        enableBackButton();
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        openButton = (Button) findViewById(R.id.btn_open);
        openButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_set_teenager_mode;
    }

    @Override
    public void onClick(View v) {
        // Only btn_open is handled; clicks from any other view are ignored.
        int id = v.getId();
        if(id==R.id.btn_open){
            if(!TeenagerModeManager.getInstance().isOpen()){
                Navigator.openSetTeenagerModePwd(context, "open");
            }else{
                Navigator.openSetTeenagerModePwd(context,"close");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check is repeated on every resume rather than once at creation, because the state
        // can change on the screens this one opens.
        if(!TeenagerModeManager.getInstance().isOpen()){
            openButton.setText(R.string.open_teenager_mode);
            titleView.setText(R.string.teenager_mode_no_open);
        }else{
            openButton.setText(R.string.close_teenager_mode);
            titleView.setText(R.string.teenager_mode_open_success);
        }
    }

}
