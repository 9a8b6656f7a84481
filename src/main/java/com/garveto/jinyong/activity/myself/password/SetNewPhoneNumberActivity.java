/*
 * An activity for binding or changing the account's phone number through an SMS code. Its
 * UserRepository is built in initData from the base activity's API client and disposables.
 * onCodeSent disables submit and requests a code with the update-phone event, and a successful
 * reply stores the service and re-enables submit. Submitting validates phone and code, shows a
 * progress dialog, and calls updatePhone with service, zone, phone and code; either result only
 * dismisses the dialog.
 */
package com.garveto.jinyong.activity.myself.password;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.ChooseZoneActivity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRepository;
import com.garveto.jinyong.widget.UserLoginInputView;

public class SetNewPhoneNumberActivity extends BaseActivity implements View.OnClickListener, UserLoginInputView.Callback {

    UserLoginInputView phoneInput;
    UserLoginInputView codeInput;
    Button submitButton;
    /**
     * A default that a successful code request replaces. updatePhone sends whichever value is
     * current.
     */
    String service = "ShareSDK";
    /**
     * Created anew on each valid submit and dismissed by both updatePhone callbacks.
     */
    private ProgressDialog progressDialog4;
    UserRepository repository;

    /**
     * Uses views found in initViews, so initViews must have run first. The repository also exists
     * only after this point, and onClick and onCodeSent depend on it.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        codeInput.setCallBack(this);
        phoneInput.setCallBack(this);
        submitButton.setOnClickListener(this);
        repository = new UserRepository(getApiClient(), getDisposables());
    }

    @Override
    public void onZoneClick() {
        Intent intent = new Intent();
        intent.setClass(context, ChooseZoneActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * A "way" extra of 1 sets the update-phone title. Any other value, including a missing extra
     * (default 0), sets the bind title.
     */
    @Override
    public void initListeners() {
        int i = getIntent().getIntExtra("way", 0);
        if (i == 1) {
            setTitleText(getString(R.string.title_update_phone));
        } else {
            setTitleText(getString(R.string.binding_account_phone));
        }
        enableBackButton();
    }

    @Override
    public void initViews() {
        phoneInput = (UserLoginInputView) findViewById(R.id.edit_phone);
        codeInput = (UserLoginInputView) findViewById(R.id.edit_code);
        submitButton = (Button) findViewById(R.id.login);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_set_new_phone;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The zone changes only for request 0 with result 2, so a cancelled picker keeps the
        // current zone.
        if (requestCode == 0 && resultCode == 2) {
            phoneInput.setZoneString(data.getStringExtra("zone"));
            ToastUtils.showToast(context, "" + data.getStringExtra("zone"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login: {

                // The code is checked only when the phone passes. Invalid input shows no dialog
                // and sends no request.
                if (InputValidator.validatePhone(phoneInput.getEditString(), context)
                        && InputValidator.validateCheckCode(codeInput.getEditString(), context)) {
                    progressDialog4 = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    progressDialog4.setTitle(R.string.dialog_title);
                    progressDialog4.setMessage(getString(R.string.dialog_loading));
                    progressDialog4.show();
                    repository.updatePhone(service, phoneInput.getZoneNum(),
                            phoneInput.getEditString(), codeInput.getEditString(),
                            new ResultCallback<LoginTo>() {
                                @Override
                                public void onSuccess(LoginTo t) {
                                    progressDialog4.dismiss();
                                }

                                @Override
                                public void onFailure(Throwable error, Boolean isNetworkError) {
                                    progressDialog4.dismiss();
                                }
                            });
                }
            }
            break;
        }
    }

    /**
     * Only the success callback re-enables submit and replaces service. onFailure leaves both as
     * they were.
     */
    @Override
    public void onCodeSent() {
        submitButton.setClickable(false);
        repository.requestSmsCode(phoneInput.getZoneNum(), phoneInput.getEditString(),
                AppConstants.updatePhoneEvent, new ResultCallback<SMSSeviceEntity>() {
                    @Override
                    public void onSuccess(SMSSeviceEntity t) {
                        submitButton.setClickable(true);
                        service = t.getService();

                    }

                    @Override
                    public void onFailure(Throwable error, Boolean isNetworkError) {

                    }
                });
    }

    /**
     * Copies the typed phone and zone into the code input ahead of its request, so the code goes
     * to the number on screen.
     */
    @Override
    public void onRequestStart() {
        codeInput.setPhoneNumber(phoneInput.getEditString());
        codeInput.setZone(phoneInput.getZoneNum());

    }
}
