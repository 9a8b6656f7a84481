/*
 * Second step of turning teenager mode on: the user types the password again, and it is compared
 * with the one passed in as the "pwd" extra. Next is enabled only while the trimmed input is
 * exactly four characters long. On a match, the mode is opened with that password, a toast
 * confirms it, and MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP before this screen
 * finishes. On a mismatch, a toast is shown and the input is cleared for another try.
 */
package com.garveto.jinyong.activity.teenager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.widget.inputpwd.VerificationCodeView;

public class SetTeenagerModeConfirmPwdActivity extends BaseActivity implements VerificationCodeView.OnInputCompleteListener,View.OnClickListener {

    VerificationCodeView pwdInput;
    String pwd;
    Button nextButton;
    @Override
    public void initData(Bundle savedInstanceState) {
        // This uses pwdInput and nextButton, so initViews must have assigned them before initData
        // runs.
        pwdInput.setInputCompleteListener(this);
        nextButton.setEnabled(false);
        // onClick calls pwd.equals, so the "pwd" extra must be present.
        pwd = getIntent().getStringExtra("pwd");
    }

    @Override
    public void initListeners() {
        enableBackButton();
    }

    @Override
    public void initViews() {
        pwdInput = (VerificationCodeView) findViewById(R.id.et_pwd);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_set_teenager_mode_comfirm_pwd;
    }

    @Override
    public void onInputComplete() {

    }

    @Override
    public void onInputChanged() {
        // For example, "123" trims to length 3 and keeps Next disabled, while "1234" has length 4
        // and enables it.
        if(pwdInput.getInputContent().trim().length()==4){
            nextButton.setEnabled(true);
        }else{
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.btn_next){
            String confirmPwd = pwdInput.getInputContent().trim();
            if(pwd.equals(confirmPwd)){
                TeenagerModeManager.getInstance().open(context,confirmPwd);
                ToastUtils.showToast(context,getString(R.string.teenager_mode_open_success));
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                // If MainActivity is already in the back stack, CLEAR_TOP finishes every activity
                // above it, including the earlier teenager-mode screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else{
                ToastUtils.showToast(context,getString(R.string.teenager_pwd_differ));
                pwdInput.clearInputContent();
            }
        }
    }
}
