/*
 * Loads terms text from the user repository and shows it in three text views. initViews binds the
 * header, content and footer views, and initData starts the fetch. The success callback copies the
 * header, content and footer fields of the returned TermEntity into those views, so they must be
 * bound before the result arrives.
 */
package com.garveto.jinyong.activity.myself;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.TermEntity;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRepository;

public class CopyrightActivity extends BaseActivity {

    TextView headerView;
    TextView contentView;
    TextView footerView;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A new repository is made on each initData call, using the base activity's API client and
        // disposables.
        new UserRepository(getApiClient(),getDisposables()).fetchTerms(new ResultCallback<TermEntity>() {
            @Override
            public void onSuccess(TermEntity data) {
                headerView.setText(data.header);
                contentView.setText(data.content);
                footerView.setText(data.footer);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void initListeners() {
        // The title comes from a string resource, and the back button is turned on through the
        // BaseActivity helper.
        setTitleText(getString(R.string.title_copyright));
        enableBackButton();
    }

    @Override
    public void initViews() {
        headerView = (TextView)findViewById(R.id.copyright_header);
        contentView = (TextView)findViewById(R.id.copyright_content);
        footerView = (TextView)findViewById(R.id.copyright_footer);
    }


    @Override
    public int getLayoutId2() {
        return R.layout.activity_copyright;
    }

}
