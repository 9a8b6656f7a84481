/*
 * Lets the user log in with either a phone number or a user name, each entered in its own fragment
 * placed in one container, with one shown at a time. initialize adds both fragments and queues a
 * click on the first section-menu child. Tab clicks run showFragment, which records the visible
 * fragment's tag and makes that fragment the only observer of the application's observable. The
 * title-bar login button reads static fields copied from whichever fragment the tag names,
 * validates them and calls HttpHelper. The success callback saves the account and returns
 * RESULT_OK to the caller.
 */
package com.garveto.jinyong.activity.myself;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.activity.BaseFragment;
import com.garveto.jinyong.helper.DBHelper;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.HttpHelper;

import org.json.JSONObject;

/**
 * 登陆界面
 * 
 */
public class Login2Activity extends BaseActivity {
	/**
	 * showFragment looks fragments up by a button's content description, so those descriptions
	 * must equal these entries.
	 */
	private static final String[] TAGS = new String[] {
			"PhoneFragment",
			"UserNameFragment" };
	private ProgressDialog progressDialog;

	/**
	 * 初始化默认为手机登录
	 */
	private String tag = TAGS[0];
	/**
	 * Credentials are copied out of the fragments' static fields on each login click; zone is only
	 * filled on the phone path.
	 */
	private static String password;
	private static String username;
	private static String zone;
	@ViewInject(R.id.section_menu)
	private RadioGroup section_menu = null;
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_login2;
	}

	@Override
	public void setTitleBar() {
		setTitleText(R.string.title_logn).showBackButton().showTextButton(R.string.titlebar_login, getLoginListener());
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void initialize(Bundle savedInstanceState) {
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setTitle(R.string.dialog_loging);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Looked up first so that a fragment already held by the FragmentManager, such as one
		// restored after recreation, is reused rather than added twice.
		Fragment phoneFragment = fm
				.findFragmentByTag(TAGS[0]);
		if (phoneFragment == null) {
			Fragment newPhoneFragment = new PhoneLoginFragment();
			ft.add(R.id.main_layout, newPhoneFragment, TAGS[0]);
		}
		Fragment userNameFragment = fm
				.findFragmentByTag(TAGS[1]);
		if (userNameFragment == null) {
			Fragment newUserNameFragment = new UserNameLoginFragment();
			ft.add(R.id.main_layout, newUserNameFragment, TAGS[1]);
		}
		// Both fragments start out added; which one shows is settled by the queued click below.
		ft.commitAllowingStateLoss();
		// Sent through the handler so the click runs on a later pass of the main loop, after
		// initialize has returned.
		hander.sendEmptyMessage(0);
	}
   /**
    * fragment切换
    */
	@OnClick({ R.id.btn_zhanghaodenglu, R.id.btn_shoujidenglu })
	public void showFragment(View view) {
         // The content description must be one of TAGS; any other value makes the lookup below
         // return null.
         tag = view.getContentDescription().toString();
		hideAllFragment();
		// Clearing all observers first leaves the shown fragment as the only one the application's
		// observable notifies.
		application.observable.deleteObservers();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(tag);
		application.observable.addObserver(fragment);
		// The hide transaction was committed just before, so once both run only this fragment is
		// visible.
		ft.show(fragment);
		ft.commitAllowingStateLoss();
	}
   /**
    * 隐藏所有fragment
    */
	public void hideAllFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (String tag : TAGS) {
			ft.hide(fm.findFragmentByTag(tag));
		}
		ft.commitAllowingStateLoss();
	}
   /**
    * 登录按钮监听
    */
	public View.OnClickListener getLoginListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any tag other than the user-name one, including the default, takes the phone
				// path.
				if (tag.equals("UserNameFragment")) {
					// Copies the fragment's current input into its static fields; if its views are
					// not attached, those fields keep their earlier values.
					UserNameLoginFragment.getUserLoginMsg();
					username = UserNameLoginFragment.username;
					password = UserNameLoginFragment.password;
					if ("".equals(username.trim())) {
						DialogHelper.showPrompt(Login2Activity.this,
								R.string.dialog_username_space, null);
					} else if ("".equals(password.trim())) {
						DialogHelper.showPrompt(Login2Activity.this,
								R.string.dialog_password_space, null);

					} else {
						if (progressDialog != null) {
							progressDialog.show();
						}
						HttpHelper.login(username, password, getLoginCallBack());
					}
				} else {
					PhoneLoginFragment.getUserLoginMsg();
					username = PhoneLoginFragment.username;
					password = PhoneLoginFragment.password;
					zone = PhoneLoginFragment.zone;
					if ("".equals(username.trim())) {
						DialogHelper.showPrompt(Login2Activity.this,
								R.string.dialog_username_space, null);
					} else if ("".equals(password.trim())) {
						DialogHelper.showPrompt(Login2Activity.this,
								R.string.dialog_password_space, null);
					} else {
						if (progressDialog != null) {
							progressDialog.show();
						}
						Log.e("-------------", username + zone);
						// zone is the dialing code chosen in PhoneLoginFragment, "86" unless the
						// user changed it.
						HttpHelper.phoneLogin(username, zone, password, getLoginCallBack());
					}
				}
			}
		};
	}
   /**
    * 登录监听
    */
	public HttpHelper.Callback getLoginCallBack() {
		return new HttpHelper.Callback() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// The dialog is dismissed before parsing, so a malformed response leaves the
				// screen open with only a printed stack trace.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				try {
					JSONObject object = new JSONObject(content);
					JSONObject data = object.getJSONObject("data");
					DBHelper.saveAccount(data);
					// A positive book id from the application's bookPlayerHelper queues message 2
					// on the thread handler, with the id in arg1 and
					// HttpHelper.getSections(bookId) as its object.
					int bookId = application.bookPlayerHelper.bookId;
					if (bookId > 0) {
						MyApplication.threadHandler.sendMessage(MyApplication.threadHandler.obtainMessage(
								2, bookId, 0, HttpHelper.getSections(bookId)));
					}
					// The launching intent is reused as the result, so the caller gets its own
					// extras back plus action 1 and the success string's resource id under
					// "massage".
					Intent data_before = getIntent();
					data_before.putExtra("action", 1);
					data_before.putExtra("massage",
							R.string.label_login_success);
					Login2Activity.this.setResult(RESULT_OK, data_before);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, String content) {
				try {
					if (progressDialog != null) {
						progressDialog.cancel();
					}
					// If "data" is absent, optJSONObject yields null and the resulting exception
					// is only printed, so no alert appears.
					JSONObject object = new JSONObject(content);
					JSONObject data = object.optJSONObject("data");
					String message = data.optString("msg");
					showAlertBlok(message, WARN, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	}

	/**
	 * 默认选中第一个标签
	 */
	private Handler hander = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// Runs once, from the message sent in initialize, so the first tab's click handling
			// runs as if the user had pressed it.
			section_menu.getChildAt(0).performClick();
		
		}
		
		
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// A non-null token from MyApplication makes the screen close at once with RESULT_OK and no
		// extras.
		if (MyApplication.getToken() != null) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK result delivered here is passed unchanged to this screen's caller, and the
		// screen closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
