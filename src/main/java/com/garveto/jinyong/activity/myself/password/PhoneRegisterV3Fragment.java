/*
 * The first registration step as a fragment: it takes a phone number with its zone and an SMS
 * code, and asks the presenter to send that code. onCodeSent disables the submit button and
 * requests the code. sendCodeSuccess stores the returned service and re-enables the button, and
 * showError also re-enables it. Submitting validates phone and code, checks agreement consent, and
 * opens the password screen with service, zone, phone and code before finishing.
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

import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.ChooseZoneActivity;
import com.garveto.jinyong.activity.myself.password.impl.PasswordPresenterImpl;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.LinkSpanFactory;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.garveto.jinyong.widget.UserLoginInputView;

public class PhoneRegisterV3Fragment extends BaseMVPFragment<LoginContract.AccountView, LoginContract.AccountPresenter>
        implements LoginContract.AccountView, UserLoginInputView.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Bound in bindViews. Each callback below assumes that has happened.
     */
    UserLoginInputView phoneInput;
    UserLoginInputView codeInput;
    Button registerButton;
    CheckBox privacyCheck;
    TextView agreementText;
    /**
     * A default that sendCodeSuccess replaces with the service returned for the code request.
     */
    String service = "ShareSDK";

    private void setupAgreementText() {
        agreementText.setLinksClickable(true);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(LinkSpanFactory.createTermsAndPrivacySpan(activity, "您已阅读并同意以下协议：《服务协议》 《隐私政策》"));
    }

    public static Fragment newInstance() {
        return new PhoneRegisterV3Fragment();
    }

    /**
     * Copies the current phone number and zone into the code input so that its request uses what
     * the user typed. For example, with zone 86 and phone 13800000000, both values are copied
     * over.
     */
    @Override
    public void onRequestStart() {
        codeInput.setPhoneNumber(phoneInput.getEditString());
        codeInput.setZone(phoneInput.getZoneNum());
    }

    /**
     * Re-enables the button and keeps the service from the response; submitRegister passes it on.
     */
    @Override
    public void sendCodeSuccess(SMSSeviceEntity entity) {
        registerButton.setClickable(true);
        service = entity.getService();
    }

    /**
     * Turns the button back on so a failed code request does not leave it disabled, while service
     * keeps its earlier value.
     */
    @Override
    public void showError(Throwable error, Boolean isNetworkError) {
        registerButton.setClickable(true);
    }

    // Shows the agreement dialog; the user's choice is passed on to the presenter
    @Override
    public void showPrivacyGrantDialog() {
        // Accepting passes true and declining passes false to privacyGrant, and the
        // presenter decides what follows.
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
                    // The key is not consumed, so the dialog still handles back. onKey fires on
                    // both down and up, so only up reports false.
                    return false;
                }
            });
        }
    }

    /**
     * Request code 0 is paired with result code 2 in onActivityResult.
     */
    @Override
    public void onZoneClick() {
        Intent intent = new Intent();
        intent.setClass(activity, ChooseZoneActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void getLoginToSuccess(LoginTo entity) {

    }

    /**
     * privacyCheck gets its listener here, before any setChecked call from privacyGrantResult.
     */
    @Override
    public void bindViews(View view) {
        phoneInput = (UserLoginInputView) view.findViewById(R.id.edit_phone);
        codeInput = (UserLoginInputView) view.findViewById(R.id.edit_code);
        registerButton = (Button) view.findViewById(R.id.login);
        privacyCheck = (CheckBox) view.findViewById(R.id.ck_privacy);
        agreementText = (TextView) view.findViewById(R.id.tv_read);
        registerButton.setOnClickListener(this);
        privacyCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_register_v3;
    }

    @Override
    public void showLoading() {
        showLoadingDialog(getString(R.string.dialog_confirming));
    }

    /**
     * Both inputs call back to this fragment, so a zone tap or a code request from either one
     * arrives in onZoneClick or onCodeSent.
     */
    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        codeInput.setCallBack(this);
        phoneInput.setCallBack(this);
        setupAgreementText();
    }

    /**
     * As in the login fragment, acceptance ticks the box, which reaches privacyGrantCheck, and
     * then moves on at once without validating again.
     */
    @Override
    public void privacyGrantResult(boolean granted) {
        privacyCheck.setChecked(granted);
        if (granted){
            submitRegister();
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
     * Only request 0 with result 2 replaces the zone. A cancelled picker leaves it unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 2) {
            phoneInput.setZoneString(data.getStringExtra("zone"));
            ToastUtils.showToast(activity, "" + data.getStringExtra("zone"));
        }
    }

    /**
     * Every change of the box is sent to the presenter with its new state, whether the user or
     * privacyGrantResult made it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.ck_privacy) {
            if (isChecked) {
                getPresenter().privacyGrantCheck(true, activity);
            } else {
                getPresenter().privacyGrantCheck(false, activity);
            }
        }
    }

    /**
     * The code is checked only when the phone passes, because && stops at the first false. An
     * unticked box defers moving on to the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login: {
                if (InputValidator.validatePhone(phoneInput.getEditString(), activity)
                        && InputValidator.validateCheckCode(codeInput.getEditString(), activity)) {
                    if (privacyCheck.isChecked()) {
                        submitRegister();
                    } else {
                        showPrivacyGrantDialog();
                    }
                }
            }
            break;
        }
    }

    @Override
    protected LoginContract.AccountPresenter createPresenter() {
        return new PasswordPresenterImpl();
    }

    @Override
    protected LoginContract.AccountView createView() {
        return this;
    }

    /**
     * The code is not sent to a server here. It travels with service, zone and phone to the
     * password screen, where phoneRegist uses it. Finishing means back from that screen skips this
     * one.
     */
    public void submitRegister() {
        Navigator.openPhoneRegisterSetPwd(activity, service, phoneInput.getZoneNum(), phoneInput.getEditString(), codeInput.getEditString());
        activity.finish();
    }

    @Override
    public void onCodeSent() {
        // The button stays unclickable until sendCodeSuccess or showError turns it back on, so
        // registration cannot move on without a service value unless the request failed.
        registerButton.setClickable(false);
        getPresenter().sendCode(phoneInput.getZoneNum(), phoneInput.getEditString(), AppConstants.signUpEvent);
    }
}
