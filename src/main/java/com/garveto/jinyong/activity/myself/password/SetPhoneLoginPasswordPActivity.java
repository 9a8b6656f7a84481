/*
 * Lets a user who arrives with a phone number, zone, verification code and service in the intent
 * extras choose a password and submit the phone registration. initialize reads those extras,
 * installs a watcher that shows the eye toggle only while the field has text, and attaches the
 * confirm listener. On confirm, checkRegister trims and validates the field into the password
 * field, then a progress dialog is shown and HttpHelper.phoneRegister is called with all five
 * values. The confirm button stays unclickable until a callback re-enables it, or until the screen
 * finishes after the account is saved.
 */
package com.garveto.jinyong.activity.myself.password;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册模式 ,设置密码
 */
public class SetPhoneLoginPasswordPActivity extends BaseActivity {

	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.bt_pwd_eye)
	private CheckBox bt_pwd_eye;
	
	private ProgressDialog dialog = null;

	private TextWatcher password_watcher;
	
	/**
	 * Filled from intent extras in initialize and passed unchanged to HttpHelper.phoneRegister;
	 * each is null when its extra is absent, and the String cast requires each extra to have been
	 * put as a String.
	 */
	private String phoneNumber; // 手机号码
	private String zone;    // 区域码 
	private String code;    // 验证码 
	private String service; // 服务
	/**
	 * Set only by checkRegister, so it holds the trimmed text from the most recent confirm
	 * attempt.
	 */
	private String password;  // 密码
	
	
	@Override
	public void setTitleBar() {
		setTitleText(getString(R.string.btn_register), R.color.font_0).showBackButton(1)
		.showTextButton(R.string.btn_login, getGoLoginListener());
		setTitleBarBackground(R.color.bar);
	}
	
	
	/**
	 * Opens PhoneLoginActivity on top of this screen without finishing it.
	 */
	private View.OnClickListener getGoLoginListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetPhoneLoginPasswordPActivity.this, PhoneLoginActivity.class);
				startActivity(intent);
			}
		};
	}
	

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);

		// 获取传入值
		if (null != getIntent()) {
			phoneNumber = (String) getIntent().getCharSequenceExtra("phoneNumber");
			service = (String) getIntent().getCharSequenceExtra("service");
			code = (String) getIntent().getCharSequenceExtra("code");
			zone = (String) getIntent().getCharSequenceExtra("zone");
			
			Log.e("SetPhoneLoginPasswordPActivity", "phoneNumber" + phoneNumber + "---zone--" + zone + "service" + service);
		}

		initWatcher();
		// initWatcher must run before this line, because password_watcher stays null until it
		// does.
		et_password.addTextChangedListener(password_watcher);

		btn_confirm.setOnClickListener(getRegisterListener());
	}
	
	private void initWatcher() {
		password_watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// An empty field hides the toggle with INVISIBLE, so the toggle keeps its layout
				// space.
				if (s.toString().length() > 0) {
					bt_pwd_eye.setVisibility(View.VISIBLE);
				} else {
					bt_pwd_eye.setVisibility(View.INVISIBLE);
				}
			}
		};
	}
	

	@OnClick({ R.id.bt_pwd_eye, R.id.btn_confirm })
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_pwd_eye:
			// Checked reveals the text, but only when the current input type is exactly text plus
			// password variation; unchecked always forces the password type back.
			if (bt_pwd_eye.isChecked()) {
				bt_pwd_eye.setBackgroundResource(R.drawable.ic_invisible);
				if (et_password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
				}
			} else {
				bt_pwd_eye.setBackgroundResource(R.drawable.ic_show);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;

		}
	}
	
	/**
	 * 注册
	 */
	public View.OnClickListener getRegisterListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkRegister()) {
					
					// A new dialog is built on each valid submit and stored in the field, so the
					// callbacks dismiss this instance.
					dialog = new ProgressDialog(SetPhoneLoginPasswordPActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
					dialog.setTitle(R.string.dialog_title);
					dialog.setMessage(getString(R.string.dialog_confirming));
					dialog.show();
					
					HttpHelper.phoneRegister(phoneNumber, zone, code, password, service, getPhoneSignupCallBack());
					
					// Clicks stay blocked while the request is pending so a second tap cannot
					// resend it; the error paths of both callbacks make the button clickable
					// again.
					btn_confirm.setClickable(false);
				}
			}
		};
	}

	/**
	 * 注册回调
	 */
	private HttpHelper.Callback getPhoneSignupCallBack() {
	    return new HttpHelper.Callback() {
	    	
			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					// If the response is not valid JSON, the button is enabled again and the
					// failure text is shown.
					dialog.dismiss();
					
					// The account is saved from the response body before navigation; if parsing or
					// saving throws, the navigation, toast and finish are all skipped.
					DBHelper.saveAccount(new JSONObject(response));
					ActivityRequest.goTmallCouponsActivity(mContext,"signup" ,-1, "");
					Toast.makeText(SetPhoneLoginPasswordPActivity.this, getString(R.string.label_register_success), Toast.LENGTH_SHORT).show();
					finish();
					
				} catch (Exception e) {
					e.printStackTrace();
					btn_confirm.setClickable(true);
					Toast.makeText(SetPhoneLoginPasswordPActivity.this, getString(R.string.label_register_failure), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				// 允许再次提交
				btn_confirm.setClickable(true);
				// The dialog is dismissed before parsing, so a non-JSON body still closes it but
				// shows no toast.
				try {
					Log.e("---------", ""+response);
					
					dialog.dismiss();
					
					// 提示错误原因
					JSONObject json = new JSONObject(response);
					// optString gives an empty string when msg is missing, so the toast then shows
					// only the failure label.
					String errorMsg = json.optString("msg");
					Toast.makeText(SetPhoneLoginPasswordPActivity.this, getString(R.string.label_register_failure) + errorMsg, Toast.LENGTH_SHORT).show();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
	}
	
	/**
	 * Writes the trimmed text back into the field, so surrounding spaces also vanish from the
	 * screen. Example: "  abc12 " trims to "abc12", length 5, which is not above 5 and gets the
	 * length prompt; six characters pass. msg stays -1 when no rule fails.
	 */
	public boolean checkRegister() {
		password = et_password.getText().toString().trim();
		et_password.setText(password);
		
		int msg = -1;
		
		if ("".equals(password)) {
			msg = R.string.dialog_password_space;
		}else if(password.length() <= 5){
			msg = R.string.dialog_register_password_length;
		}

		if (msg != -1) {
			DialogHelper.showPrompt(SetPhoneLoginPasswordPActivity.this, msg, null);
			return false;
		}
		return true;
	}
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_phone_setphone_loginpwd;
	}

}
