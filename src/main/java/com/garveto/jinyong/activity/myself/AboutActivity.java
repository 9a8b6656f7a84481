/*
 * Shows the about screen. initViews looks up the version, notice and link views and sends taps on
 * the features panel to onClick, which opens FeaturesActivity. initData then fills those views, so
 * it needs initViews to have run first or the fields are still null. Both version labels get the
 * same "v"-prefixed version name. The two notice texts have their layout text rewritten as
 * clickable spans, and a format string is filled with the current year.
 */
package com.garveto.jinyong.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.helper.DateUtils;
import com.garveto.jinyong.utils.AppInfoUtils;
import com.garveto.jinyong.utils.LinkSpanFactory;
import com.garveto.jinyong.v3.base.BaseActivity;

/**
 * 关于我们页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{
    TextView versionNameText;
    TextView langruiText;
    TextView appVersionText;
    TextView privateText;
    TextView privateText2;
    public TextView beianText;
    public FrameLayout featuresView;


    @Override
    public void initData(Bundle savedInstanceState) {
        String year = DateUtils.getCurrentYear();
        // The resource string is a format pattern whose placeholder takes the year from DateUtils;
        // the result is set on langruiText at the end of initData.
        String string = String.format(context.getString(R.string.app_langrui), year);


        versionNameText.setText("v" + AppInfoUtils.getVersionName(this));
        appVersionText.setText("v" + AppInfoUtils.getVersionName(this));

        // LinkMovementMethod lets taps on the link spans set below reach their click handlers;
        // without it the spans are drawn but do nothing when tapped.
        privateText.setMovementMethod(LinkMovementMethod.getInstance());
        privateText2.setMovementMethod(LinkMovementMethod.getInstance());

        // The span factories receive the text already in the layout, so the wording stays in the
        // resource and only the links are added here.
        privateText.setText(LinkSpanFactory.createTermsOfUseSpan(context,privateText.getText().toString()));
        privateText2.setText(LinkSpanFactory.createPrivacyPolicySpan(context,privateText2.getText().toString()));
        langruiText.setText(string);

    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.title_about));
        enableBackButton();
    }

    @Override
    public void initViews() {
        versionNameText = (TextView) findViewById(R.id.version_name);
        appVersionText = (TextView) findViewById(R.id.tv_app_version);
        featuresView = (FrameLayout) findViewById(R.id.about_features);
        privateText = (TextView) findViewById(R.id.tv_private);
        privateText2 = (TextView) findViewById(R.id.tv_private2);
        beianText = (TextView)findViewById(R.id.tv_beian);
        langruiText = (TextView)findViewById(R.id.tv_langrui);
        featuresView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_about;
    }

    @Override
    public void onClick(View v) {
        // Only the features panel has this listener; a tap on any other id falls through and the
        // empty Intent is dropped.
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.about_features) {
            intent.setClass(this, FeaturesActivity.class);
            startActivity(intent);
        }


    }
}
