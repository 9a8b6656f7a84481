/*
 * A phone-and-password login screen, shown as a fragment, that checks input and agreement consent
 * before handing credentials to a PasswordPresenterImpl. The login button runs the phone and
 * password validators, then logs in at once if the privacy box is ticked; otherwise it opens the
 * agreement dialog. The presenter answers through privacyGrantResult, which ticks the box and logs
 * in on acceptance. Success refreshes the player's book when its service exists, shows a toast and
 * finishes the host activity. The zone picker result comes back through onActivityResult.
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

import app.login.LoginContract;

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

public class PhonePwdLoginFragment extends BaseMVPFragment<LoginContract.AccountView, LoginContract.AccountPresenter>
        implements LoginContract.AccountView, UserLoginInputView.Callback, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Views bound in bindViews. They stay null until then, so every handler assumes bindViews has
     * run.
     */
    UserLoginInputView phoneInput;
    UserLoginInputView pwdInput;
    Button loginButton;
    CheckBox privacyCheck;
    TextView agreementText;
    Button forgetPwdButton, usernameLoginButton;

    /**
     * Makes the two bracketed titles tappable. The text needs LinkMovementMethod, or the spans are
     * drawn but ignore taps.
     */
    private void setupAgreementText() {
        agreementText.setLinksClickable(true);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(LinkSpanFactory.createTermsAndPrivacySpan(activity, "您已阅读并同意以下协议：《服务协议》 《隐私政策》"));
    }

    public static Fragment newInstance() {
        return new PhonePwdLoginFragment();
    }

    @Override
    public void onCodeSent() {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void sendCodeSuccess(SMSSeviceEntity entity) {

    }

    @Override
    public void showError(Throwable error, Boolean isNetworkError) {

    }


    // Shows the agreement dialog; the user's choice is passed on to the presenter
    @Override
    public void showPrivacyGrantDialog() {
        // Accepting passes true and declining passes false to privacyGrant. The presenter
        // decides what follows, usually by calling privacyGrantResult.
        Dialog dialog = DialogUtils.createLinkAlert(activity, "服务协议和隐私政策","为了更好地保障您的合法权益，请您阅读并同意以下协议：《服务协议》和《隐私政策》。", "同意", "拒绝", new Runnable() {
            @Override
            public void run() {
                getPresenter().privacyGrant(true, activity);
            }
        }, new Runnable() {
            @Override
            public void run() {
                getPresenter().privacyGrant(false, activity);
            }
        });
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        getPresenter().privacyGrant(false, activity);
                    }
                    // Returning false leaves the back key unconsumed, so the dialog still handles
                    // it after the presenter hears "declined". onKey fires for both key down and
                    // key up, so only key up reports false.
                    return false;
                }
            });
        }
    }

    /**
     * Opens the zone picker with request code 0, which onActivityResult matches together with
     * result code 2.
     */
    @Override
    public void onZoneClick() {
        Intent intent = new Intent();
        intent.setClass(activity, ChooseZoneActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * A refresh is only asked of PlayManager when its service is present. The toast uses the
     * activity, and then the whole host activity closes, not just this fragment.
     */
    @Override
    public void getLoginToSuccess(LoginTo entity) {
        if (!PlayManager.getInstance().isServiceNull()){
            PlayManager.getInstance().refreshBook(false);
        }
        ToastUtils.showToast(activity, getString(R.string.toast_login_success));
        activity.finish();
    }

    /**
     * Binds each view and attaches this fragment as its listener. The box's listener is in place
     * before privacyGrantResult can call setChecked, so programmatic changes reach the presenter
     * too.
     */
    @Override
    public void bindViews(View view) {
        phoneInput = (UserLoginInputView) view.findViewById(R.id.edit_phone);
        pwdInput = (UserLoginInputView) view.findViewById(R.id.edit_pwd);
        loginButton = (Button) view.findViewById(R.id.login);
        privacyCheck = (CheckBox) view.findViewById(R.id.ck_privacy);
        agreementText = (TextView) view.findViewById(R.id.tv_read);
        forgetPwdButton = (Button) view.findViewById(R.id.btn_forget_password);
        usernameLoginButton = (Button) view.findViewById(R.id.btn_username_login);
        privacyCheck.setOnCheckedChangeListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        usernameLoginButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_login_pwd;
    }

    @Override
    public void showLoading() {
        showLoadingDialog(getString(R.string.dialog_loging));
    }

    /**
     * The phone input's callback is this fragment, so its zone tap lands in onZoneClick. Only the
     * phone field gets a callback; the password field has none.
     */
    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        phoneInput.setCallBack(this);
        setupAgreementText();
    }

    /**
     * Called with the agreement result. It mirrors the result on the checkbox, and on true it logs
     * in at once, so the user need not tap again. If the box's state changes, setChecked also
     * fires onCheckedChanged, which sends the same value to privacyGrantCheck.
     */
    @Override
    public void privacyGrantResult(boolean granted) {
        privacyCheck.setChecked(granted);
        if (granted) {
            submitLogin();
        }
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

    /**
     * Only request 0 with result 2 updates the zone. Any other pair, including a cancelled picker,
     * leaves the phone input's zone as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 2) {
            phoneInput.setZoneString(data.getStringExtra("zone"));
            ToastUtils.showToast(activity, "" + data.getStringExtra("zone"));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every change of the privacy box is forwarded to privacyGrantCheck with the new state.
        if (buttonView.getId() == R.id.ck_privacy) {
            if (isChecked) {
                getPresenter().privacyGrantCheck(true, activity);
            } else {
                getPresenter().privacyGrantCheck(false, activity);
            }
        }
    }

    /**
     * The password is validated only if the phone passes, because && stops at the first false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login: {
                if (InputValidator.validatePhone(phoneInput.getEditString(), activity)
                        && InputValidator.validatePassword(pwdInput.getEditString(), activity)) {
                    // A ticked box skips the dialog. An unticked one defers login to
                    // privacyGrantResult, which calls submitLogin only if consent is granted.
                    if (privacyCheck.isChecked()) {
                        submitLogin();
                    } else {
                        showPrivacyGrantDialog();
                    }
                }
            }
            break;
            // Both secondary buttons open another screen and then finish this activity, so back
            // does not return here.
            case R.id.btn_forget_password: {
                Navigator.openForgetPwd(activity);
                activity.finish();
            }
            break;
            case R.id.btn_username_login: {
                Navigator.openUserNameLogin(activity);
                activity.finish();
            }
            break;
        }
    }

    /**
     * A new presenter per fragment. createView returns this fragment, so the presenter reports
     * straight back to the callbacks above.
     */
    @Override
    protected LoginContract.AccountPresenter createPresenter() {
        return new PasswordPresenterImpl();
    }

    @Override
    protected LoginContract.AccountView createView() {
        return this;
    }

    /**
     * Sends zone, phone and password as they are at call time. When reached through
     * privacyGrantResult, the validators are not run again.
     */
    public void submitLogin() {
        getPresenter().phonePwdLogin(phoneInput.getZoneNum(), phoneInput.getEditString(), pwdInput.getEditString());
    }
}
