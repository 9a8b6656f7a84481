/*
 * Screen subclass that returns layout id 0 and leaves the title bar untouched.
 */
package com.garveto.jinyong.activity.myself.password;

import com.garveto.jinyong.activity.BaseActivity;

public class SocialBindPhoneActivity extends BaseActivity {
    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public void setTitleBar() {

    }
}
