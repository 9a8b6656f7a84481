/*
 * Resets a forgotten password by email, as one tab of the forgot-password screen. The code input's
 * callbacks drive the code request: onRequestStart copies the email into it, onCodeSent disables
 * the submit button and asks the presenter to email a code, and emailCodeSuccess turns the button
 * back on with a toast. Submitting validates email, new password and code, then passes all three
 * to the presenter. setPasswordSuccess opens the username login and finishes the host activity.
 * bindViews has to run before initViews, because initViews uses codeInput.
 */
package com.garveto.jinyong.activity.myself.password;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.login.LoginContract.AccountPresenter;
import app.login.LoginContract.AccountView;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.password.impl.PasswordPresenterImpl;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.garveto.jinyong.widget.UserLoginInputView;

public class EmailFindPassWordFragment extends BaseMVPFragment<AccountView, AccountPresenter> implements AccountView, UserLoginInputView.Callback, View.OnClickListener {
    /**
     * Holds the email address, even though its view id is edit_phone.
     */
    UserLoginInputView emailInput;
    UserLoginInputView codeInput;
    UserLoginInputView pwdInput;
    Button loginButton;

    public static Fragment newInstance() {
        return new EmailFindPassWordFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_email_find_pwd_v3;
    }

    @Override
    public void showLoading() {
        showLoadingDialog(getString(R.string.dialog_confirming));
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * The button stays unclickable until emailCodeSuccess makes it clickable again.
     */
    @Override
    public void onCodeSent() {
        loginButton.setClickable(false);
        getPresenter().emailCode(emailInput.getEditString());
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        codeInput.setCallBack(this);
        codeInput.setType(1);
    }

    @Override
    public void onRequestStart() {
        // The email goes in through setPhoneNumber, the same setter the phone fragments use for
        // phone numbers.
        codeInput.setPhoneNumber(emailInput.getEditString());
    }

    @Override
    public void onZoneClick() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void bindViews(View view) {
        emailInput = (UserLoginInputView) view.findViewById(R.id.edit_phone);
        codeInput = (UserLoginInputView) view.findViewById(R.id.edit_code);
        pwdInput = (UserLoginInputView) view.findViewById(R.id.edit_pwd);
        loginButton = (Button)view.findViewById(R.id.login);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new PasswordPresenterImpl();
    }

    @Override
    protected AccountView createView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // The first failing check ends the click, and no request is sent.
                if (!InputValidator.validateEmail(emailInput.getEditString(), activity)) {
                    break;
                }
                if (!InputValidator.validatePassword(pwdInput.getEditString(), activity)) {
                    break;
                }
                if (!InputValidator.validateCheckCode(codeInput.getEditString(), activity)) {
                    break;
                }
                // The arguments are email, code, then new password, which is not the order they
                // were validated in above.
                getPresenter().resetEmailPwd(emailInput.getEditString(), codeInput.getEditString(),pwdInput.getEditString());
                break;
        }
    }

    /**
     * This fragment does not display errors from the presenter.
     */
    @Override
    public void showError(Throwable t, Boolean isNetworkError) {

    }

    /**
     * The privacy and login callbacks of the shared view contract have nothing to do in the email
     * reset flow.
     */
    @Override
    public void privacyGrantResult(boolean granted) {

    }

    @Override
    public void showPrivacyGrantDialog() {

    }

    @Override
    public void getLoginToSuccess(LoginTo loginTo) {

    }

    @Override
    public void emailCodeSuccess(RetrofitNetNullEntity rest) {
        loginButton.setClickable(true);
        ToastUtils.showToast(activity,getString(R.string.dialog_confirm_email));

    }

    @Override
    public void setPasswordSuccess(RetrofitNetNullEntity rest) {
        // After a reset the user goes to the username login, and the whole host activity is
        // finished, not only this tab.
        Navigator.openUserNameLoginClearTop(activity);
        activity.finish();
    }

    /**
     * Used only in the phone flow; the email flow gets emailCodeSuccess instead.
     */
    @Override
    public void sendCodeSuccess(SMSSeviceEntity entity) {

    }
}
