/*
 * Handles sign-in by phone number and password, and sign-in through QQ or Sina Weibo authorization
 * via ShareSDK. The login button checks its fields, shows a progress dialog and calls
 * HttpHelper.phoneLogin; the callback stores the account, refreshes the player's book if its
 * service exists, returns RESULT_OK and closes the screen. The zone button opens
 * ChooseZoneActivity for a result, and the chosen text is shown on the button, where the login
 * step reads it back. The activity is registered with the default EventBus from onCreate to
 * onDestroy. Whenever it resumes and the application already holds a token, it finishes with
 * RESULT_OK.
 */
package com.garveto.jinyong.activity.myself.password;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.myself.ChooseZoneActivity;
import com.garveto.jinyong.eventBusEvent.WeiXinLoginCodeEvent;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.rawentity.SocialLoginEntity;
import com.garveto.jinyong.rawentity.WeiXinLoginEntity;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.utils.FlavorUtil;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.view.Constant;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the PlatformActionListener for the QQ and Weibo authorizations it starts, so ShareSDK
 * reports their results back here.
 */
public class PhoneLoginActivity extends BaseActivity implements PlatformActionListener {
	public static final String LOGIN1 = "com.garveto.jinyong.LOGIN1";
	@ViewInject(R.id.login)
	private Button login;
	@ViewInject(R.id.et_zone)
	private Button et_zone;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_phone_numble)
	private EditText et_phone_numble;
	@ViewInject(R.id.fl_zone)
	private FrameLayout fl_zone;
	@ViewInject(R.id.btn_username_login)
	private Button btn_username_login;
	@ViewInject(R.id.bt_pwd_eye)
	private CheckBox bt_pwd_eye;// 密码输入框右边的小眼睛

	/**
	 * Created in initWatcher; it shows the eye toggle only while the password field holds text.
	 */
	private TextWatcher password_watcher;

	/**
	 * Built in initialize, shown just before the login request, and closed by either login
	 * callback.
	 */
	private ProgressDialog progressDialog;
	private String code;
	String userId;
	/**
	 * social_platform and appid are set by the social button click before authorize runs, and
	 * onComplete reads them when it fills the login entity.
	 */
	String social_platform;
	String appid;

	/**
	 * Because of ThreadMode.MAIN this runs on the main thread, and it only receives events between
	 * registration in onCreate and unregistration in onDestroy.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWeiXinLoginCodeEvent(WeiXinLoginCodeEvent event) {

		code = event.code;
		WeiXinLoginEntity entity = new WeiXinLoginEntity();
		LogUtil.e("onWeiXinLoginCodeEvent", code);
		entity.app_id = Constant.WECHAT_APP_ID;
		entity.code = code;

	}

	@Override
	public void setTitleBar() {
		// The title bar's text button opens the phone registration screen.
		super.setTitleText(getString(R.string.titlebar_login), R.color.font_0)
				.showBackButton(1)
				.showTextButton(R.string.btn_register, getRegisterListener());
		super.setTitleBarBackground(R.color.bar);
	}

	private View.OnClickListener getRegisterListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhoneLoginActivity.this,
						PhoneRegisterActivity.class);
				startActivity(intent);
			}
		};
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		// initWatcher must run first because it creates password_watcher; swapping these two lines
		// would pass null to the field. initWatcher also attaches the login button's listener.
		initWatcher();
		et_password.addTextChangedListener(password_watcher);

		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setTitle(R.string.dialog_loging);
		et_zone.setOnClickListener(getZoneListner());

		// In the DM flavor the username login button is hidden; INVISIBLE keeps its layout space.
		if (FlavorUtil.isDM()) {
			btn_username_login.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so the WeChat code event is only delivered while
		// this activity exists.
		EventBus.getDefault().register(this);

	}

	private View.OnClickListener getZoneListner() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PhoneLoginActivity.this, ChooseZoneActivity.class);
				// Request code 0 is the one onActivityResult checks to accept a zone pick.
				PhoneLoginActivity.this.startActivityForResult(intent, 0);
			}
		};
	}

	private void initWatcher() {

		password_watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String password = s.toString();
				// For example, typing "a" shows the eye, and deleting every character hides it
				// again.
				if (password.length() > 0) {
					bt_pwd_eye.setVisibility(View.VISIBLE);
				} else {
					bt_pwd_eye.setVisibility(View.INVISIBLE);
				}
			}
		};
		// The login click only works once initialize has called initWatcher.
		login.setOnClickListener(getLoginListener());
	}

	@OnClick({ R.id.btn_username_login, R.id.btn_forget_password,
			R.id.bt_pwd_eye, R.id.tv_sina, R.id.btn_register, R.id.tv_wechat,
			R.id.tv_qq })
	public void onClick(View v) {
		switch (v.getId()) {
		// The checked state decides the mode. When checked, the field switches to plain text only
		// if its input type is exactly text plus password, so a type with any other flag set stays
		// as it is. When unchecked, the password type is forced back.
		case R.id.bt_pwd_eye:
			// 设置密码输入框右边小眼睛 根据点击是否选中状态来控制图片，显示和隐藏密码
			if (bt_pwd_eye.isChecked()) {
				bt_pwd_eye.setBackgroundResource(R.drawable.ic_invisible);
				// 显示密码
				if (et_password.getInputType() == (InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					et_password.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			} else {
				bt_pwd_eye.setBackgroundResource(R.drawable.ic_show);
				// 隐藏密码
				et_password
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.btn_register:
			startActivity(new Intent(PhoneLoginActivity.this, RegisterActivity.class));
			break;
		case R.id.btn_username_login:
			startActivity(new Intent(PhoneLoginActivity.this, LoginActivity.class));
			break;
		case R.id.btn_forget_password:
			Intent intent = new Intent(this, ForgetPasswordActivity.class);
			// The "way" extra tells ForgetPasswordActivity which reset path to take; this screen
			// always passes 0.
			intent.putExtra("way", 0);
			startActivity(intent);
			break;
		case R.id.tv_qq:
			// appid and social_platform are set before authorize, so onComplete can tag the result
			// with the platform the user chose.
			appid = Constant.QQ_APP_ID;
			social_platform = "qq";
			QQLogin();
			break;
		case R.id.tv_wechat:
			appid = Constant.WECHAT_APP_ID;
			social_platform = "weixin";
			break;
		case R.id.tv_sina:
			appid = Constant.SINA_APP_ID;
			social_platform = "weibo";
			sinaLogin();
			break;

		default:
			break;
		}

	}

	private void QQLogin() {
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		authorize(qq);

	}

	private void sinaLogin() {
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		authorize(sina);
	}

	/**
	 * A null platform ends here without doing anything. The listener is attached before authorize
	 * so that the platform's callbacks reach this activity.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		plat.setPlatformActionListener(this);
		plat.authorize();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A token may already exist when returning from another screen that logged the user in. In
		// that case this screen closes at once with RESULT_OK.
		if (application.getToken() != null) {
			setResult(RESULT_OK);
			this.finish();
		}
	}

	public HttpHelper.Callback getLoginCallBack() {
		return new HttpHelper.Callback() {

			@Override
			public void onSuccess(int statusCode, String responseString) {
				// Any exception in this block, such as a response that is not JSON or a failure
				// while saving, lands in the catch. The catch cancels the dialog and shows the
				// failure toast, and the activity stays open.
				try {
					Log.e("phoneLogin", "login response received");
					JSONObject jsonObject;
					jsonObject = new JSONObject(responseString);
					DBHelper.saveAccount(jsonObject);
					// The book refresh runs only when the play service exists.
					if (!PlayManager.getInstance().isServiceNull()) {
						PlayManager.getInstance().refreshBook(false);
					}
					Intent intent = getIntent();
					// The caller gets RESULT_OK with the intent that started this activity as the
					// result data.
					setResult(RESULT_OK, intent);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(
							PhoneLoginActivity.this,
							getString(R.string.toast_login_success), Toast.LENGTH_SHORT)
							.show();
					PhoneLoginActivity.this.finish();

				} catch (Exception e) {
					e.printStackTrace();
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					Toast.makeText(
							PhoneLoginActivity.this,
							getString(R.string.toast_login_failure),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				// The dialog is cancelled before parsing, so it closes even when the body is not
				// JSON. optString returns "" when "msg" is absent, so the toast then shows the
				// bare failure text.
				try {
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					JSONObject json = new JSONObject(responseString);
					String msg = json.optString("msg");
					Toast.makeText(
							PhoneLoginActivity.this,
							getString(R.string.toast_login_failure) + msg,
							Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	public View.OnClickListener getLoginListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = et_phone_numble.getText().toString();
				// Checks run in the order phone, password, zone, then length, and only the first
				// failure shows a prompt. Emptiness is tested on trimmed text, but the length is
				// tested on the untrimmed password.
				String zone = StringUtils.extractDigits(et_zone.getText().toString());

				String password = et_password.getText().toString();
				if ("".equals(phone.trim())) {
					DialogHelper.showPrompt(
							PhoneLoginActivity.this,
							R.string.dialog_phone_space, null);
				} else if ("".equals(password.trim())) {
					DialogHelper.showPrompt(
							PhoneLoginActivity.this,
							R.string.dialog_password_space, null);
				} else if ("".equals(zone.trim())) {
					DialogHelper.showPrompt(
							PhoneLoginActivity.this,
							R.string.dialog_zone_space, null);
				} else if (password.length() <= 5) {
					DialogHelper.showPrompt(PhoneLoginActivity.this,
							R.string.dialog_change_password_new_password_length, null);
				} else {
					if (progressDialog != null) {
						progressDialog.show();
					}
					// The dialog shown here is cancelled in onFailure, and dismissed on success
					// before the activity finishes.
					HttpHelper.phoneLogin(phone, zone, password, getLoginCallBack());

				}

			}

		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from a screen started here closes this one and passes the data through.
		// This is independent of the zone check below.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}

		// A zone picker result has request code 0 and result code 2, with the chosen zone in the
		// "zone" extra. That text goes on the zone button, and StringUtils.extractDigits reads the zone back
		// from it at login.
		if (requestCode == 0 && resultCode == 2) {
			et_zone.setText(data.getStringExtra("zone"));
			Toast.makeText(this, "" + data.getStringExtra("zone"), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}

	/**
	 * User details are read only when authorization is valid. A gender of "m" maps to 0, any other
	 * non-null value maps to 1, and null maps to 0. The union id comes from the "unionid" entry of
	 * res.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		SocialLoginEntity slEntity = new SocialLoginEntity();
		if (platform.isAuthValid()) {
			String uid = platform.getDb().getUserId();
			String nickname = platform.getDb().getUserName();
			String gender = platform.getDb().getUserGender();
			String imageUrl = platform.getDb().getUserIcon();
			String union_id = null;
			String rawData = platform.getDb().exportData();
			slEntity.uid = uid;
			slEntity.social_platform = social_platform;
			slEntity.nickname = nickname;
			if (gender != null) {
				slEntity.gender = "m".equals(gender) ? 0 : 1;
			} else {
				slEntity.gender = 0;
			}

			slEntity.raw_data = rawData;

			if (res != null) {
				// A map holds at most one "unionid" key, so union_id is set at most once; it stays
				// null when res is null or lacks the key.
				for (Map.Entry<String, Object> entry : res.entrySet()) {
					Object key = entry.getKey();
					Object value = entry.getValue();
					if (key.equals("unionid")) {
						union_id = (String) value;
					}
				}

			}
			slEntity.head_image_url = imageUrl;
			slEntity.union_id = union_id;
			slEntity.social_platform = social_platform;
			slEntity.device_uuid = HttpHelper.deviceUUID;
			slEntity.app_id = appid;
			this.userId = uid;

		}
		// Runs whether or not authorization was valid, and removes the platform's stored account.
		platform.removeAccount(true);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_phone_login;
	}
}
