/*
 * Lets a user sign up for an email account. The form is validated, sent as a signup request, and
 * on success the returned account is saved and the user moves on. The title-bar text button and
 * the Done key on the email field share one click listener. That listener runs checkRegister, then
 * passes the trimmed field values to HttpHelper.emailSignup together with the callback from
 * getSignupCallBack. The callback's two branches either save the account and leave the screen, or
 * toast the server's message.
 */
package com.garveto.jinyong.activity.myself.password;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册邮箱账号
 *
 */
public class RegisterActivity extends BaseActivity{
	@ViewInject(R.id.register_username)
	private EditText register_username;
	@ViewInject(R.id.register_password)
	private EditText register_password;
	@ViewInject(R.id.register_passwords)
	private EditText register_passwords;
	@ViewInject(R.id.register_nick)
	private EditText register_nick;
	@ViewInject(R.id.register_email)
	private EditText register_email;
	

	@Override
	public void setTitleBar() {
		// The title-bar register button gets a fresh listener from getRegisterListener, so it
		// behaves exactly like pressing Done in the email field.
		setTitleText(getString(R.string.title_register)  , R.color.font_0).showBackButton(1).showTextButton(R.string.titlebar_register, getRegisterListener());
		setTitleBarBackground(R.color.bar);
	}
	
	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		register_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_ACTION_DONE triggers a submit; other editor actions fall through
				// untouched.
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					getRegisterListener().onClick(v);
					break;
				}
				// Returning false leaves the action unconsumed, so the keyboard's default handling
				// for Done still runs after the submit starts.
				return false;
			}

		});
		
	}
	
	public View.OnClickListener getRegisterListener(){
		return (new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent unless every rule in checkRegister passes, and the values are
				// read again after checkRegister has trimmed the fields.
				if (checkRegister()) {
					final String username=register_username.getText().toString().trim();
					final String password = register_password.getText().toString().trim();
					final String nick = register_nick.getText().toString().trim();
					final String email = register_email.getText().toString().trim();
					Log.e("==--==", username+nick+email);
					HttpHelper.emailSignup(username, nick, email, password, getSignupCallBack());
				}
			}
		});
	}
	
	private HttpHelper.Callback getSignupCallBack() {
		return (new HttpHelper.Callback() {

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					Log.e("========", ""+response);
							
					// The success body must parse as JSON. If parsing or saving throws, the
					// exception is only printed and the user stays on this screen.
					JSONObject data = new JSONObject(response);
					DBHelper.saveAccount(data);
					// The coupons screen is opened with the source "signup", -1 and an empty
					// string before this screen finishes.
					ActivityRequest.goTmallCouponsActivity(mContext, "signup", -1, "");
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				try {
					// If the error body is not JSON, the JSONException is printed and no toast
					// appears. optString yields "" when the body has no msg key.
					JSONObject data = new JSONObject(errorResponse);
					Log.e("======", statusCode+errorResponse);
					Toast.makeText(RegisterActivity.this,data.optString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The first failing rule in the chain picks the message, and later rules are not checked. For
	 * example, with username "abc" the length check fails at 3 < 6, so only the username-length
	 * prompt is shown.
	 */
	public boolean checkRegister() {
		int errorMsgId = -1;

		String username = register_username.getText().toString().trim();
		String password = register_password.getText().toString().trim();
		String passwords = register_passwords.getText().toString().trim();
		String nick_name = register_nick.getText().toString().trim();
		String email = register_email.getText().toString().trim();
		
		// Writes the trimmed values back into the fields, so the user sees exactly what will be
		// checked and sent.
		register_username.setText(username);
		register_password.setText(password);
		register_passwords.setText(passwords);
		register_nick.setText(nick_name);
		register_email.setText(email);
		
		if ("".equals(username)) {
			errorMsgId = R.string.dialog_register_username_space;
		}else if (username.length()<6) {
			errorMsgId = R.string.dialog_register_username_length;
		} else if ("".equals(password) ) {
			errorMsgId = R.string.dialog_register_password_space;
		} else if (password.length() < 6) {
			// Length is measured after trimming, so "  12345  " becomes "12345" (5 characters) and
			// is rejected.
			errorMsgId = R.string.dialog_register_password_length;
		} else if (!password.equals(passwords)) {
			errorMsgId = R.string.dialog_register_password_equals;
		} else if ("".equals(nick_name)) {
			errorMsgId = R.string.dialog_register_nick_space;
		} else if (!"".equals(email)
				&& !email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
			errorMsgId = R.string.dialog_email_err;
		}

		// -1 means no rule failed. Any other value is a string resource shown in a prompt with no
		// click handler.
		if (errorMsgId != -1) {
			DialogHelper.showPrompt(this, errorMsgId, null);
			return false;
		}
		return true;
	}
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_register;
	}
}
