/*
 * Drives phone password recovery. The user picks an area code in ChooseZoneActivity, requests a
 * verification code, and then Next opens ResetPhoneLoginPasswordPActivity with the number, code,
 * zone and the name of the service that sent the code. sendCode picks the sender: in the DM flavor
 * or for zone "86" the server is asked through HttpHelper.requestCode and its reply sets service;
 * otherwise SMSSDK sends the code and service is "ShareSDK". A Handler counts down once a second
 * on the code button. The fields zone, phoneNumber, code, service and time are shared by the click
 * handlers, the request callback and the handler.
 */
package com.garveto.jinyong.activity.myself.password;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseFragment;
import com.garveto.jinyong.activity.myself.ChooseZoneActivity;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.utils.FlavorUtil;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.view.Constant;

public class PhoneFindPwdFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Sent as the "service" extra on Next. It starts as "ShareSDK" and is replaced by the server's
	 * answer after a successful requestCode.
	 */
	String service = "ShareSDK";
	@ViewInject(R.id.et_zone)
	private Button et_zone;
	@ViewInject(R.id.et_phone_numble)
	private EditText et_phone_number;
	@ViewInject(R.id.et_checkcode)
	private EditText et_checkcode;
	@ViewInject(R.id.btn_getcheckcode)
	private Button btn_getcheckcode;
	@ViewInject(R.id.btn_next)
	private Button btn_next;
	private final int TIME_LIMIT = 60;
	private final int MSG = 0;
    private String phoneNumber; //手机号
    private String zone;        //区号
    private String code;        //验证码
    private String uid;
    private String social_platform;
    private String appid;
    private String msg_code_type = Constant.SMS_TYPE_RESET_PASSWORD;
    /**
     * Seconds left on the countdown; reset to 60 when it reaches zero or the code request fails.
     */
    private int time = 60;
    /**
     * Static, so one value is shared by every instance of this fragment; each countdown tick sets
     * it to 1.
     */
    private static  int FLAG;
    @Override
    public int getResource() {
    	 return R.layout.fragment_phone_find_pwd;
    }
    /**
     * Stores id in the arguments under "id". ForgetPasswordActivity builds this fragment with the
     * plain constructor instead.
     */
    public static PhoneFindPwdFragment newInstance(long id) {
        PhoneFindPwdFragment myFragment = new PhoneFindPwdFragment();

        Bundle args = new Bundle();
        args.putLong("id", id);
        myFragment.setArguments(args);

        return myFragment;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcheckcode: {
			sendCode();
			break;
		}

		case R.id.btn_next:	{
			if(checkInput()) {
				Intent intent = new Intent(getActivity(),ResetPhoneLoginPasswordPActivity.class);
				intent.putExtra("phoneNumber", phoneNumber);
				intent.putExtra("code", code);
				intent.putExtra("service", service);
				intent.putExtra("zone", zone);
				startActivity(intent);
				// The code field is cleared after the reset screen is launched, so coming back
				// means typing the code again. The code field keeps its old value until the next
				// checkInput.
				et_checkcode.setText("");//清空验证码
			}
			break;
		}

		default:break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the zone picker's request (code 0) returning result code 2 updates the zone button;
		// other results are ignored.
		if(requestCode==0&&resultCode==2)
		{
			et_zone.setText(data.getStringExtra("zone"));
			Toast.makeText(getActivity(), data.getStringExtra("zone")+"", Toast.LENGTH_SHORT).show();
		}
	}
	
	private View.OnClickListener getZoneListner() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChooseZoneActivity.class);
				startActivityForResult(intent, 0);
			}
		};
	}
	@Override
	public void onResume() {
		super.onResume();
		// Listeners are attached on every resume; setting them again replaces the earlier ones.
		initialize();
	}
	@Override
	public void onDestroy() {
		// Drops pending countdown messages so the handler stops touching the buttons after the
		// fragment is destroyed.
		mHandler.removeMessages(MSG);
		super.onDestroy();
	}
	protected void initialize() {
		btn_getcheckcode.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		et_zone.setOnClickListener(getZoneListner());
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.what == MSG)
			{
				// Each message shows the remaining seconds, decrements, and posts the next message
				// one second later. Starting from 60, the texts run "60" down to "1", and the
				// message that finds time at 0 takes the else branch about 60 seconds after the
				// first.
				if (time > 0) {
					FLAG = 1;
					btn_getcheckcode.setTextColor(Color.GRAY);
					btn_getcheckcode.setText(time + application.getString(R.string.tv_resend));
					time--;
					mHandler.sendEmptyMessageDelayed(MSG, 1000);
				}
				else {
					// At zero the count is reset for the next send and the button is enabled
					// again.
					time = 60;
					if(FLAG != 1)
					{
						btn_getcheckcode.setText(R.string.tv_send_code);
						btn_getcheckcode.setEnabled(true);
						mHandler.removeMessages(MSG);
					}
					else
					{
						btn_getcheckcode.setTextColor(Color.rgb(237, 130, 111));
						btn_getcheckcode.setText(R.string.tv_resend_2);
						btn_getcheckcode.setEnabled(true);
						mHandler.removeMessages(MSG);
					}
				}
			}
		};
	};

	//发送验证码
		public void sendCode() {
			// zone holds the digits taken from the trimmed button text, and the "86" comparison
			// below is made against that value.
			zone = StringUtils.extractDigits(et_zone.getText().toString().trim());
			phoneNumber = et_phone_number.getText().toString().trim();
			
			if("".equals(phoneNumber) || "".equals(zone)) {
				Toast.makeText(getActivity(), R.string.toast_input_zone_or_phone, Toast.LENGTH_SHORT).show();
				return;
			}
			// The countdown starts and the button is disabled before any request, so the failure
			// callback has to re-enable it.
			mHandler.sendEmptyMessage(MSG);
			btn_getcheckcode.setEnabled(false);
			
			if (FlavorUtil.isDM()) {
				// Next stays unclickable until the server replies, so service is set before the
				// reset screen can be opened.
				btn_next.setClickable(false);
				HttpHelper.requestCode(phoneNumber, StringUtils.extractDigits(et_zone.getText().toString()), msg_code_type, getRequestCodeCallBack());
			} else {
				if("86".equals(zone)) {
					btn_next.setClickable(false);
					HttpHelper.requestCode(phoneNumber, StringUtils.extractDigits(et_zone.getText().toString()), msg_code_type, getRequestCodeCallBack());
				}else {
					// Other zones use SMSSDK here with no callback. service is set back to
					// "ShareSDK" because an earlier server reply may have changed it.
					service = "ShareSDK";
					btn_next.setClickable(true);
					SMSSDK.getVerificationCode(zone, phoneNumber,null, null);
				}
			}
		}
	private HttpHelper.Callback getRequestCodeCallBack() {
		return new HttpHelper.Callback() {
			@Override
			public void onSuccess(int status, String content) {
				GsonUtil gsonUtil = new GsonUtil();
				SMSSeviceEntity smsSeviceEntity = gsonUtil.parseJson(content,SMSSeviceEntity.class);
				// The server's reply names the service, which Next then passes on.
				service = smsSeviceEntity.getService();
				btn_next.setClickable(true);
			}

			@Override
			public void onFailure(int status, String content) {
				// Stops the countdown at once, restores the count, shows the resend text and makes
				// both buttons usable again.
				mHandler.removeMessages(MSG);
				time = 60;
				btn_getcheckcode.setTextColor(Color.rgb(237, 130, 111));
				btn_getcheckcode.setText(R.string.tv_resend_2);
				btn_getcheckcode.setEnabled(true);
				btn_next.setClickable(true);
			}
		};
	}
	public boolean checkInput() {
		zone = StringUtils.extractDigits(et_zone.getText().toString());
		phoneNumber = et_phone_number.getText().toString().trim();
		code = et_checkcode.getText().toString().trim();

		// Writes the trimmed values back into the fields, so the user sees exactly what will be
		// sent.
		et_phone_number.setText(phoneNumber);
		et_checkcode.setText(code);
		int errorMsgId = -1;
		// Fields are checked in the order phone, code, zone, and only the first empty one is
		// reported.
		if("".equals(phoneNumber)) {
			errorMsgId = R.string.dialog_phone_space;
		}else if("".equals(code)) {
			errorMsgId = R.string.dialog_checkcode_space;
		}else if("".equals(zone)) {
			errorMsgId = R.string.dialog_zone_space;
		}

		if(errorMsgId != -1) {
			DialogHelper.showPrompt(getActivity(), errorMsgId, null);
			return false;
		}
		return true;
	}

}
