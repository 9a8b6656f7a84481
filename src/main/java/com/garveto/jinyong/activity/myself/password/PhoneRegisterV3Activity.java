/*
 * A host activity for the registration fragment: it sets the back button and register title, and
 * initData places PhoneRegisterV3Fragment into the content container.
 */
package com.garveto.jinyong.activity.myself.password;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseActivity;

public class PhoneRegisterV3Activity extends BaseActivity {

    RelativeLayout contentLayout;

    /**
     * Uses R.id.content, the same container initViews looks up, so the layout must provide it.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        replaceFragment(PhoneRegisterV3Fragment.newInstance(), R.id.content);
    }

    @Override
    public void initListeners() {
        enableBackButton();
        setTitleText(getString(R.string.btn_register));
    }

    @Override
    public void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.content);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_phone_register_v3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
