/*
 * A final registration step that takes the zone, phone number, code and service from the launching
 * intent, asks only for a password, and sends all five to the presenter's phoneRegist.
 * PhoneRegisterV3Fragment supplies those values through Navigator.openPhoneRegisterSetPwd. When
 * registration succeeds, getLoginToSuccess opens the coupon page with a "signup" source, shows a
 * toast and finishes. Most other view callbacks do nothing here.
 */
package com.garveto.jinyong.activity.myself.password;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.login.LoginContract;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.password.impl.PasswordPresenterImpl;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.widget.UserLoginInputView;

public class PhoneRegisterSetPwdActivity extends BaseMVPActivity<LoginContract.AccountView, LoginContract.AccountPresenter>
        implements LoginContract.AccountView, UserLoginInputView.Callback, View.OnClickListener {
    UserLoginInputView pwdInput;
    Button loginButton;
    /**
     * Filled once in initData from intent extras and not changed afterwards.
     */
    private String phoneNumber;
    private String code;
    private String zone;
    private String token;
    private String service;

    @Override
    public void onRequestStart() {

    }

    @Override
    public void sendCodeSuccess(SMSSeviceEntity entity) {

    }

    @Override
    public void showError(Throwable error, Boolean isNetworkError) {

    }

    /**
     * Each extra is read as a CharSequence and cast to String. A missing key yields null, and a
     * non-String CharSequence would throw ClassCastException.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        phoneNumber = (String) getIntent().getCharSequenceExtra("phoneNumber");
        service = (String) getIntent().getCharSequenceExtra("service");
        code = (String) getIntent().getCharSequenceExtra("code");
        zone = (String) getIntent().getCharSequenceExtra("zone");
    }

    @Override
    public void onCodeSent() {

    }

    @Override
    public void showPrivacyGrantDialog() {

    }

    @Override
    public void onZoneClick() {

    }

    /**
     * The coupon page is opened before finish, so the new screen takes this one's place in the
     * back stack.
     */
    @Override
    public void getLoginToSuccess(LoginTo entity) {
        Navigator.openTmallCoupon(context, "signup", -1,  "");
        ToastUtils.showToast(context, getString(R.string.label_register_success));
        finish();
    }

    @Override
    public void initListeners() {
        enableBackButton();
        setTitleText(getString(R.string.btn_register));
    }

    /**
     * Binds the password input and the submit button, whose clicks go to onClick.
     */
    @Override
    public void initViews() {
        pwdInput = (UserLoginInputView) findViewById(R.id.edit_pwd);
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
    }


    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void privacyGrantResult(boolean granted) {

    }

    @Override
    protected LoginContract.AccountPresenter createPresenter() {
        return new PasswordPresenterImpl();
    }

    @Override
    protected LoginContract.AccountView createView() {
        return this;
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_phone_register_set_pwd;
    }

    @Override
    public void setPasswordSuccess(RetrofitNetNullEntity loginBindTo) {

    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void emailCodeSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login: {
                // Only the password is validated here. Zone, phone, code and service go to
                // phoneRegist exactly as they were received.
                if (InputValidator.validatePassword(pwdInput.getEditString(), context)) {
                    getPresenter().phoneRegist(zone, phoneNumber, code, pwdInput.getEditString(), service);
                }
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

}
