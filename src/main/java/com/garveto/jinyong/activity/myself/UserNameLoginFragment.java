/*
 * Lets other code read the username and password fields by calling the static getUserLoginMsg,
 * which copies their text into the public static username and password. The register and
 * reset-password buttons open RegisterActivity and ResetPwdForEmailActivity.
 */
package com.garveto.jinyong.activity.myself;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.password.RegisterActivity;
import com.garveto.jinyong.activity.BaseFragment;

public class UserNameLoginFragment extends BaseFragment {
	
	/**
	 * These fields are static so the static getUserLoginMsg can read them without an instance.
	 * They hold the views from the most recent injection until that view is destroyed.
	 */
	@ViewInject(R.id.edit_username)
	private static EditText edit_username;
	@ViewInject(R.id.edit_password)
	private static EditText edit_password;
	
	public static String username;
	public static String password;
	
	@Override
	public int getResource() {
		return R.layout.activity_login;
	};
	
	public static void getUserLoginMsg(){
		// When no views are injected, or they have been cleared, the method returns early.
		// username and password then keep whatever values they had before.
		if (edit_username == null || edit_password == null) {
			return;
		}
		username = edit_username.getText().toString();
		password = edit_password.getText().toString();
	}
	
	@Override
	public void onDestroyView() {
		View root = getView();
		// The fields are cleared only while they still point at this fragment's own views. If a
		// newer instance has injected its views since, those are kept.
		if (root != null && edit_username != null && root.findViewById(R.id.edit_username) == edit_username) {
			edit_username = null;
			edit_password = null;
		}
		super.onDestroyView();
	}
	
	@OnClick({R.id.btn_register,R.id.btn_reset_password})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_register:
			startActivity(new Intent(getActivity(),RegisterActivity.class));
			break;
		case R.id.btn_reset_password:
			startActivity(new Intent(getActivity(),ResetPwdForEmailActivity.class));
			break;
		default:
			break;
		}
	}
}
