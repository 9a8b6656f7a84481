/*
 * Completes an email password reset: it takes the emailed verification code and a new password,
 * then sends them with the email passed in the intent. All wiring happens in onResume, which reads
 * the email extra, sets the confirm listener, attaches the watcher that shows the eye toggle only
 * while the password has text, and sets the toggle's listener. Confirm checks its two rules, shows
 * a progress dialog, disables the button and calls HttpHelper.emailResetPwd. On success, the
 * prompt leads to LoginActivity. On failure, the button is re-enabled and the error is toasted.
 */
package com.garveto.jinyong.activity.myself.password;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdForEmaiVerifycodeActivity extends BaseActivity 
{
	
	@ViewInject(R.id.reset_new_password)
	private EditText reset_new_password;
	@ViewInject(R.id.reset_verify_code)
	private EditText reset_verify_code;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;
	
	@ViewInject(R.id.bt_pwd_eye)
	private CheckBox bt_pwd_eye;
	private TextWatcher password_watcher;

	private ProgressDialog  dialog;
	/**
	 * Re-read from the launching intent on every resume, and sent as-is with the reset request.
	 */
	String email;
	@Override
	public void setTitleBar()
	{
		setTitleText(getString(R.string.label_reset_new_password), R.color.font_0).showBackButton(1);
		setTitleBarBackground(R.color.bar);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		Intent intent = getIntent();
		// Because this runs in onResume rather than once at creation, returning to the screen
		// reassigns the listeners and creates and adds a new text watcher.
		email = intent.getStringExtra("email");
		btn_confirm.setOnClickListener(getSendListener());
		initWatcher();
		reset_new_password.addTextChangedListener(password_watcher);
		bt_pwd_eye.setOnClickListener(getpwdEyeListener());
	}
	private View.OnClickListener getpwdEyeListener()
	{
		return new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The checkbox state has already flipped by the time onClick runs. Checked reveals
				// the text, unchecked hides it again.
				if (bt_pwd_eye.isChecked()) {
					bt_pwd_eye.setBackgroundResource(R.drawable.ic_invisible);
					if(reset_new_password.getInputType() == (InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD)){
						reset_new_password.setInputType(InputType.TYPE_CLASS_TEXT);
					}
				} else {
					bt_pwd_eye.setBackgroundResource(R.drawable.ic_show);
					reset_new_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		};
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
				if(s.toString().length()>0){
					bt_pwd_eye.setVisibility(View.VISIBLE);
				}else{
					bt_pwd_eye.setVisibility(View.INVISIBLE);
				}
			}
		};
	}
	private View.OnClickListener getSendListener() {
		return (new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are trimmed before checking. The order is: the code must be
				// non-empty, then the password must be at least 6 characters. For example, "12345"
				// fails with the length prompt. There is no second password field to compare
				// against.
				String code = reset_verify_code.getText().toString().trim();
				String password = reset_new_password.getText().toString().trim();
				if ("".equals(code)) {
					DialogHelper.showPrompt(ResetPwdForEmaiVerifycodeActivity.this, R.string.dialog_reset_verify_code_equals, null);
				}else if(password.length() < 6){
					DialogHelper.showPrompt(ResetPwdForEmaiVerifycodeActivity.this, R.string.dialog_reset_password_length, null);
				} else{
					Log.e("重置信息", email);
					dialog = new ProgressDialog(ResetPwdForEmaiVerifycodeActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
					dialog.setTitle(R.string.dialog_title);
					dialog.setMessage(getString(R.string.dialog_confirming));
					dialog.show();
					// Disabled only once validation has passed, so a rejected form leaves the
					// button usable.
					btn_confirm.setClickable(false);
					HttpHelper.emailResetPwd(email, code, password, getRequestCallBack());
				}
			}
		});
	}
	
	public HttpHelper.Callback getRequestCallBack() {
		return (new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String response) {
				System.out.println("statusCode = " + statusCode);
				System.out.println("result = " + response);
				// dialog is always set by the time a callback arrives, because the request is only
				// sent after it is created and shown.
				dialog.dismiss();
				DialogHelper.showPrompt( ResetPwdForEmaiVerifycodeActivity.this,R.string.dialog_reset_password_success,new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// CLEAR_TOP returns to an existing LoginActivity in the task, removing the
						// screens above it, and this screen is also finished.
						Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
				
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				try {
					// dismiss and re-enable come first inside the try, so they run even if the
					// error body later fails to parse. The failure text is prefixed with the
					// reset_pwd_failure string.
					dialog.dismiss();
					btn_confirm.setClickable(true);
					JSONObject data = new JSONObject(errorResponse);
					String msg = data.optString("msg");
					Toast.makeText(ResetPwdForEmaiVerifycodeActivity.this, getString(R.string.reset_pwd_failure)+msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public int getContentLayoutId()
	{
		return R.layout.activity_reset_password_for_email_verify_code;
	}
}
