/*
 * Account creation form with five text fields. validateInput runs an ordered chain of rules over
 * the trimmed values and shows the message for the first one that breaks. The same privacy-consent
 * path as the login screen decides whether submitRegister runs now or after the dialog. The
 * presenter reports success through getLoginToSuccess, which shows a toast, opens the coupon
 * screen through Navigator and closes this screen. The checkbox listener mirrors each toggle into
 * privacyGrantCheck.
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
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.LinkSpanFactory;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPActivity;
import com.garveto.jinyong.widget.UserLoginInputView;

import app.login.LoginContract;

/**
 * Registration screen. It sends username, nickname, email and password through emailRegist once
 * the input passes and the privacy box is ticked.
 */
public class UserNameRegisterActivity extends BaseMVPActivity<LoginContract.AccountView,
        LoginContract.AccountPresenter>
        implements LoginContract.AccountView, UserLoginInputView.Callback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * The submit button is found under the R.id.login id, which is the id onClick matches.
     */
    public Button submitButton;

    UserLoginInputView usernameInput;
    UserLoginInputView passwordInput;

    UserLoginInputView confirmPasswordInput;
    UserLoginInputView nicknameInput;
    UserLoginInputView emailInput;
    CheckBox privacyCheckBox;
    TextView privacyText;

    private void showAgreementText() {
        String privacyTipss = "您已阅读并同意以下协议：《服务协议》 《隐私政策》";
        privacyText.setLinksClickable(true);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(LinkSpanFactory.createTermsAndPrivacySpan(context, privacyTipss));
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        showAgreementText();
    }

    @Override
    public void onRequestStart() {
    }

    /**
     * -1 means no error yet. Each else-if runs only if every earlier rule passed, so only one
     * message is chosen. For example, username "abc" yields the username-length message and stops
     * there. Email is optional: empty passes, but "x@y" gets dialog_email_err. All values are
     * trimmed first, so " abcdef " counts as six characters.
     */
    public boolean validateInput() {
        int errorMsgId = -1;
        String username = usernameInput.getEditString().trim();
        String password = passwordInput.getEditString().trim();
        String name = nicknameInput.getEditString().trim();
        String email = emailInput.getEditString().trim();
        String confirmPassword = confirmPasswordInput.getEditString().trim();

        if ("".equals(username)) {
            errorMsgId = R.string.dialog_register_username_space;
        } else if (username.length() < 6) {
            errorMsgId = R.string.dialog_register_username_length;
        } else if ("".equals(password)) {
            errorMsgId = R.string.dialog_register_password_space;
        } else if (password.length() < 6) {
            errorMsgId = R.string.dialog_register_password_length;
        } else if (!password.equals(confirmPassword)) {
            errorMsgId = R.string.dialog_register_password_equals;
        } else if ("".equals(name)) {
            errorMsgId = R.string.dialog_register_nick_space;
        } else if (!"".equals(email)
                && !email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
            errorMsgId = R.string.dialog_email_err;
        }

        // The toast is shown only after the whole chain, using the single message id it picked.
        if (errorMsgId != -1) {
            ToastUtils.showToast(this, getString(errorMsgId));
            return false;
        }
        return true;
    }

    /**
     * Fields are read and trimmed again at submit time. The confirm field only serves the equality
     * check and is not sent.
     */
    public void submitRegister() {
        String username = usernameInput.getEditString().trim();
        String password = passwordInput.getEditString().trim();
        String name = nicknameInput.getEditString().trim();
        String email = emailInput.getEditString().trim();
        getPresenter().emailRegist(username, name, email, password);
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
        // Uses the base class's default loading dialog instead of a custom text.
        showDefaultLoading();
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
                    return false;
                }
            });
        }
    }


    @Override
    public void privacyGrantResult(boolean granted) {

        // setChecked fires onCheckedChanged when the state changes, which stores the consent before
        // submitting. Unlike the login screen, this branch tests the argument rather than the box.
        privacyCheckBox.setChecked(granted);
        // After setChecked(false) the box stays unticked and nothing is sent. The user must click
        // submit again.
        if (granted){
            submitRegister();
        }
    }

    @Override
    public void onZoneClick() {

    }

    @Override
    public void getLoginToSuccess(LoginTo loginTo) {
        ToastUtils.showToast(context, getString(R.string.label_register_success));
        // After registering, the user goes to the coupon screen with the arguments shown, and this
        // screen is closed.
        Navigator.openTmallCoupon(context, "signup",-1, "");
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
        enableBackButton();
        // Sets the register title on the shared toolbar.
        setTitleText(getString(R.string.title_register));
    }

    @Override
    public void initViews() {
        usernameInput = (UserLoginInputView) findViewById(R.id.edit_user_id);
        passwordInput = (UserLoginInputView) findViewById(R.id.edit_pwd);
        confirmPasswordInput = (UserLoginInputView) findViewById(R.id.edit_conform_pwd);
        nicknameInput = (UserLoginInputView) findViewById(R.id.edit_nickname);
        emailInput = (UserLoginInputView) findViewById(R.id.edit_email);
        submitButton = (Button) findViewById(R.id.login);
        privacyCheckBox = (CheckBox) findViewById(R.id.ck_privacy);
        privacyText = (TextView) findViewById(R.id.tv_read);
        // Only the submit button gets a click listener. This screen has no register or other
        // button.
        submitButton.setOnClickListener(this);
        // Every toggle of the box, whether by the user or by setChecked, updates the privacy
        // consent.
        privacyCheckBox.setOnCheckedChangeListener(this);
    }


    @Override
    public int getLayoutId2() {
        return R.layout.activity_username_register;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only ck_privacy is handled. Ticking or unticking passes the new state to
        // privacyGrantCheck.
        switch (buttonView.getId()) {
            case R.id.ck_privacy:
                if (isChecked) {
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
                // Validation runs before the privacy check, so the consent dialog only appears for
                // input that already passed.
                if (validateInput()) {
                    if (privacyCheckBox.isChecked()) {
                        submitRegister();
                    } else {
                        showPrivacyGrantDialog();
                    }
                }
                break;

        }
    }
}
