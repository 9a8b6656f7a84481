package com.garveto.jinyong.activity.myself;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.updateapk.UpdateApkActivity;
import com.garveto.jinyong.activity.teenager.SetTeenagerModeActivity;
import com.garveto.jinyong.entity.CheckUpdateApkEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.eventBusEvent.ExitEvent;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.rawentity.CheckUpdateApkRawEntity;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.utils.AppInfoUtils;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.UserRepository;

/**
 * 设置页面
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener {
    public FrameLayout checkUpdateLayout, copyrightLayout;
    FrameLayout personalInfoLayout, sdkInfoLayout;

    TextView languageValueText;
    CheckBox wifiSwitch;
    TextView versionText,wifiText,languageText,deleteAccountText,aboutText,teenagerText;
    Button logoutButton;
    FrameLayout settingLayout;

    /**
     * platform, channel and device are copied into every update request body in checkForUpdate.
     */
    String platform = "android";
    String channel = "release";
    String device = AppConstants.phoneType;

    /**
     * Created only in initData, so checkForUpdate and the logout callback assume initData has
     * already run.
     */
    UserRepository userRepository;//用户的接口类-获取接口提供的功能列表

    @Override
    protected boolean needsEventBus() {
            return true;
        }

    /**
     * 监听EventBus发出的事件
     * 收到退出事件ExitEvent时关闭页面
     *
     * @param e
     */
    @Override
    protected void onEvent(EventWrapper e) {
        // Any other event payload is ignored and the page stays open.
        if (e.getData() instanceof ExitEvent) {
            finish();
        }
    }

    /**
     * Sends the platform, channel and device with the installed build number and version name,
     * so the server can compare them against its latest release.
     */
    private void checkForUpdate(){

        //通过接口检查更新的逻辑
        CheckUpdateApkRawEntity rawEntity = new CheckUpdateApkRawEntity();
        rawEntity.setChannel(channel);
        rawEntity.setDevice(device);
        rawEntity.setPlatform(platform);
        rawEntity.setInstalled_build(AppInfoUtils.getVersionCode(SettingActivity.this));
        rawEntity.setInstalled_version(AppInfoUtils.getVersionName(SettingActivity.this));

        // The dialog is shown before the request, and both onSuccess and onFailure dismiss it, so
        // it closes whichever way the request ends.
        final ProgressDialog progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setTitle(R.string.dialog_title);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        userRepository.checkUpdateApk(rawEntity, new ResultCallback<CheckUpdateApkEntity>() {
            @Override
            public void onSuccess(final CheckUpdateApkEntity result) {
                progressDialog.dismiss();

                // The installed version code is compared with the server's latest build using
                // strictly less-than. With 120 installed and 121 latest the update alert opens;
                // with 121 against 121, or a newer local build, the already-latest toast is shown
                // instead.
                if (AppInfoUtils.getVersionCode(context) < result.getLatest_build()) {
                    // The message stacks the latest version, the release time and the release
                    // notes. The positive button runs the Runnable below, and the negative button
                    // gets no action.
                    DialogUtils.createUpdateApkAlert(context, getString(R.string.find_new_version), getString(R.string.version_code) + result.getLatest_version() + "\n" +
                            getString(R.string.time) + result.getReleased_at() + "\n\n" + result.getRelease_note(), getString(R.string.download_now),
                            getString(R.string.download_wait), new Runnable() {
                                @Override
                                public void run() {
                                    Intent i = new Intent(context, UpdateApkActivity.class);
                                    // UpdateApkActivity receives the version string under
                                    // "apkname" and the download URL under "apkurl".
                                    i.putExtra("apkname", result.getLatest_version());
                                    i.putExtra("apkurl", result.getDownload_url());
                                    startActivity(i);
                                }
                            }, null);
                } else {
                    ToastUtils.showToastResource(context, R.string.it_is_lastest_version);
                }
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {
               // A failed check only closes the progress dialog and shows the user no message.
               progressDialog.dismiss();
            }
        });
    }

    /**
     * 点击退出登录，成功后关闭页面
     */
    public View.OnClickListener createLogoutListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // Logout always passes through a confirmation dialog first.
                DialogHelper.showConfirmDialog(SettingActivity.this, R.string.dialog_logout,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Any button other than DialogInterface.BUTTON_POSITIVE leaves
                                // the user logged in.
                                if (which == DialogInterface.BUTTON_POSITIVE) {//退出操作
                                    userRepository.logout(new ResultCallback<RetrofitNetNullEntity>() {
                                        @Override
                                        public void onSuccess(RetrofitNetNullEntity entity) {

                                            // This runs only after the server confirms logout:
                                            // playback is released and the player marked inactive
                                            // before the page closes. A failed logout leaves the
                                            // page open and changes nothing.
                                            PlayManager.getInstance().release();

                                            if (PlayManager.getInstance().isActive()) {
                                                PlayManager.getInstance().setActive(false);
                                            }
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(Throwable t, Boolean isNetworkError) {
                                        }
                                    });

                                }
                            }
                        });
            }
        };
    }

    @Override
    public void initListeners() {
        setTitleText(getString(R.string.title_setting));
        enableBackButton();
    }

    /**
     * Confirming calls openDeleteAccount, which checks the login at click time, not when the
     * dialog opens.
     */
    private void showDeleteAccountDialog() {
        DialogUtils.showConfirmAlert(context, context.getString(R.string.delete_account_2), getString(R.string.dialog_delete_account), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openDeleteAccount();
            }
        }, null);
    }

    private void openDeleteAccount() {
        // Navigates only when a login is present; otherwise a login prompt toast is shown.
        if (MyApplication.currentLoginTo() != null) {
            Navigator.openDeleteAccount(context);
        } else {
            ToastUtils.showToast(context, getString(R.string.toast_login));
        }
    }

    @Override
    public void initViews() {


        // All lookups must come before the listener setup below and before initData and onResume
        // touch these fields.
        wifiText=(TextView) findViewById(R.id.setting_wifi);
        wifiSwitch = (CheckBox) findViewById(R.id.setting_wifi_switch);
        languageText = (TextView) findViewById(R.id.setting_language);
        languageValueText = (TextView) findViewById(R.id.setting_language_content);
        settingLayout = (FrameLayout) findViewById(R.id.fl_setting);
        deleteAccountText = (TextView) findViewById(R.id.tv_delete_account);
        teenagerText = (TextView) findViewById(R.id.tv_teenager);
        versionText = (TextView) findViewById(R.id.tv_apk_version);
        checkUpdateLayout = (FrameLayout) findViewById(R.id.fl_check_update_apk);
        copyrightLayout = (FrameLayout) findViewById(R.id.setting_copyright);
        aboutText = (TextView) findViewById(R.id.setting_about);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        personalInfoLayout = (FrameLayout) findViewById(R.id.setting_personal_info);
        sdkInfoLayout = (FrameLayout) findViewById(R.id.setting_sdk_personal_info);


        personalInfoLayout.setOnClickListener(this);
        sdkInfoLayout.setOnClickListener(this);
        languageText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        // This listener on logoutButton is replaced by createLogoutListener() in every onResume.
        // onClick has no case for btn_logout.
        logoutButton.setOnClickListener(this);
        deleteAccountText.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        copyrightLayout.setOnClickListener(this);
        teenagerText.setOnClickListener(this);
        wifiSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Runs on every resume, so the logout and delete rows follow the current login state. The
     * labels are re-read from string resources each time.
     */
    private void refreshUi() {
        // 检查是否登录，没登录就隐藏删除账号和退出登录按钮
        if (MyApplication.currentLoginTo() != null) {
            logoutButton.setVisibility(View.VISIBLE);
            deleteAccountText.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
            deleteAccountText.setVisibility(View.GONE);
        }
        wifiText.setText(R.string.label_wifi);
        languageText.setText(R.string.label_language);
        deleteAccountText.setText(R.string.delete_account);
        aboutText.setText(R.string.label_about);
        logoutButton.setText(R.string.btn_logout);
        // The version name gets a "v" prefix, so "2.3.1" displays as "v2.3.1".
        versionText.setText("v" + AppInfoUtils.getVersionName(context));
        setTitleText(context.getString(R.string.title_setting));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        System.out.println("isChecked = " + isChecked);
        Log.e("setting_wifi_switch",isChecked+"");
        // A checked box sets onlinePlay: playing over mobile data then asks first. onResume's
        // setChecked also fires this when the state changes, which writes back the same value.
        MyApplication.getInstance().setOnlinePlay(isChecked);
    }

    @Override
    public void onClick(View view) {
        // One Intent serves every case. Cases that break fall through to startActivity below, and
        // cases that return launch their own screen or action.
        Intent it = new Intent();
        switch (view.getId()) {
            // 语言设置
            case R.id.setting_language:
                it.setClass(this, SelectLanguageActivity.class);
                // Opened for result with request code 0. On return, onResume refreshes the
                // language label.
                startActivityForResult(it, 0);
                return;
            // 青少年模式设置
            case R.id.tv_teenager:
                it.setClass(this, SetTeenagerModeActivity.class);
                break;
            // 关于我们
            case R.id.setting_about:
                it.setClass(this, AboutActivity.class);
                break;
            // 版权说明
            case R.id.setting_copyright:
                it.setClass(this, CopyrightActivity.class);
                break;
            // 检测更新
            case R.id.fl_check_update_apk:
                checkForUpdate();//检查更新
                return;
            //删除账户
            case R.id.tv_delete_account:
                showDeleteAccountDialog();
                return;
            // Both privacy rows open the same policy page in the in-app web view, at different
            // sections.
            case R.id.setting_personal_info:
                Log.e("1111","https://privacy.example/static/privacy-policy.html#user-info") ;
                Navigator.openWebView(context, "https://privacy.example/static/privacy-policy.html#user-info");
                return;
            case R.id.setting_sdk_personal_info:
                Log.e("222"," https://privacy.example/static/privacy-policy.html#3rd-sdk") ;
                Navigator.openWebView(context, "https://privacy.example/static/privacy-policy.html#3rd-sdk");
                return;

        }
        startActivity(it);

    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The null check keeps a single repository if initData runs again.
        if (userRepository == null) {
            userRepository = new UserRepository(ApiClient.getInstance(), getDisposables());
        }

        // Whether the update row is shown is decided once here by NetworkUtils.shouldHideUpdate.
        if (NetworkUtils.shouldHideUpdate()){
            checkUpdateLayout.setVisibility(View.GONE);
        }else{
            checkUpdateLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any language value other than "zhs", null included, shows the traditional label.
        languageValueText.setText("zhs".equals(MyApplication.getLanguage()) ? R.string.label_language_simplified : R.string.label_language_traditional);

        //wifi播放的开关
        wifiSwitch.setChecked(MyApplication.onlinePlay);
        //点击注销按钮的事件
        logoutButton.setOnClickListener(createLogoutListener());
        //更新界面文字
        refreshUi();
    }
}
