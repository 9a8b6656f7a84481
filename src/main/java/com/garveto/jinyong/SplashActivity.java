package com.garveto.jinyong;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher: sets SplashTask going, which checks the signature and opens the next screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().post(new SplashTask(this));
    }
}
