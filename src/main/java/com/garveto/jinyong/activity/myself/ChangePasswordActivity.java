/*
 * Collects the old password and a new one typed twice, checks them locally, and sends them with
 * HttpHelper.changepassword2 when the title bar's save button is tapped. On success it closes with
 * a result intent carrying a message resource for the caller to show. On failure it shows the
 * server's message as a warning.
 */
package com.garveto.jinyong.activity.myself;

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
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

	@ViewInject(R.id.change_password_old_password)
	private EditText change_password_old_password;
	@ViewInject(R.id.change_password_new_password)
	private EditText change_password_new_password;
	@ViewInject(R.id.change_password_new_passwords)
	private EditText change_password_new_passwords;
	
	
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_change_password;
	}

	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_change_password)
		.showTextButton(R.string.titlebar_save, getSaveListener())
		.showBackButton();
	}
	
	
	private View.OnClickListener getSaveListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			String old=	change_password_old_password.getText().toString();
			String new_password=	change_password_new_password.getText().toString();
			String new_new_password=change_password_new_passwords.getText().toString();
			
			// Checks run in order and only the first failing one shows a prompt. For example, with
			// the old password filled and a new one of "abc12", the check stops at the length rule
			// because 5 is under 6. The old password gets only the empty check.
			if ("".equals(old)) {
				DialogHelper.showPrompt(ChangePasswordActivity.this, R.string.dialog_change_password_old_password_space, null);
			}else if ("".equals(new_password)) {
				DialogHelper.showPrompt(ChangePasswordActivity.this, R.string.dialog_change_password_new_password_space, null);
			}else if (new_password.length() < 6) {
				DialogHelper.showPrompt(ChangePasswordActivity.this, R.string.dialog_change_password_new_password_length, null);
			}else if ("".equals(new_new_password)) {
				DialogHelper.showPrompt(ChangePasswordActivity.this, R.string.dialog_change_password_new_passwords_space, null);
			}else if (!new_password.equals(new_new_password)) {
				DialogHelper.showPrompt(ChangePasswordActivity.this, R.string.dialog_change_password_new_passwords_equals, null);
			}else {
				HttpHelper.changepassword2(old,new_password, getRequestCallBack());
			}
			}
		};
	}
	
	public HttpHelper.Callback getRequestCallBack() {
		return new HttpHelper.Callback() {
			
			@Override
			public void onSuccess(int statusCode, String result) {
				Intent intent = new Intent();
				// The caller reads action 1 and the massage extra, whose value is a string
				// resource id rather than text; these keys must stay as they are.
				intent.putExtra("action", 1);
				intent.putExtra("massage", R.string.label_change_success);
				setResult(RESULT_OK,intent);
				finish();
			}

			@Override
			public void onFailure(int statusCode, String result) {
				try {
					JSONObject json = new JSONObject(result);
					// optJSONObject returns null when "data" is missing; the message then falls
					// back to empty.
					JSONObject data = json.optJSONObject("data");
					String msg = data == null ? "" : data.optString("msg");
					showAlertBlok(msg, WARN,null);
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable response bodies fall to this fixed warning text instead of the
					// server message.
					showAlertBlok("修改失败", WARN,null);
				}
			}
		};
	}

}
