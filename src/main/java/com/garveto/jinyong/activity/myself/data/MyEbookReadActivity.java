/*
 * Shows a screen with the my-ebook-read title and a back button over its own layout; it loads no
 * data and sets up no views of its own.
 */
package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;

import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseActivity;

public class MyEbookReadActivity extends BaseActivity {
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.my_ebook_read));
        enableBackButton();
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_ebook_read;
    }
}
