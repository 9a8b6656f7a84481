/*
 * Collects a verification code and a new password typed twice, then sends them with the address
 * from the "email" extra to HttpHelper.reset. The checks run in a fixed order, and only the first
 * one that fails raises a prompt. A success prompt leads back to LoginActivity, and a failure
 * shows the server's message as a warning.
 */
package com.garveto.jinyong.activity.myself;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdForVerifycodeActivity extends BaseActivity {

	@ViewInject(R.id.reset_verify_code)
	private EditText reset_verify_code;
	@ViewInject(R.id.reset_new_password)
	private EditText reset_new_password;
	@ViewInject(R.id.reset_new_passwords)
	private EditText reset_new_passwords;
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_reset_password_for_verify_code;
	}

	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_reset_password)
		.showTextButton(R.string.titlebar_send,getSendListener())
		.showBackButton();
	}
	
	
	private android.view.View.OnClickListener getSendListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// All three fields are read at click time, so each tap sends what is on screen at
				// that moment.
				String verifyCode = reset_verify_code.getText().toString();
				String password = reset_new_password.getText().toString();
				String passwords = reset_new_passwords.getText().toString();

				//判断验证码信息
				if("".equals(verifyCode)){
					DialogHelper.showPrompt(ResetPwdForVerifycodeActivity.this, R.string.dialog_reset_verify_code_equals, null);
				} else if (verifyCode.length()!=6){
					DialogHelper.showPrompt(ResetPwdForVerifycodeActivity.this, R.string.dialog_reset_password_space, null);
				} else if (!(passwords.equals(password))){
					DialogHelper.showPrompt(ResetPwdForVerifycodeActivity.this, R.string.dialog_reset_password_equals, null);
				} else {
					// The address comes from the screen that started this one; getStringExtra
					// returns null when no "email" extra was put.
					String email = getIntent().getStringExtra("email");
					
					HttpHelper.reset(email,verifyCode,password, getRequestCallBack());
				
				}
			}
		};
	}
	
	
	public HttpHelper.Callback getRequestCallBack(){
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String result) {
				System.out.println("statusCode = "+statusCode);
				System.out.println("result = "+result);
				
				DialogHelper.showPrompt(ResetPwdForVerifycodeActivity.this,
						R.string.dialog_reset_password_success,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(getApplicationContext(),LoginActivity.class);//密码修改完成后，通知到登录页面
								// With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in
								// the task, the activities above it, this one included, are
								// finished and that LoginActivity is brought to the front.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								
							}
						});
			}
			
			@Override
			public void onFailure(int statusCode, String result) {
				
				try {
					// The error text is read from the same data.msg field, or from msg when there
					// is no data object. A body that is not JSON is shown as it is.
					JSONObject json = new JSONObject(result);
					JSONObject data = json.optJSONObject("data");
					showAlertBlok(data != null ? data.optString("msg") : json.optString("msg"), WARN, null);
				} catch (JSONException e) {
					e.printStackTrace();
					showAlertBlok(result, WARN, null);
				}
				
			}
		};
	}
}
