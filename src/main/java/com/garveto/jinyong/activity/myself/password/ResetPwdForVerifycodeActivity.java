/*
 * Finishes an email password reset by sending the verification code and a new password, entered
 * twice, along with the email passed in as an intent extra. The title-bar send button validates
 * the inputs and then calls HttpHelper.reset with the callback from getRequestCallBack. On
 * success, a prompt leads to LoginActivity. On failure, the server's message, or the raw error
 * body, is shown in a warning alert.
 */
package com.garveto.jinyong.activity.myself.password;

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

/**
 * 重置密码 验证码
 *
 */
public class ResetPwdForVerifycodeActivity extends BaseActivity {

	@ViewInject(R.id.reset_verify_code)
	private EditText reset_verify_code;
	@ViewInject(R.id.reset_new_password)
	private EditText reset_new_password;
	@ViewInject(R.id.reset_new_passwords)
	private EditText reset_new_passwords;

	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_reset_password).showTextButton(R.string.titlebar_send, getSendListener()).showBackButton(1);
	}

	private View.OnClickListener getSendListener() {
		return (new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// None of these values are trimmed, so spaces count toward lengths and
				// comparisons.
				String verify_code = reset_verify_code.getText().toString();// 验证码
				String new_password = reset_new_password.getText().toString();
				String new_passwords = reset_new_passwords.getText().toString(); 

				// Checked in order: the code must be non-empty, then exactly 6 characters long
				// ("12345" fails, as does "1234567"), then both password entries must be equal. No
				// password length is enforced, so two empty entries pass.
				if ("".equals(verify_code)) {
					DialogHelper.showPrompt(ResetPwdForVerifycodeActivity.this, R.string.dialog_reset_verify_code_equals, null);
				} else if (verify_code.length()!=6) {
					DialogHelper.showPrompt(ResetPwdForVerifycodeActivity.this, R.string.dialog_reset_password_space, null);
				} else if (!new_passwords.equals(new_password)) {
					DialogHelper.showPrompt(ResetPwdForVerifycodeActivity.this, R.string.dialog_reset_password_equals, null);
				} else {
					// The email comes from the extra set by ResetPwdForEmailActivity. If the extra
					// is missing, null is sent.
					HttpHelper.reset(ResetPwdForVerifycodeActivity.this.getIntent().getStringExtra("email"), verify_code, new_password, getRequestCallBack());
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
				DialogHelper.showPrompt( ResetPwdForVerifycodeActivity.this,R.string.dialog_reset_password_success,new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// CLEAR_TOP brings back an existing LoginActivity and removes this screen
						// from above it, which is why no explicit finish is needed.
						Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						
					}
				});
				
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				try {
					JSONObject data = new JSONObject(errorResponse);
					// The error text (data.msg, or a top-level msg) is shown in a blocking alert.
					JSONObject inner = data.optJSONObject("data");
					// When there is no data object and no top-level msg, the whole error body
					// becomes the message.
					String msg = inner != null ? inner.optString("msg") : data.optString("msg", errorResponse);
					ResetPwdForVerifycodeActivity.this.showAlertBlok(msg, WARN, null);
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON is shown verbatim, so the user always gets some
					// message.
					ResetPwdForVerifycodeActivity.this.showAlertBlok(errorResponse, WARN, null);
				}
			}
		});
	}
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_reset_password_for_verify_code;
	}
}
