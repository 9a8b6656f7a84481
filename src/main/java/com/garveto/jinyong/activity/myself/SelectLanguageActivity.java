/*
 * Lets the user pick simplified ("zhs") or traditional ("zht") Chinese and saves the choice from
 * the title bar. `initData` preselects the stored language, and the row click handler moves the
 * checkmark and updates `selectedLanguage`. Save passes that value to
 * `MyApplication.saveLanguage`, starts `MainActivity` and finishes this screen.
 */
package com.garveto.jinyong.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.v3.base.BaseActivity;

public class SelectLanguageActivity extends BaseActivity implements View.OnClickListener {

    TextView traditionalView;
    TextView simplifiedView;
    TextView saveButton;

    /**
     * After `initData` it always holds "zhs" or "zht", so Save never passes null to
     * `saveLanguage`.
     */
    private String selectedLanguage = null;

    @Override
    public void initViews() {
        saveButton = (TextView) findViewById( R.id.text_right);
        simplifiedView = (TextView) findViewById(R.id.language_simplified);
        traditionalView = (TextView) findViewById(R.id.language_traditional);
        simplifiedView.setOnClickListener(this);
        traditionalView.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.title_select_language));
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText( getString(R.string.titlebar_save) );
        saveButton.setOnClickListener(createSaveClickListener());
        enableBackButton();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String oldLan = MyApplication.getLanguage();
        // Only an exact "zhs" selects simplified. Any other stored value, including null, falls
        // through to traditional.
        if ("zhs".equals(oldLan))
        {
            selectedLanguage = "zhs";
            // Only the chosen row gets the checkmark here; the other keeps its layout default
            // until a row is tapped.
            simplifiedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.language_select, 0);
        }
        else
        {
            selectedLanguage = "zht";
            traditionalView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.language_select, 0);
        }
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_select_language;
    }

    private View.OnClickListener createSaveClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication baseApp = MyApplication.getInstance();
                // Nothing is saved until Save is pressed. Tapping rows and then going back leaves
                // the stored language unchanged.
                baseApp.saveLanguage(selectedLanguage);

                Intent sintent = new Intent();
                sintent.setClass(context, MainActivity.class);
                sintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                sintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(sintent);
                finish();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_simplified:
                selectedLanguage = "zhs";
                // Each branch sets the checkmark on one row and clears it on the other, so exactly
                // one row shows it after any tap.
                simplifiedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.language_select, 0);
                traditionalView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case R.id.language_traditional:
                selectedLanguage = "zht";
                simplifiedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                traditionalView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.language_select, 0);
                break;
        }
    }
}
