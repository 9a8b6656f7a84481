/*
 * Shows a single user-name and password form and logs in through HttpHelper.login, started either
 * by the title-bar button or by the keyboard's done action on the password field. On success the
 * account in the response's "data" object is saved, a section fetch is queued for the current
 * book, and the launching intent is returned with RESULT_OK. On failure the server's message is
 * shown in an alert given a listener that clears both fields. Two other buttons open the
 * registration and password-reset screens.
 */
package com.garveto.jinyong.activity.myself;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.password.RegisterActivity;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;

import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity {
	private ProgressDialog progressDialog;
	@ViewInject(R.id.edit_username)
	private TextView edit_username = null;
	@ViewInject(R.id.edit_password)
	private TextView edit_password = null;
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_logn).showBackButton()
		.showTextButton(R.string.titlebar_login, getLoginListener());
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setTitle(R.string.dialog_loging);
		edit_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the done action submits; returning false leaves the keyboard's default
				// handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE)
					getLoginListener().onClick(v);
				
				return false;
			}
		});
	}
	
	public View.OnClickListener getLoginListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = edit_username.getText().toString();
				String password = edit_password.getText().toString();
				// Blank or whitespace-only input stops here with a prompt, while the untrimmed
				// text is what gets sent.
				if ("".equals(username.trim())) {
					DialogHelper.showPrompt(LoginActivity.this, 
							R.string.dialog_username_space, null);
				}else if ("".equals(password.trim())) {
					DialogHelper.showPrompt(LoginActivity.this,
							R.string.dialog_password_space, null);
				}else {
					if (progressDialog != null) {
						progressDialog.show();
					}
					HttpHelper.login(username, password, getLoginCallBack());
				}
			}
		};
	}
	
	@OnClick({R.id.btn_register, R.id.btn_reset_password})
	public void onClick(View v) {
		switch(v.getId()) {
		
		case R.id.btn_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_reset_password:
			Intent intent2 = new Intent(this, ResetPwdForEmailActivity.class);
			startActivity(intent2);
			break;
		}
	
	}
	public HttpHelper.Callback getLoginCallBack() {
		return new HttpHelper.Callback() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// The dialog is dismissed before parsing, so a response without a "data"
					// object leaves the screen open with only a printed stack trace.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					JSONObject object = new JSONObject(content);
					JSONObject data = object.getJSONObject("data");
					DBHelper.saveAccount(data);
					// A positive book id queues message 2 on the application's thread handler,
					// carrying the id in arg1 and HttpHelper.getSections(bookId) as its object.
					int bookId = application.bookPlayerHelper.bookId;
					if (bookId > 0) {
						MyApplication.threadHandler.sendMessage(MyApplication.threadHandler.obtainMessage(2, bookId, 0, 
							HttpHelper.getSections(bookId)));
					}
					// Returns the caller's own intent with action 1 and the success string's
					// resource id added under "massage".
					Intent data_before = getIntent();
					data_before.putExtra("action", 1);
					data_before.putExtra("massage", R.string.label_login_success);
					LoginActivity.this.setResult(RESULT_OK, data_before);
					finish();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content) {
				try {
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					JSONObject object = new JSONObject(content);
					JSONObject data = object.optJSONObject("data");
					String message = data.optString("msg");
					// The clear listener is handed to the alert so the form can be emptied after a
					// failed attempt.
					showAlertBlok(message, WARN, getClearListener());
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		};
	}
	public View.OnClickListener getClearListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edit_username.setText("");
				edit_password.setText("");
			}
		};
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// A non-null token from MyApplication closes the screen at once with RESULT_OK, before the
		// form is used.
		if (MyApplication.getToken() != null) {
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // A RESULT_OK result delivered here is forwarded unchanged to this screen's caller, which
       // then closes.
       if (resultCode == RESULT_OK) {
    	   setResult(RESULT_OK, data);
    	   finish();
       }
    }

	

}
