/*
 * Sends the text typed in one box as feedback when the title bar's submit button is tapped. It
 * then closes with a result that carries a success message resource for the caller.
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
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	@ViewInject(R.id.feedback_edit)
	private EditText feedback_edit;
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_feedback)
			.showBackButton()
			.showTextButton(R.string.titlebar_submit,getSubmitListener());
	}
	
	private View.OnClickListener getSubmitListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = feedback_edit.getText().toString();
				// Only a truly empty box is blocked; text made only of spaces is still sent.
				if ("".equals(text)) {
					DialogHelper.showPrompt(FeedbackActivity.this, R.string.dialog_feedback_space, null);
				} else {
					HttpHelper.feedback(text, getRequestCallBack());
				}
			}
		};
	}
	
	
	public HttpHelper.Callback getRequestCallBack() {
		return new HttpHelper.Callback() {

			@Override
			public void onSuccess(int statusCode, String result) {
				Intent intent = new Intent();
				intent.putExtra("action", 1);
				// Uses the same action 1 and massage keys as the password screen, with a string
				// resource id as the value.
				intent.putExtra("massage", R.string.dialog_submit_success);
				setResult(RESULT_OK,intent);
				finish();
			}

			@Override
			public void onFailure(int statusCode, String result) {
				try {
					JSONObject json = new JSONObject(result);
					// optJSONObject returns null when "data" is missing; an empty message
					// is used then.
					JSONObject data = json.optJSONObject("data");
					String message = data == null ? "" : data.optString("msg");
					showAlertBlok(message, ERROR,null);
				} catch (JSONException e) {
					// Unparseable bodies are only printed here, so no alert appears for them.
					e.printStackTrace();
				}
			}
		};
	}
}
