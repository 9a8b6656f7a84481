/*
 * Lets the user write a comment on the event given by the "eventId" extra. The save button posts
 * it through HttpHelper.addEventComment, but only when the text is not blank and the login check
 * passes. On success it returns RESULT_OK with result extras and finishes; on failure it shows the
 * server's message as an error.
 */
package com.garveto.jinyong.activity.underworld;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.helper.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTalkActivity extends BaseActivity {

	@ViewInject(R.id.comment)
	private EditText comment = null;

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_talk;
	}

	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_talk).showBackButton()
				.showTextButton(R.string.titlebar_save, saveListener);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {

	}

	private android.view.View.OnClickListener saveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String content = comment.getText().toString();

			// Text made only of whitespace is rejected, yet the untrimmed text is what gets sent.
			if (!"".equals(content.trim())) {
				// When the extra is missing, 0 is used as the event id.
				int eventId = getIntent().getIntExtra("eventId", 0);
				if(MyApplication.checkLogin(EventTalkActivity.this)){
					HttpHelper.addEventComment(eventId, content,
							getRequestCallBack());
				}
			} else {
				showAlertBlok(R.string.dialog_message_talk_space,
						BaseActivity.CHANGE, null);
			}
		}
	};

	public HttpHelper.Callback getRequestCallBack() {
		return new HttpHelper.Callback() {

			@Override
			public void onSuccess(int statusCode, String result) {
				Intent intent = new Intent();
				intent.putExtra("action", 1);
				// The "massage" extra carries a string resource id as an int, not the text itself.
				intent.putExtra("massage", R.string.dialog_submit_success);
				setResult(RESULT_OK,intent);
				finish();
			}

			@Override
			public void onFailure(int statusCode, String result) {
				try {
					JSONObject data = new JSONObject(result);
					JSONObject inner = data.optJSONObject("data");
					String msg = inner != null ? inner.optString("msg") : data.optString("msg");
					showAlertBlok(msg, BaseActivity.ERROR, null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
