/*
 * Logs a user in with a username and password. The title-bar text button and the keyboard Done
 * action on the password field both run the same checks, show the progress dialog and call
 * HttpHelper.login. A successful response is stored through DBHelper.saveAccount, the play manager
 * refreshes its book when its service exists, and the activity finishes with RESULT_OK. onResume
 * finishes at once with RESULT_OK whenever MyApplication already holds a token. A RESULT_OK that
 * comes back from a started activity is passed on to this activity's caller.
 */
package com.garveto.jinyong.activity.myself.password;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.service.PlayManager;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.edit_username)
	private TextView edit_username = null;
	@ViewInject(R.id.edit_password)
	private TextView edit_password = null;

	/**
	 * Created once in initialize and reused for every attempt; it is canceled on failures and
	 * dismissed in onDestroy.
	 */
	private ProgressDialog progressDialog;

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_email_login;
	}

	@Override
	public void setTitleBar() {
		setTitleText(getString(R.string.title_logn), R.color.font_0).showBackButton(1).showTextButton(R.string.titlebar_login, getLoginListener());

		setTitleBarBackground(R.color.bar);
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		progressDialog = new ProgressDialog(LoginActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setTitle(R.string.dialog_loging);
		edit_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Each Done press builds a fresh listener and runs the same checks as the
					// title-bar button. Returning false leaves the action unconsumed.
					getLoginListener().onClick(v);
				}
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
				// The blank checks use trimmed text, but the untrimmed username and password are
				// what get sent.
				if ("".equals(username.trim())) {
					DialogHelper.showPrompt(LoginActivity.this, R.string.dialog_username_space, null);
					return;
				}
				if ("".equals(password.trim())) {
					DialogHelper.showPrompt(LoginActivity.this, R.string.dialog_password_space, null);
					return;
				}
				// A trimmed password of 5 or fewer characters is rejected. For example "abc12" (5)
				// fails and "abc123" (6) passes.
				if (password.trim().length() <= 5) {
					DialogHelper.showPrompt(LoginActivity.this, R.string.dialog_change_password_new_password_length, null);
					return;
				}
				// The isShowing check keeps a repeated tap from calling show again on a dialog
				// that is already visible.
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				HttpHelper.login(username, password, getLoginCallBack());
			}

		};
	}

	@OnClick({ R.id.btn_reset_password, R.id.btn_register })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_reset_password:
				Intent intent = new Intent(this, ForgetPasswordActivity.class);
				// A value of 1 opens the forgot-password screen on its phone page.
				intent.putExtra("way", 1);
				startActivity(intent);
				break;
			case R.id.btn_register:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
		}
	}

	public HttpHelper.Callback getLoginCallBack() {
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int status, String content) {
				try {
					JSONObject objec = new JSONObject(content);
					// Any exception while parsing or saving lands in the catch, which cancels the
					// dialog and shows the failure toast instead of finishing.
					DBHelper.saveAccount(objec);
					if (!PlayManager.getInstance().isServiceNull()) {
						PlayManager.getInstance().refreshBook(false);
					}

					Intent intent = getIntent();
					// The result carries the intent this activity was started with. The dialog is
					// not canceled on this path; onDestroy dismisses it after finish.
					setResult(RESULT_OK, intent);
					Toast.makeText(LoginActivity.this, R.string.toast_login_success, Toast.LENGTH_SHORT).show();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					Toast.makeText(LoginActivity.this, R.string.toast_login_failure, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int status, String content) {
				try {
					if (progressDialog!=null) {
						progressDialog.cancel();
					}
					// If the body is not JSON, the exception is only printed and no toast appears.
					// The dialog has already been canceled above.
					Log.e("LoginActivity", ""+content);
					JSONObject jsonObject = new JSONObject(content);
					String message = jsonObject.optString("msg");
					Toast.makeText(LoginActivity.this, getString(R.string.toast_login_failure) + message, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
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
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here also covers the success path, which finishes without closing the dialog.
		if (progressDialog != null) progressDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Whenever a token exists at resume time, the screen closes itself with RESULT_OK rather
		// than asking for credentials.
		if (MyApplication.getToken() != null) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted, so a RESULT_OK from any started activity is forwarded with
		// its data and this screen closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
