package com.garveto.jinyong.activity.myself;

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

public class ResetPwdForEmailActivity extends BaseActivity {

	@ViewInject(R.id.edit_email)
	private EditText edit_email;
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_reset_password_for_email;
	}

	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_reset_password)
		.showBackButton()
		.showTextButton(R.string.titlebar_send, getSendListener());
	}

	private android.view.View.OnClickListener getSendListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String email = edit_email.getText().toString();
				
				// A blank field gets its own prompt before the format check, so an empty field and
				// a malformed address show different messages.
				if("".equals(email)){
					DialogHelper.showPrompt(ResetPwdForEmailActivity.this, R.string.dialog_email_space, null);
				} else if (!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")){
					DialogHelper.showPrompt(ResetPwdForEmailActivity.this, R.string.dialog_email_err, null);
				} else {
					HttpHelper.request(email, getCallBack());
				}
				
				
			}
		};
	}
	
	public HttpHelper.Callback getCallBack(){
		final String sentEmail = edit_email.getText().toString();
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int statusCode, String result) {
				
				DialogHelper.showPrompt(ResetPwdForEmailActivity.this,
						R.string.dialog_email_send,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(getApplicationContext(),ResetPwdForVerifycodeActivity.class);
								// The address is taken when the request is made, so the address the
								// code was sent to is passed on. The next screen sends it back with
								// the code to HttpHelper.reset.
								intent.putExtra("email", sentEmail);//获取邮箱信息
								startActivity(intent);
							}
						});
				
			}
			
			@Override
			public void onFailure(int statusCode, String result) {
					try {
						// The server's error text is read from data.msg, or from msg when there is
						// no data object. A body that is not JSON is only logged, and no alert appears.
						JSONObject data = new JSONObject(result);
						JSONObject inner = data.optJSONObject("data");
						String msg = inner != null ? inner.optString("msg") : data.optString("msg");
						showAlertBlok(msg, WARN, null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
			}
		};
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
