/*
 * Resets a forgotten password with an SMS code, as the phone tab of the forgot-password screen. A
 * code request runs through the input callbacks: onRequestStart gives the code input the phone
 * number and zone, onCodeSent disables the submit button and asks the presenter for a code under
 * the reset-password event, and sendCodeSuccess turns the button back on and records the service
 * name it returns. Submitting checks the three fields and sends the stored service name with them
 * to the presenter. setPasswordSuccess shows a toast, opens the phone login and finishes the host
 * activity.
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
import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.ChooseZoneActivity;
import com.garveto.jinyong.activity.myself.password.impl.PasswordPresenterImpl;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.garveto.jinyong.widget.UserLoginInputView;

/**
 *手机找回密码
 */
public class PhoneFindPassWordFragment extends BaseMVPFragment<AccountView, AccountPresenter> implements AccountView, UserLoginInputView.Callback, View.OnClickListener {

    /**
     * Also supplies the zone, which is chosen through ChooseZoneActivity.
     */
    UserLoginInputView phoneInput;

    UserLoginInputView codeInput;

    /**
     * Holds the new password to be set.
     */
    UserLoginInputView pwdInput;

    /**
     * Submits the reset, and stays unclickable from a code request until sendCodeSuccess.
     */
    Button loginButton;

    /**
     * Replaced by the service name from sendCodeSuccess. This default is sent if the user submits
     * before that callback.
     */
    String serviceName = "ShareSDK";

    public static Fragment newInstance() {
        return new PhoneFindPassWordFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_find_pwd_v3;
    }

    @Override
    public void showLoading() {
        showLoadingDialog(getString(R.string.dialog_confirming));
    }


    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        codeInput.setCallBack(this);
        // Both inputs report here, so zone clicks and code requests share this fragment's
        // callbacks.
        phoneInput.setCallBack(this);
    }

    @Override
    public void onCodeSent() {
        loginButton.setClickable(false);
        // Uses resetPasswordEvent where the code-login fragment uses authPhoneEvent.
        getPresenter().sendCode(phoneInput.getZoneNum(), phoneInput.getEditString(), AppConstants.resetPasswordEvent);
    }
    @Override
    public void onZoneClick() {
        Intent intent = new Intent();
        intent.setClass(activity, ChooseZoneActivity.class);
        // The result comes back to onActivityResult with request code 0.
        startActivityForResult(intent,0);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 with a zone extra updates the zone and shows it in a toast; any other
        // result changes nothing.
        if(requestCode==0&&resultCode==2){
            phoneInput.setZoneString(data.getStringExtra("zone"));
            ToastUtils.showToast(activity, ""+data.getStringExtra("zone"));
        }
    }
    @Override
    public void bindViews(View view) {
        phoneInput = (UserLoginInputView) view.findViewById(R.id.edit_phone);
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
                if (!InputValidator.validatePassword(phoneInput.getEditString(), activity)) {
                    break;
                }
                if (!InputValidator.validateCheckCode(codeInput.getEditString(), activity)) {
                    break;
                }
                if (!InputValidator.validatePassword(pwdInput.getEditString(), activity)) {
                    break;
                }
                // Arguments are the service name from the last sendCodeSuccess, zone, phone number,
                // code and new password.
                getPresenter().resetPhoneLoginPwd(serviceName,phoneInput.getZoneNum(),phoneInput.getEditString(), codeInput.getEditString(),pwdInput.getEditString());
                break;
        }
    }

    @Override
    public void onRequestStart() {
        codeInput.setPhoneNumber(phoneInput.getEditString());
        codeInput.setZone(phoneInput.getZoneNum());
    }


    /**
     * This fragment does not display errors from the presenter.
     */
    @Override
    public void showError(Throwable t, Boolean isNetworkError) {

    }

    /**
     * The login, privacy and email callbacks of the shared contract are unused in the phone reset
     * flow.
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

    }

    @Override
    public void setPasswordSuccess(RetrofitNetNullEntity rest) {
        ToastUtils.showToast(activity, getString(R.string.dialog_reset_password_success));
        // After a reset the user is sent to the phone login and the host activity finishes, which
        // closes both reset tabs.
        Navigator.openPhoneLoginClearTop(activity);
        activity.finish();
    }

    @Override
    public void sendCodeSuccess(SMSSeviceEntity entity) {
        loginButton.setClickable(true);
        serviceName = entity.getService();
    }
}
