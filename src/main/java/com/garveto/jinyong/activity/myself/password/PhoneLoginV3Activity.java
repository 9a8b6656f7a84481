/*
 * Shows the phone login screen as two top tabs, SMS-code login and then password login, drawn edge
 * to edge under a transparent status bar. It opens with a dialog-style enter animation. The back
 * image and the back key both call closeActivity, which plays the matching exit animation.
 */
package com.garveto.jinyong.activity.myself.password;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseTopTabActivity;

public class PhoneLoginV3Activity extends BaseTopTabActivity {

    public static final String LOGIN_ACTION = "com.garveto.jinyong.LOGIN1";

    @Override
    public int getLayoutId2() {
        return R.layout.activity_phone_login_v3;
    }


    //设置沉浸式状态栏
    private void setStatusBarTransparent() {
        Window win = getWindow();
        // The translucent flags are cleared first because they would override the colour set
        // below, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take
        // effect.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        win.clearFlags(bits);
        // These flags let the content extend under the status bar, so the layout has to leave room
        // for the bar itself.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTabMode(0);
        super.initData(savedInstanceState);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    @Override
    public void initTabs() {
        titles.add(getString(R.string.phone_code_login));
        titles.add(getString(R.string.password_login));
        // Fragments are added in the same order as the titles above, since the two lists are
        // paired by index.
        fragments.add(PhoneCodeLoginFragment.newInstance());
        fragments.add(PhonePwdLoginFragment.newInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        // Called right after creation so this enter animation replaces the default one.
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    public void closeActivity() {
        finish();
        // Called after finish so this exit animation replaces the default closing transition.
        overridePendingTransition(0, R.anim.dialog_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            closeActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
