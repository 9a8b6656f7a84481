/*
 * Logs a user in with a phone number and an SMS code, as the first tab of the phone login screen.
 * A code request runs through the input callbacks: onRequestStart hands the code input the phone
 * number and zone, onCodeSent disables the login button and asks the presenter for a code, and
 * sendCodeSuccess turns the button back on and stores the SMS service name. Login needs a valid
 * phone number and code plus privacy consent. If the box is not ticked, a consent dialog asks
 * first, and privacyGrantResult logs in only when consent is granted. A successful login refreshes
 * the play manager's book state when its service exists, then closes the host activity.
 */
package com.garveto.jinyong.activity.myself.password;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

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
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.LinkSpanFactory;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.garveto.jinyong.widget.UserLoginInputView;

public class PhoneCodeLoginFragment extends BaseMVPFragment<AccountView, AccountPresenter> implements AccountView,UserLoginInputView.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    UserLoginInputView phoneInput;
    UserLoginInputView codeInput;
    Button loginButton;
    CheckBox privacyCheckBox;
    Button usernameLoginButton;
    TextView agreementText;

    /**
     * Replaced by the service name from sendCodeSuccess. This default is sent if login happens
     * before that callback.
     */
    String smsService = "aliyun";

    /**
     * Both agreement titles appear as links, and LinkMovementMethod is needed for their spans to
     * respond to taps.
     */
    private void setAgreementText() {
        agreementText.setLinksClickable(true);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(LinkSpanFactory.createTermsAndPrivacySpan(activity, "您已阅读并同意以下协议：《服务协议》 《隐私政策》"));
    }

    public static Fragment newInstance() {
        return new PhoneCodeLoginFragment();
    }

    @Override
    public void onRequestStart() {
        // Here codeInput holds the SMS code. Before a code is requested, it is given the current
        // phone number and zone.
        codeInput.setPhoneNumber(phoneInput.getEditString());
        codeInput.setZone(phoneInput.getZoneNum());
    }

    @Override
    public void onCodeSent() {
        // The button stays unclickable until sendCodeSuccess makes it clickable again.
        loginButton.setClickable(false);
        getPresenter().sendCode(phoneInput.getZoneNum(), phoneInput.getEditString(), AppConstants.authPhoneEvent);
    }

    @Override
    public void privacyGrantResult(boolean granted) {
        // Ticking the box from code also fires onCheckedChanged, which updates the privacy
        // consent.
        privacyCheckBox.setChecked(granted);
        if(granted){
            doLogin();
        }
    }

    @Override
    public void showPrivacyGrantDialog() {
       // Agree and refuse both pass the choice to the presenter. If the helper returns null, no
       // back-key handling is attached.
       Dialog dialog = DialogUtils.createLinkAlert(activity,
                "服务协议和隐私政策",
                "为了更好地保障您的合法权益，请您阅读并同意以下协议：《服务协议》和《隐私政策》。",
                "同意",
                "拒绝",
                new Runnable() {
                    @Override
                    public void run() {
                        getPresenter().privacyGrant(true,activity);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        getPresenter().privacyGrant(false,activity);
                    }
                });
        if(dialog!=null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Pressing back counts as a refusal, and checking for ACTION_UP sends it once
                    // per press rather than on both key down and key up. Returning false leaves
                    // the dialog's normal back handling in place.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        getPresenter().privacyGrant(false,activity);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onZoneClick() {
        Intent intent = new Intent();
        intent.setClass(activity, ChooseZoneActivity.class);
        // Request code 0 is the one matched in onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    public void getLoginToSuccess(LoginTo loginTo) {
        // The refresh runs only when the play manager reports a service; the toast and finish
        // happen either way.
        if (!PlayManager.getInstance().isServiceNull())
            PlayManager.getInstance().refreshBook(false);
        ToastUtils.showToast(activity, getString(R.string.toast_login_success));
        activity.finish();
    }

    /**
     * The email and password-reset callbacks are unused on this login screen.
     */
    @Override
    public void emailCodeSuccess(RetrofitNetNullEntity rest) {
    }

    @Override
    public void setPasswordSuccess(RetrofitNetNullEntity rest) {

    }

    @Override
    public void sendCodeSuccess(SMSSeviceEntity entity) {
        loginButton.setClickable(true);
        smsService = entity.getService();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 with a zone extra updates the phone input's zone and shows it in a toast;
        // any other result leaves the zone unchanged.
        if(requestCode==0&&resultCode==2){
            phoneInput.setZoneString(data.getStringExtra("zone"));
            ToastUtils.showToast(activity, ""+data.getStringExtra("zone"));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the privacy box is registered here, and its state is mirrored into the privacy
        // consent.
        switch (buttonView.getId()) {
            case R.id.ck_privacy:
                if (isChecked) {
                    getPresenter().privacyGrantCheck(true,activity);
                } else {
                    getPresenter().privacyGrantCheck(false,activity);
                }
                break;
        }
    }

    @Override
    public void bindViews(View view) {
        phoneInput = (UserLoginInputView) view.findViewById(R.id.edit_phone);
        // In this layout the SMS code field is the view with id edit_pwd.
        codeInput = (UserLoginInputView) view.findViewById(R.id.edit_pwd);
        loginButton = (Button)view.findViewById(R.id.login);
        privacyCheckBox = (CheckBox) view.findViewById(R.id.ck_privacy);
        usernameLoginButton = (Button) view.findViewById(R.id.btn_username_login);
        agreementText = (TextView) view.findViewById(R.id.tv_read);
        // Only these three views get listeners here; the agreement links react through their own
        // spans.
        loginButton.setOnClickListener(this);
        usernameLoginButton.setOnClickListener(this);
        privacyCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_login_code;
    }

    @Override
    public void showLoading() {
        showLoadingDialog(getString(R.string.dialog_loging));
    }

    @Override
    public void hideLoading() {

        dismissLoading();
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        phoneInput.setCallBack(this);
        // Both inputs use this fragment as their callback, so onZoneClick, onRequestStart and
        // onCodeSent serve either of them.
        codeInput.setCallBack(this);
        setAgreementText();
    }


    @Override
    protected AccountPresenter createPresenter() {
        return new PasswordPresenterImpl();
    }

    @Override
    protected AccountView createView() {
        return this;
    }

    public void doLogin() {
        // Sends the SMS service name, zone, phone number and the code typed into codeInput.
        getPresenter().autoPhoneLogin(smsService,phoneInput.getZoneNum(),phoneInput.getEditString(), codeInput.getEditString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Phone and code are checked before consent, so the consent dialog appears only
                // for otherwise valid input. If the box is already ticked, login proceeds straight
                // away.
                if (!InputValidator.validatePhone(phoneInput.getEditString(), activity)) {
                    break;
                }
                if (!InputValidator.validateCheckCode(codeInput.getEditString(), activity)) {
                    break;
                }
                if (privacyCheckBox.isChecked()) {
                    doLogin();
                } else {
                    showPrivacyGrantDialog();
                }
                break;
            case R.id.btn_username_login:
                // Switches to the username login and finishes this activity, so back does not
                // return here.
                Navigator.openUserNameLogin(activity);
                activity.finish();
                break;
        }
    }

    /**
     * This fragment does not display errors from the presenter.
     */
    @Override
    public void showError(Throwable t, Boolean isNetworkError) {

    }
}
