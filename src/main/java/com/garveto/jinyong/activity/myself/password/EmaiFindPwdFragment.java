/*
 * Collects an email address, checks it locally, shows a progress dialog and sends the address to
 * the server through HttpHelper.request2 with the callback from getCallBack. On success the
 * callback asks the user to confirm and then opens ResetPwdForEmaiVerifycodeActivity with the
 * address as the "email" extra. On failure it shows a toast with the failure text followed by the
 * server's "msg". The dialog field is shared between the click listener and the callback, so the
 * callback relies on a click having created it first.
 */
package com.garveto.jinyong.activity.myself.password;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseFragment;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.utils.AlertDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EmaiFindPwdFragment extends BaseFragment{

	@ViewInject(R.id.btn_send)
	private Button button;
	@ViewInject(R.id.et_email)
	private EditText et_email;
	private AQuery aQuery = null;
	/**
	 * Created anew on each valid send click and dismissed by either callback method; null until
	 * the first send.
	 */
	ProgressDialog dialog = null;
	
	@Override
	public int getResource() {
		return R.layout.fragment_email_find_pwd;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		button.setOnClickListener(getSendListener());
	}
	
	private View.OnClickListener getSendListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String email = et_email.getText().toString();
				// Only an exactly empty string is rejected here. Whitespace is not trimmed, so
				// spaces alone fall through to the pattern, which rejects them because \w does not
				// match a space.
				if("".equals(email)) {
		    		DialogHelper.showPrompt(getActivity(), R.string.dialog_email_space, null);
		    		return;
		    	}
				if(!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
					DialogHelper.showPrompt(getActivity(), R.string.dialog_email_err, null);
		    		return;
				}
				dialog = new ProgressDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				dialog.setTitle(R.string.dialog_title);
				dialog.setMessage(getString(R.string.dialog_sending));
				
				// The dialog stays on screen until one of the callback methods dismisses it.
				dialog.show();
		    	
				HttpHelper.request2(email, getCallBack());
			}
		};
	}
	
	public HttpHelper.Callback getCallBack() {
		return new HttpHelper.Callback() {

			@Override
			public void onSuccess(int status, String content) {
				dialog.dismiss();

				AlertDialogUtil.showDialog(getActivity(), getString(R.string.dialog_title), application.getString(R.string.dialog_confirm_email), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(),ResetPwdForEmaiVerifycodeActivity.class);
						// The address is read from the field when the user confirms, not when the
						// request was sent, so an edit made in between changes what the next
						// screen gets.
						intent.putExtra("email", et_email.getText().toString());
						startActivity(intent);
					}
				}, null);

			}

			@Override
			public void onFailure(int status, String content) {
				try {
					dialog.dismiss();
					// A body that is not JSON prints a stack trace and shows the bare failure text. A
					// missing "msg" gives an empty string, so the toast shows the bare failure
					// text.
					JSONObject jsonObject = new JSONObject(content);
					String message = jsonObject.optString("msg");
					Log.e("EmaiFindPwdFragment", "email发送失败" + message);
					// The server message is appended straight after the resource text, with no
					// separator.
					Toast.makeText(getActivity(), application.getString(R.string.Toast_send_email_code_failure) + message, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), application.getString(R.string.Toast_send_email_code_failure), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

}
