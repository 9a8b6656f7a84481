/*
 * Placeholder screen that only supplies its layout; the view, listener and data hooks are empty.
 */
package com.garveto.jinyong.activity.myself;

import android.os.Bundle;

import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseActivity;

public class ReferalAppActivity extends BaseActivity {
    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_referal_app;
    }
}
