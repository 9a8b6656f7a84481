/*
 * Username login screen. A click on login runs the username and password validators. If they pass
 * and the privacy box is ticked, it sends the raw field text to the presenter's usernameLogin.
 * Otherwise it opens a consent dialog whose answers go to privacyGrant, and privacyGrantResult
 * later ticks the box and continues the login. The checkbox listener reports every toggle through
 * privacyGrantCheck, so the box and the stored consent move together. On success it refreshes the
 * player state if its service exists, shows a toast and closes.
 */
package com.garveto.jinyong.activity.myself.password;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.password.impl.PasswordPresenterImpl;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.LinkSpanFactory;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.widget.UserLoginInputView;

import app.login.LoginContract;

/**
 * The activity is its own MVP view and also the listener for its buttons and checkbox, so every
 * callback works on the same view fields set in initViews.
 */
public class UserNameLoginActivity extends BaseMVPActivity<LoginContract.AccountView, LoginContract.AccountPresenter>
        implements LoginContract.AccountView, UserLoginInputView.Callback, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    public Button loginButton, registerButton;
    UserLoginInputView usernameInput;

    UserLoginInputView passwordInput;
    CheckBox privacyCheckBox;
    TextView privacyText;

    /**
     * LinkMovementMethod is needed for the clickable spans built by LinkSpanFactory to react to
     * taps.
     */
    private void showPrivacyText() {
        String privacyTips = "您已阅读并同意以下协议：《服务协议》 《隐私政策》";
        privacyText.setLinksClickable(true);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(LinkSpanFactory.createTermsAndPrivacySpan(context, privacyTips));
    }

    @Override
    protected LoginContract.AccountPresenter createPresenter() {
        // Each screen builds its own PasswordPresenterImpl, and the base class pairs it with the
        // view returned below.
        return new PasswordPresenterImpl();
    }

    @Override
    protected LoginContract.AccountView createView() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initData runs after the views exist, since showPrivacyText writes into privacyText.
        showPrivacyText();
    }

    @Override
    public void onRequestStart() {
    }

    /**
     * Sends the field text exactly as read, with no trim. The validators only trim the password
     * for the emptiness check.
     */
    public void doLogin() {
         getPresenter().usernameLogin(usernameInput.getEditString(),
                 passwordInput.getEditString());
    }

    @Override
    public void sendCodeSuccess(SMSSeviceEntity smsSeviceEntity) {

    }

    @Override
    public void onCodeSent() {

    }

    @Override
    public void showError(Throwable throwable, Boolean isNetworkError) {

    }

    @Override
    public void showLoading() {
        // Login uses its own loading text, while the register screen uses the default loading
        // dialog.
        showLoadingDialog(getString(R.string.dialog_loging));
    }


    @Override
    public void hideLoading() {
        dismissLoading();
    }

    // Asks the user to accept the service agreement and privacy policy; back key counts as refusal
    @Override
    public void showPrivacyGrantDialog() {
        Dialog dialog = DialogUtils.createLinkAlert(context, "服务协议和隐私政策", "为了更好地保障您的合法权益，请您阅读并同意以下协议：《服务协议》和《隐私政策》。", "同意", "拒绝", new Runnable() {
            @Override
            public void run() {
                // Agreeing stores true through privacyGrant, and refusing stores false.
                getPresenter().privacyGrant(true, context);
            }
        }, new Runnable() {
            @Override
            public void run() {
                getPresenter().privacyGrant(false, context);
            }
        });
        if (dialog != null) {
            // onKey fires for both key down and key up, so refusal is handled on key up only.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        getPresenter().privacyGrant(false, context);

                    }
                    // Returning false leaves the event unconsumed, so the dialog's normal back-key
                    // handling still runs after refusal is recorded.
                    return false;
                }
            });
        }
    }


    @Override
    public void privacyGrantResult(boolean granted) {

        // setChecked fires onCheckedChanged when the state changes, which stores the privacy
        // consent before login starts. Login only follows if the box ends up ticked.
        privacyCheckBox.setChecked(granted);
        // Tests the box state after setChecked rather than the argument, so login starts only when
        // the box really ended up ticked.
        if (privacyCheckBox.isChecked()) {
            doLogin();
        }
    }

    @Override
    public void onZoneClick() {

    }

    @Override
    public void getLoginToSuccess(LoginTo loginTo) {
        // The refresh is skipped when the play service is not running, since PlayManager reports
        // the service as null.
        if (!PlayManager.getInstance().isServiceNull()) {
            PlayManager.getInstance().refreshBook(false);
        }
        ToastUtils.showToast(context, getString(R.string.toast_login_success));
        finish();

    }

    @Override
    public void setPasswordSuccess(RetrofitNetNullEntity status) {

    }

    @Override
    public void emailCodeSuccess(RetrofitNetNullEntity status) {

    }

    @Override
    public void initListeners() {
        // Enables the back button and sets the login title on the shared toolbar.
        enableBackButton();
        setTitleText(getString(R.string.title_logn));
    }

    @Override
    public void initViews() {
        usernameInput = (UserLoginInputView) findViewById(R.id.edit_user_id);
        passwordInput = (UserLoginInputView) findViewById(R.id.edit_pwd);
        loginButton = (Button) findViewById(R.id.login);
        registerButton = (Button) findViewById(R.id.btn_register);
        privacyCheckBox = (CheckBox) findViewById(R.id.ck_privacy);
        privacyText = (TextView) findViewById(R.id.tv_read);
        // Both buttons share onClick, which tells them apart by view id.
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // Every toggle of the box, whether by the user or by setChecked, updates the privacy
        // consent.
        privacyCheckBox.setOnCheckedChangeListener(this);
    }


    @Override
    public int getLayoutId2() {
        return R.layout.activity_username_login;
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching on the id lets this one listener serve several boxes, though only ck_privacy
        // is handled.
        switch (buttonView.getId()) {
            case R.id.ck_privacy:
                if (isChecked) {
                    // The new checked state is passed straight through as the consent value.
                    getPresenter().privacyGrantCheck(true, context);
                } else {
                    getPresenter().privacyGrantCheck(false, context);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Because of the short-circuit, the password is not checked until the username
                // passes, so at most one toast shows.
                if (InputValidator.validateUsername(usernameInput.getEditString(), context)
                        && InputValidator.validatePassword(passwordInput.getEditString(), context)) {
                    if (privacyCheckBox.isChecked()) {
                        doLogin();
                    } else {
                        // An unticked box does not end the attempt. The dialog asks for consent,
                        // and agreeing carries on to doLogin via privacyGrantResult.
                        showPrivacyGrantDialog();
                    }
                }
                break;
            case R.id.btn_register:
                // The login screen is finished after opening registration, so back from there does
                // not return here.
                Navigator.openUserNameRegister(context);
                finish();
                break;
        }
    }
}
