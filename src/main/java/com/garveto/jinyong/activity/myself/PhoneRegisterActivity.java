/*
 * Registers an account by phone number. The user picks a dialing code, requests an SMS
 * verification code through SMSSDK, and enters the code and a password twice. Requesting a code
 * disables its button and starts a handler-driven countdown that re-enables it after a minute. The
 * title-bar register button runs checkRegister, then sends the number, dialing code, verification
 * code and password to HttpHelper.phoneRegister. Success saves the returned account and returns
 * RESULT_OK; failure shows the server's message or a generic one.
 */
package com.garveto.jinyong.activity.myself;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.password.RegisterActivity;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.btn_getcheckcode)
	private Button btn_getcheckcode;
	@ViewInject(R.id.bt_jqh)
	private Button bt_jqh;
	@ViewInject(R.id.et_phone_number)
	private EditText et_phone_number;
	@ViewInject(R.id.et_checkcode)
	private EditText et_checkcode;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_confirm_password)
	private EditText et_confirm_password;
	@ViewInject(R.id.tv_email_register)
	private TextView tv_email_register;
	/**
	 * Seconds the code button stays disabled after a request.
	 */
	private final int TIME_LIMIT = 60;// 设置时间为60秒
	private final int MSG = 0;// 用作handler的标志
	/**
	 * Dialing code sent with both the SMS request and the registration; only the bt_jqh dialog
	 * changes it.
	 */
	private String qh = "86";
	/**
	 * Counts down from TIME_LIMIT to 0 and is reset to TIME_LIMIT when the countdown ends.
	 */
	private int time = TIME_LIMIT;// 计时器

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == MSG) {
				// Starting from 60, the button shows 60, 59, and so on down to 1 at one-second
				// steps. The message that finds time at 0 arrives about 60 seconds after the
				// click, restores the label and enables the button.
				if (time > 0) {
					btn_getcheckcode.setText(time + "秒后重发");
					time--;
					mHandler.sendEmptyMessageDelayed(MSG, 1000);
				} else {
					time = TIME_LIMIT;
					btn_getcheckcode.setText("发送验证码");
					btn_getcheckcode.setEnabled(true);
					mHandler.removeMessages(MSG);
				}
			}
		};
	};

	public static final int EXTERNAL_STORAGE_REQ_CODE = 10;

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the handler does not update the button after the screen is
		// gone.
		mHandler.removeMessages(MSG);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_jqh:
			String[] countries = getResources().getStringArray(R.array.loop);
			// Index 0 is always preselected; indices past 3 leave qh unchanged.
			Dialog dialog = new AlertDialog.Builder(PhoneRegisterActivity.this)
					.setSingleChoiceItems(countries, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										bt_jqh.setText("86");
										qh = "86";
										break;

									case 1:
										bt_jqh.setText("852");
										qh = "852";
										break;
									case 2:
										bt_jqh.setText("853");
										qh = "853";
										break;
									case 3:
										bt_jqh.setText("886");
										qh = "886";
										break;
									default:
										break;
									}
									dialog.dismiss();
								}

							}).create();
			dialog.show();
			break;
		case R.id.btn_getcheckcode:
			// The first tick is handled after this click returns, while the button is disabled at
			// once so further taps request no more codes during the countdown.
			mHandler.sendEmptyMessage(MSG);
			btn_getcheckcode.setEnabled(false);
			sendCode();
			break;
		case R.id.tv_email_register:
			// The launching intent, extras included, is retargeted and reused, and this screen
			// finishes so back does not return to it.
			Intent intent = getIntent();
			intent.setClass(PhoneRegisterActivity.this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		}

	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_phone_register;
	}

	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_phone_register).showBackButton()
				.showTextButton(R.string.titlebar_register,
						getRegisterListener());
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		btn_getcheckcode.setOnClickListener(this);
		tv_email_register.setOnClickListener(this);
		bt_jqh.setOnClickListener(this);
	}

	public View.OnClickListener getRegisterListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent unless every check in checkRegister passes.
				if (checkRegister()) {
					String phonenumber = et_phone_number.getText().toString().trim();
					String checkcode = et_checkcode.getText().toString().trim();
					String password = et_password.getText().toString().trim();
					// The code comes from SMSSDK, so the service is "ShareSDK" as in password.PhoneRegisterActivity.
					HttpHelper.phoneRegister(phonenumber, qh, checkcode, password, "ShareSDK", getPhoneSignupCallBack());
				}
			}
		};
	}
	
	private HttpHelper.Callback getPhoneSignupCallBack() {
		return new HttpHelper.Callback() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject object = new JSONObject(content);
					JSONObject data = object.getJSONObject("data");
					DBHelper.saveAccount(data);
					// A fresh intent carries action 1 and the register-success string's resource
					// id under "massage".
					Intent data_before = new Intent();
					data_before.putExtra("action", 1);
					data_before.putExtra("massage", R.string.label_register_success);
					PhoneRegisterActivity.this.setResult(RESULT_OK, data_before);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, String content) {
				try {
					JSONObject object = new JSONObject(content);
					// getJSONObject throws if "data" is missing; the exception is caught and a
					// general failure alert is shown.
					JSONObject data = object.getJSONObject("data");
					String message = data.optString("msg");
					showAlertBlok(message, WARN, null);
				} catch (JSONException e) {
					e.printStackTrace();
					showAlertBlok("注册失败", WARN, null);
				}
			}
		};
	}
	public boolean requestPermission() {

		return true;

	}
	
	public void sendCode() {
		// requestPermission returns true in every case, so the request is always made.
		if (requestPermission()) {
			SMSSDK.getVerificationCode(qh,
					et_phone_number.getText().toString().trim(), null);
		}
	}
	public boolean checkRegister() {
		String phoneNumber = et_phone_number.getText().toString().trim();
		String code = et_checkcode.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		String confirmPassword = et_confirm_password.getText().toString().trim();
		// Writing the trimmed text back means the user sees exactly the values that are checked
		// and sent.
		et_phone_number.setText(phoneNumber);
		et_checkcode.setText(code);
		et_password.setText(password);
		et_confirm_password.setText(confirmPassword);
		
		// -1 means no rule failed; otherwise the variable holds the prompt's string resource.
		int message = -1;
		// Rules run in order and only the first failure is shown; for example, "abc12" with a
		// matching confirmation fails the six-character minimum.
		if ("".equals(phoneNumber)) {
			message = R.string.dialog_register_phonenumber;
		} else if ("".equals(password)) {
			message = R.string.dialog_register_password_space;
		} else if (password.length() < 6) {
			message = R.string.dialog_register_password_length;
		} else if (!password.equals(confirmPassword)) {
			message = R.string.dialog_register_password_equals;
		}
		
		if (message != -1) {
			DialogHelper.showPrompt(this, message, null);
			return false;
		}
		return true;
	}
}
