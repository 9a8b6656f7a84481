/*
 * Starts an email password reset by asking for the account's email. The title-bar send button
 * checks that the address is non-empty and matches an email pattern, then calls HttpHelper.request
 * with the callback from getCallBack. On success, a prompt leads on to
 * ResetPwdForVerifycodeActivity with that email as an extra. On failure, the server's message is
 * shown in a warning alert.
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
 * 找回密码的页面（填写邮箱）
 *
 */
public class ResetPwdForEmailActivity extends BaseActivity 
{
	
	@ViewInject(R.id.edit_email)
	private EditText edit_email;

	@Override
	public void setTitleBar()
	{
		setTitleText(R.string.title_reset_password).showBackButton(1).showTextButton(R.string.titlebar_send, getSendListener());
	}
	private View.OnClickListener getSendListener() {
		return (new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is not trimmed, so a trailing space makes the address fail the pattern
				// and show the format error.
				String email = edit_email.getText().toString();
				if ("".equals(email)) {
					DialogHelper.showPrompt(ResetPwdForEmailActivity.this, R.string.dialog_email_space, null);
				} else if(!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")){
					DialogHelper.showPrompt(ResetPwdForEmailActivity.this, R.string.dialog_email_err, null);
				} else {
					// getCallBack runs here, at request time, so the email it captures is the one
					// just validated.
					HttpHelper.request(email, getCallBack());
				}
			}
		});
	}
	
	public HttpHelper.Callback getCallBack()
	{
		final String sentEmail = edit_email.getText().toString();
		return  new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode,String response) {
				// This screen is not finished, so Back from the code screen returns here.
				DialogHelper.showPrompt( ResetPwdForEmailActivity.this,R.string.dialog_email_send,new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(getApplicationContext(),ResetPwdForVerifycodeActivity.class);
						// The address is taken when the request is made, so the address the
						// code was sent to is what is passed on.
						intent.putExtra("email", sentEmail);//传邮箱
						startActivity(intent);
					}
				});
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				try {
					JSONObject data = new JSONObject(errorResponse);
					// The error text is nested as data.msg, or is a top-level msg when there is no
					// data object.
					JSONObject inner = data.optJSONObject("data");
					String msg = inner != null ? inner.optString("msg") : data.optString("msg");
					ResetPwdForEmailActivity.this.showAlertBlok(msg, WARN, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	/**
	 * Only delegates to the superclass, with no handling of its own.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_reset_password_for_email;
	}
}
