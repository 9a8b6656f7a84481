/*
 * Lets a logged-in user change their nickname from a title-bar Save button. The typed text is
 * checked with `InputValidator.validateNickname`, and only valid input is sent through
 * `UserRepository.updateAccountInfo` together with the cached email. On success it shows a toast,
 * returns the server's nickname to the caller with `RESULT_OK` and closes. A failed request leaves
 * the screen open without any message from this class.
 */
package com.garveto.jinyong.activity.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.password.InputValidator;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.garveto.jinyong.widget.UserLoginInputView;

public class ReplaceNicknameActivity extends BaseActivity {

    TextView saveButton;

    UserLoginInputView nicknameInput;
    private String nickname;

    @Override
    public void initViews() {
        saveButton = (TextView) findViewById(R.id.text_right);
        // `text_right` is the title bar's right-hand action, reused here as Save.
        nicknameInput = (UserLoginInputView) findViewById(R.id.et_nickname);
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.title_replace_nickname));
        enableBackButton();
        saveButton.setText( getString(R.string.titlebar_save) );
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener( createSaveClickListener() );
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_replace_nickname;
    }

    /**
     * A new repository is built on each valid tap, tied to this activity's API client and
     * disposables.
     */
    public View.OnClickListener createSaveClickListener() {
        return  new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // Invalid input stops here with no request sent.
                    boolean nicknameMatches = InputValidator.validateNickname(nicknameInput.getEditString(), context);

                    if ( nicknameMatches ) {
                        String nickname = nicknameInput.getEditString();
                        // Requires a cached login, because the update call always sends the
                        // current email alongside the new nickname.
                        String email = MyApplication.currentLoginTo().email;
                        UserRepository repository = new UserRepository( getApiClient(), getDisposables() );
                        repository.updateAccountInfo(
                                nickname,
                                email,
                                new ResultCallback<LoginTo>() {

                                    @Override
                                    public void onSuccess(LoginTo loginTo) {
                                        ToastUtils.showToast(context, getString(R.string.toast_reset_nickname_success));
                                        Intent resultIntent = new Intent();
                                        // The returned extra holds the nickname from the server
                                        // response, not the text typed in the field.
                                        resultIntent.putExtra("nickname", loginTo.nickname);
                                        setResult(RESULT_OK, resultIntent);
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(Throwable error, Boolean isNetworkError) {
                                    }
                                });
                    }
            }
        };
    }
}
