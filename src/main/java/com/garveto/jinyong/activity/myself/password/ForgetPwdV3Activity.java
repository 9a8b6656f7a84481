/*
 * Hosts the two ways to recover a password as top tabs, phone first and email second, with a back
 * button and a title.
 */
package com.garveto.jinyong.activity.myself.password;

import android.os.Bundle;

import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseTopTabActivity;

public class ForgetPwdV3Activity extends BaseTopTabActivity {

    @Override
    public int getLayoutId2() {
        return R.layout.activity_forget_pwd_v3;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Titles and fragments are paired by index, so both lists must be filled in the same order.
     */
    @Override
    public void initTabs() {
        titles.add(getString(R.string.rb_phone_find));
        titles.add(getString(R.string.rb_email_find));
        fragments.add(PhoneFindPassWordFragment.newInstance());
        fragments.add(EmailFindPassWordFragment.newInstance());
    }

    @Override
    public void initListeners() {
        enableBackButton();
        setTitleText(getString(R.string.title_forget_password));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
