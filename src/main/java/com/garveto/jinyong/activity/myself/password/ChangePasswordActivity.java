/*
 * Lets a signed-in user change their password. initViews looks up the three text fields and the
 * confirm button, and initData attaches the submit listener and builds the UserRepository, so
 * initData must run after initViews. A click validates the input locally before it asks the
 * repository to change the password. On success a toast is shown and the screen closes; on failure
 * only the loading dialog is dismissed.
 */
package com.garveto.jinyong.activity.myself.password;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRepository;

/**
 *修改密码
 */
public class ChangePasswordActivity extends BaseActivity {
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    Button confirmButton;
    /**
     * Built in initData right after the listener is attached; the listener reads it only once a
     * submit passes every local check.
     */
    UserRepository passwordRepository;

    /**
     * The checks run in a fixed order and stop at the first failure, each with its own prompt:
     * empty old password, empty new password, new password shorter than 6 characters, empty
     * confirmation, then a confirmation that differs from the new password. For example, a new
     * password "abc12" fails the length check even when the confirmation matches it.
     */
    private View.OnClickListener createSubmitListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldPassword = oldPasswordEdit.getText().toString();
                String newPassword = newPasswordEdit.getText().toString();
                String confirmPassword = confirmPasswordEdit.getText().toString();
                if ("".equals(oldPassword)) {
                    DialogHelper.showPrompt(ChangePasswordActivity.this, R.string.dialog_change_password_old_password_space, null);
                } else if ("".equals(newPassword)) {
                    DialogHelper.showPrompt(ChangePasswordActivity.this, R.string.dialog_change_password_new_password_space, null);
                } else if (newPassword.length() < 6) {
                    DialogHelper.showPrompt(ChangePasswordActivity.this, R.string.dialog_change_password_new_password_length, null);
                } else if ("".equals(confirmPassword)) {
                    DialogHelper.showPrompt(ChangePasswordActivity.this, R.string.dialog_change_password_new_passwords_space, null);
                } else if (!newPassword.equals(confirmPassword)) {
                    DialogHelper.showPrompt(ChangePasswordActivity.this, R.string.dialog_change_password_new_passwords_equals, null);
                } else {
                    showLoadingDialog("验证中...");
                    // The argument order is new password first, then old password.
                    passwordRepository.changePassword(newPassword, oldPassword, new ResultCallback<RetrofitNetNullEntity>() {
                        @Override
                        public void onSuccess(RetrofitNetNullEntity result) {
                            dismissLoading();
                            ToastUtils.showToast(ChangePasswordActivity.this, getString(R.string.toast_replace_pwd_success));
                            ChangePasswordActivity.this.finish();
                        }

                        @Override
                        public void onFailure(Throwable t, Boolean isNetworkError) {
                            // This callback does not report the error itself; it only closes the
                            // loading dialog opened before the request.
                            dismissLoading();
                        }
                    });
                }
            }
        };
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.change_password_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.change_password_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.change_password_new_passwords);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        confirmButton.setOnClickListener(createSubmitListener());
        // Uses the API client and disposable container supplied by the base activity.
        passwordRepository = new UserRepository(getApiClient(), getDisposables());
    }

    @Override
    public void initListeners() {
        // Sets the title and the back button for this screen.
        setTitleText(getString(R.string.title_change_password));
        enableBackButton();
    }
}
