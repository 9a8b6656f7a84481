/*
 * Collects a zone, phone number and SMS verification code, then hands them to
 * SetPhoneLoginPasswordPActivity, where the password is set. Sending a code starts a 60-second
 * countdown driven by a Handler. The code is requested from the app server for the DM flavor or
 * zone 86, and otherwise through SMSSDK. The server's reply picks the service name forwarded
 * later, and the register button stays unclickable until that reply arrives. The zone picker uses
 * ChooseZoneActivity with request code 0, as on the login screen.
 */
package com.garveto.jinyong.activity.myself.password;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.myself.ChooseZoneActivity;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.utils.FlavorUtil;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.view.Constant;

public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.btn_getcheckcode)
	private Button btn_getcheckcode;

	@ViewInject(R.id.btn_register)
	private Button btn_register;

	@ViewInject(R.id.et_zone)
	private Button et_zone;

	@ViewInject(R.id.et_phone_numble)
	private EditText et_phone_number;

	@ViewInject(R.id.et_checkcode)
	private EditText et_checkcode;

	@ViewInject(R.id.fl_zone)
	private FrameLayout fl_zone;

	/**
	 * phoneNumber, code and zone are refreshed from the fields in sendCode and checkRegister.
	 */
	private String phoneNumber;

	private String code;

	private String zone;

	/**
	 * Defaults to "ShareSDK". A successful server code request replaces it, and it is forwarded as
	 * the "service" extra.
	 */
	String service = "ShareSDK";

	/**
	 * Length of the countdown in one-second ticks.
	 */
	private final int TIME_LIMIT = 60;

	private final int MSG = 0;

	/**
	 * Static, so it is 0 unless assigned. At the end of the countdown a value of 1 selects the
	 * coloured resend text, and any other value selects the send-code text.
	 */
	private static int FLAG;

	/**
	 * Seconds left in the countdown; reset to TIME_LIMIT when it ends or the request fails.
	 */
	private int time = TIME_LIMIT;

	public static final int EXTERNAL_STORAGE_REQ_CODE = 10;

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		btn_getcheckcode.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		et_zone.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_zone:
			Intent intent = new Intent();
			intent.setClass(this, ChooseZoneActivity.class);
			this.startActivityForResult(intent, 0);

			break;
		case R.id.btn_getcheckcode:
			sendCode();
			break;
		case R.id.btn_register:
			// checkRegister only confirms the three fields are non-empty. The zone extra carries
			// only the digits of the zone text.
			if (checkRegister()) {
				Intent toSetPhoneLoginPasswordPActivity = new Intent(this,
						SetPhoneLoginPasswordPActivity.class);
				toSetPhoneLoginPasswordPActivity.putExtra("phoneNumber", phoneNumber);
				toSetPhoneLoginPasswordPActivity.putExtra("code", code);
				toSetPhoneLoginPasswordPActivity.putExtra("service", service);
				toSetPhoneLoginPasswordPActivity.putExtra("zone",
						StringUtils.extractDigits(et_zone.getText().toString()));
				startActivity(toSetPhoneLoginPasswordPActivity);
				finish();
			}

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Same contract as the login screen: request code 0 and result code 2 carry the chosen
		// zone in the "zone" extra.
		if (requestCode == 0 && resultCode == 2) {
			et_zone.setText(data.getStringExtra("zone"));
			Toast.makeText(this, "" + data.getStringExtra("zone"), Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void sendCode() {

		phoneNumber = et_phone_number.getText().toString().trim();
		zone = et_zone.getText().toString().trim();

		// Both values are trimmed first, so input made only of spaces counts as empty. The toast
		// asks for the zone and phone number.
		if ("".equals(phoneNumber) || "".equals(zone)) {
			Toast.makeText(this, "请输入区号和手机号", Toast.LENGTH_SHORT).show();
		} else {
			// The countdown starts and the button is disabled before the code request goes out, so
			// repeated taps cannot send a second request.
			mHandler.sendEmptyMessage(MSG);
			btn_getcheckcode.setEnabled(false);
			Log.e("==========", "zone" + StringUtils.extractDigits(et_zone.getText().toString())
					+ "phoneNumber" + phoneNumber);
			// The DM flavor always uses the app server. Otherwise a zone whose digits are "86"
			// uses the server, and any other zone uses SMSSDK. On the server paths, registering
			// stays unclickable until a callback answers.
			if (FlavorUtil.isDM()) {
				btn_register.setClickable(false);
				HttpHelper.requestCode(phoneNumber,
						StringUtils.extractDigits(et_zone.getText().toString()),
						Constant.SMS_TYPE_SIGN_UP, getRequestCodeCallBack());
			} else if ("86".equals(StringUtils.extractDigits(et_zone.getText().toString()))) {
				btn_register.setClickable(false);
				HttpHelper.requestCode(phoneNumber,
						StringUtils.extractDigits(et_zone.getText().toString()),
						Constant.SMS_TYPE_SIGN_UP, getRequestCodeCallBack());

			} else {
				// SMSSDK gives no callback here, so service is reset to "ShareSDK" and registering
				// is allowed at once.
				service = "ShareSDK";
				btn_register.setClickable(true);
				SMSSDK.getVerificationCode(
						StringUtils.extractDigits(et_zone.getText().toString()),
						phoneNumber, null, null);
			}
		}

	}

	// 获取验证码倒计时
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG) {
				// Trace: with time at 60 the button shows "60" plus the resend text, time drops to
				// 59, and the next tick is posted after 1000 ms. After 60 ticks time reaches 0;
				// the next message resets it to 60 and re-enables the button.
				if (time > 0) {
					btn_getcheckcode.setTextColor(Color.GRAY);
					btn_getcheckcode.setText(time
							+ getString(R.string.tv_resend));
					time--;
					mHandler.sendEmptyMessageDelayed(MSG, 1000);
				} else {
					time = TIME_LIMIT;
					switch (FLAG) {
					case 1:
						btn_getcheckcode.setTextColor(Color.rgb(237, 130, 111));
						btn_getcheckcode.setText(getString(R.string.tv_resend_2));
						btn_getcheckcode.setEnabled(true);
						// Clears any pending tick so the countdown stays stopped.
						mHandler.removeMessages(MSG);
						break;

					default:
						btn_getcheckcode.setText(getString(R.string.tv_send_code));
						btn_getcheckcode.setEnabled(true);
						mHandler.removeMessages(MSG);
						break;
					}

				}
			}
		}

	};

	// 获取验证码接口回调
	private HttpHelper.Callback getRequestCodeCallBack() {
		return new HttpHelper.Callback() {

			@Override
			public void onSuccess(int statusCode, String responseString) {
				// The service name parsed from the server's reply decides which service the
				// password screen receives.
				GsonUtil gsonUtil = new GsonUtil();
				SMSSeviceEntity smsSeviceEntity = gsonUtil.parseJson(responseString,
						SMSSeviceEntity.class);
				service = smsSeviceEntity.getService();
				btn_register.setClickable(true);

			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				// Failure stops the countdown, resets its counter and text, and re-enables both
				// buttons so the user can retry.
				mHandler.removeMessages(MSG);
				time = TIME_LIMIT;
				btn_getcheckcode.setText(getString(R.string.tv_send_code));
				btn_getcheckcode.setEnabled(true);
				btn_register.setClickable(true);
			}
		};
	}

	// 检查手机号、验证码和区号是否已填写
	public boolean checkRegister() {
		phoneNumber = et_phone_number.getText().toString().trim();
		code = et_checkcode.getText().toString().trim();
		zone = et_zone.getText().toString().trim();

		// Writes the trimmed values back, so the fields show exactly what will be checked and
		// sent.
		et_phone_number.setText(phoneNumber);
		et_checkcode.setText(code);
		et_zone.setText(zone);

		// errorMsgId holds the string resource of the first empty field, checked in the order
		// phone, code, zone. A value of -1 means all are filled.
		int errorMsgId = -1;
		if ("".equals(phoneNumber)) {
			errorMsgId = R.string.dialog_phone_space;
		} else if ("".equals(code)) {
			errorMsgId = R.string.dialog_checkcode_space;
		} else if ("".equals(zone)) {
			errorMsgId = R.string.dialog_zone_space;
		}

		if (errorMsgId != -1) {
			DialogHelper.showPrompt(this, errorMsgId, null);
			return false;
		}
		return true;
	}

	@Override
	public void setTitleBar() {
		// The title bar's text button opens the phone login screen.
		super.setTitleText(getString(R.string.btn_register), R.color.font_0)
				.showBackButton(1)
				.showTextButton(R.string.btn_login, getGoLoginListener());
		super.setTitleBarBackground(R.color.bar);
	}

	private View.OnClickListener getGoLoginListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhoneRegisterActivity.this,
						PhoneLoginActivity.class);
				startActivity(intent);

			}
		};
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_phone_register;
	}

	@Override
	protected void onDestroy() {
		// Removes pending ticks first so the Handler does not update views of a destroyed
		// activity.
		mHandler.removeMessages(MSG);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If a token already exists on resume, this screen closes with RESULT_OK.
		if (application.getToken() != null) {
			setResult(RESULT_OK);
			this.finish();
		}

	}
}
