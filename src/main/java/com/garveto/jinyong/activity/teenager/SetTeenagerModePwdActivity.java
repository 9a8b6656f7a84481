/*
 * Password entry shared by several flows, chosen by the "type" extra. With "open", the screen is
 * the first step of turning teenager mode on: it shows set-password prompts and hands the entered
 * password to the confirm screen. With any other type, it shows close prompts and turns the mode
 * off only if TeenagerModeManager.close accepts the password. For "overTimeClose" it also sets
 * RESULT_OK before finishing, which lets the over-time screen close itself. In every flow, Next is
 * enabled only while the trimmed input is exactly four characters long.
 */
package com.garveto.jinyong.activity.teenager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.widget.NoSpaceTextView;
import com.garveto.jinyong.widget.inputpwd.VerificationCodeView;

public class SetTeenagerModePwdActivity extends BaseActivity implements VerificationCodeView.OnInputCompleteListener,View.OnClickListener {

    VerificationCodeView pwdInput;
    Button nextButton;
    NoSpaceTextView tipsTitleView;
    NoSpaceTextView tipsView;
    String type;

    @Override
    public void initData(Bundle savedInstanceState) {
        pwdInput.setInputCompleteListener(this);
        nextButton.setEnabled(false);
        type = getIntent().getStringExtra("type");
        // "open".equals(type) is false for a null or unrecognised type, so those cases get the
        // close prompts.
        if("open".equals(type)){
            tipsTitleView.setText(R.string.teenager_mode_set_pwd);
            tipsView.setText(R.string.teenager_mode_set_pwd_tips);
        }else{
            tipsTitleView.setText(R.string.close_teenager_mode);
            tipsView.setText(R.string.close_teenager_mode_confirm_pwd);
        }
    }

    @Override
    public void initListeners() {
        enableBackButton();
    }

    @Override
    public void initViews() {
        tipsTitleView = (NoSpaceTextView) findViewById(R.id.tv_tips_title);
        tipsView = (NoSpaceTextView) findViewById(R.id.tv_tips);
        pwdInput = (VerificationCodeView) findViewById(R.id.et_pwd);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_set_teenager_mode_pwd;
    }

    @Override
    public void onInputComplete() {

    }

    @Override
    public void onInputChanged() {
        // Example: "12" gives length 2 and disables Next; "4321" gives length 4 and enables it.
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
            String pwd = pwdInput.getInputContent().trim();
            if("open".equals(type)){
                // This screen does not finish here, so pressing back on the confirm screen returns
                // to it.
                Navigator.openSetTeenagerModeConfirmPwd(context,pwd);
            }else{
                boolean closed = TeenagerModeManager.getInstance().close(context, pwd);
                if(closed){
                    ToastUtils.showToast(context,getString(R.string.teenager_mode_close_success));
                    // setResult must come before finish for the result to reach the activity that
                    // started this screen for a result.
                    if(type.equals("overTimeClose")){
                        setResult(Activity.RESULT_OK,new Intent());
                    }
                    finish();
                }else{
                    // A wrong password leaves the mode on; the input is cleared and the user can
                    // try again.
                    pwdInput.clearInputContent();
                    ToastUtils.showToast(context,getString(R.string.pwd_error));
                }

            }
        }
    }
}
