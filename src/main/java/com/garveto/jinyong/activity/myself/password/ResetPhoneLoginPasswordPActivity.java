/*
 * Sets a new phone-login password after a phone has already been verified. The number, zone, code
 * and service arrive as intent extras and are kept in fields. A text watcher shows the eye toggle
 * only while the password field has text, and the toggle switches the field between hidden and
 * plain input. The confirm listener runs checkPassword, which stores the trimmed password. It then
 * shows a progress dialog and calls HttpHelper.resetPhoneLoginPwd with those fields. The callback
 * from getPhoneResetCallBack either sends the user to the phone login screen or re-enables the
 * button and toasts the error.
 */
package com.garveto.jinyong.activity.myself.password;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置手机登录密码
 *
 */
public class ResetPhoneLoginPasswordPActivity extends BaseActivity{
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.bt_pwd_eye)
	private CheckBox bt_pwd_eye;
	
	/**
	 * Set by checkPassword and read by the confirm listener, so checkPassword must run before the
	 * request is built.
	 */
	private String password;
	private String phoneNumber;
	private String code;
	private String zone;
	String  service;

	/**
	 * A new dialog is created for each confirm. Both callback branches dismiss whichever dialog
	 * was created last.
	 */
	private ProgressDialog dialog = null;

	private TextWatcher password_watcher;

	@Override
	public void setTitleBar() {
		setTitleText(getString(R.string.btn_set_new_password), R.color.font_0).showBackButton(1);
		setTitleBarBackground(R.color.bar);
	}
	
	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// The extras are read as CharSequence and cast to String. A missing extra leaves the field
		// null, and null is what gets sent.
		if(getIntent() != null) {
			phoneNumber = (String) getIntent().getCharSequenceExtra("phoneNumber");
			code = (String) getIntent().getCharSequenceExtra("code");
			zone = (String) getIntent().getCharSequenceExtra("zone");
			service = (String) getIntent().getCharSequenceExtra("service");
		}
		// The watcher must be built before it is attached, since initWatcher is what assigns
		// password_watcher.
		initWatcher();
		et_password.addTextChangedListener(password_watcher);
		btn_confirm.setOnClickListener(getConfirmListener());
	}
	
	private void initWatcher()
	{
		password_watcher = new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// The eye toggle is hidden with INVISIBLE rather than GONE, so the layout keeps
				// its space while the field is empty.
				if(s.toString().length()>0){
					bt_pwd_eye.setVisibility(View.VISIBLE);
				}else{
					bt_pwd_eye.setVisibility(View.INVISIBLE);
				}
			}
		};
	}
	
	@OnClick({R.id.bt_pwd_eye,R.id.btn_confirm})
	public void onClick(View v) {
		// Only the eye toggle has a case here. A checked box means the password is shown as plain
		// text.
		switch (v.getId()) {
		case R.id.bt_pwd_eye:
			if (bt_pwd_eye.isChecked()) {
				bt_pwd_eye.setBackgroundResource(R.drawable.ic_invisible);
				// Switches to plain text only when the input type is exactly text plus password
				// variation, so any other input type is left alone.
				if(et_password.getInputType() == (InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD)){
					et_password.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			} else {
				bt_pwd_eye.setBackgroundResource(R.drawable.ic_show);
				et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		}
	}


	public View.OnClickListener getConfirmListener(){
		return (new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkPassword()) {
					// The button stays unclickable until onFailure re-enables it, which blocks
					// duplicate submissions while the request is in flight.
					btn_confirm.setClickable(false);
					// The password was already stored by checkPassword, so clearing the field does
					// not change what is sent.
					et_password.setText("");
					dialog = new ProgressDialog(ResetPhoneLoginPasswordPActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT); 
					dialog.setTitle(R.string.dialog_title);
					dialog.setMessage(getString(R.string.dialog_confirming));
					dialog.show();
					HttpHelper.resetPhoneLoginPwd(phoneNumber,zone, code, password,service, getPhoneResetCallBack());
				}
			}
		});
	}
	
	private HttpHelper.Callback getPhoneResetCallBack() {
		return (new HttpHelper.Callback() {

			@Override
			public void onSuccess(int statusCode, String response) {
				System.out.println("statusCode = " + statusCode);
				System.out.println("result = " + response);
				// The dialog is dismissed before the prompt. Pressing its button opens
				// PhoneLoginActivity with CLEAR_TOP and finishes this screen.
				dialog.dismiss();
				DialogHelper.showPrompt( ResetPhoneLoginPasswordPActivity.this,R.string.dialog_reset_password_success,new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent=new Intent(getApplicationContext(),PhoneLoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				// The button is re-enabled before parsing, so it becomes usable again even when
				// the error body is not JSON. In that case the dismiss still runs, because it
				// comes before the parse.
				btn_confirm.setClickable(true);
				try {
					dialog.dismiss();
					JSONObject data = new JSONObject(errorResponse);
					String msg = data.optString("msg");
					Toast.makeText(ResetPhoneLoginPasswordPActivity.this, "找回失败，"+msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public boolean checkPassword() {
		int errorMsgId = -1;

		// Trimming here means input made only of spaces counts as empty. No length or confirmation
		// rule applies on this screen.
		password = et_password.getText().toString().trim();
		et_password.setText(password);
		
		if ("".equals(password)) {
			errorMsgId = R.string.dialog_password_space;
		} 
		
		if (errorMsgId != -1) {
			DialogHelper.showPrompt(this, errorMsgId, null);
			return false;
		}
		return true;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_phone_reset_phone_loginpwd;
	}
}
