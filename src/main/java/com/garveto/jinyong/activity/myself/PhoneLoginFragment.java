/*
 * Holds the phone-number login form and exposes its input through static fields, so the hosting
 * activity can read it without a reference to the fragment. getUserLoginMsg copies the two text
 * fields into username and password. zone holds the dialing code picked from a single-choice
 * dialog. The other buttons open the phone registration screen or show a not-supported toast.
 */
package com.garveto.jinyong.activity.myself;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseFragment;

/**
 * 手机登录fragment
 * 
 */
public class PhoneLoginFragment extends BaseFragment {
	private ArrayAdapter<String> adapter;
	public static String username;
	public static String password;
    /**
     * Static, so the chosen code carries over to new instances of the fragment; it stays "86"
     * until another entry is picked.
     */
    public static String zone="86";
	@ViewInject(R.id.et_phonenumber)
	private static EditText et_phonenumber;
	@ViewInject(R.id.et_password)
	private static EditText et_password;
	@ViewInject(R.id.btn_zone)
	private Button btn_zone;
	@Override
	public int getResource() {
		return R.layout.fragment_phone_login;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows the code already chosen, which may have been set by an earlier instance.
		btn_zone.setText(zone);
		

	}

	/**
	 * 获得输入的值
	 */
	public static void getUserLoginMsg() {
		// Before the views are injected, or after onDestroyView clears them, username and password
		// keep their last values.
		if (et_phonenumber == null || et_password == null) {
			return;
		}
		username = et_phonenumber.getText().toString();
		password = et_password.getText().toString();
	}

	@Override
	public void onDestroyView() {
		View root = getView();
		// The fields are cleared only while they still point at this instance's own view, so a
		// newer instance's inputs stay reachable.
		if (root != null && et_phonenumber != null && root.findViewById(R.id.et_phonenumber) == et_phonenumber) {
			et_phonenumber = null;
			et_password = null;
		}
		super.onDestroyView();
	}

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.btn_reset_password2, R.id.btn_phone_register,
			R.id.btn_zone })
	public void onClick(View v) {
		if (v.getId() == R.id.btn_zone) {
			String[] countries = getResources().getStringArray(R.array.loop);
			Dialog dialog = new AlertDialog.Builder(getActivity())
					.setSingleChoiceItems(countries, 0,	new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								btn_zone.setText("86");
								zone="86";
								break;
							case 1:
								btn_zone.setText("852");
								zone="852";
								break;
							case 2:
								btn_zone.setText("853");
								zone="853";
								break;
							case 3:
								btn_zone.setText("886");
								zone="886";
								break;
							// Any index past 3 leaves the code unchanged; the dialog still closes.
							default:
								break;
							}
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		} else {
			switch (v.getId()) {
			case R.id.btn_reset_password2:
				Toast.makeText(getActivity(), "暂不支持此功能", Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.btn_phone_register:
				Intent intent = new Intent(getActivity(),
						PhoneRegisterActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

}
