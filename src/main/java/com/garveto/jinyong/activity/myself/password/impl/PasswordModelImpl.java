package com.garveto.jinyong.activity.myself.password.impl;

import android.content.Context;

import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.utils.AnalyticsHelper;
import com.garveto.jinyong.utils.ChannelUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.UserRepository;

import app.login.LoginContract;

/**
 * Each contract method hands its arguments, in the order received, to one UserRepository call and
 * passes the callback through unchanged.
 */
public class PasswordModelImpl extends BaseModel implements LoginContract.LoginPresenter{
    /**
     * Field initializers run after the BaseModel constructor, so the repository gets whatever
     * apiClient and disposables that constructor set up, and its requests are tracked in the
     * model's disposables.
     */
    UserRepository repository = new UserRepository(apiClient, getDisposables());
    @Override
    public void registerByPhone(String openId, String nickname, String avatar, String token, ResultCallback<LoginTo> callback) {
        repository.autoLoginWithPhone(openId, nickname, avatar, token, callback);
    }

    @Override
    public void changePassword(String openId, String password, String confirmPassword, ResultCallback<RetrofitNetNullEntity> callback) {
        repository.resetPasswordByEmail(openId, password, confirmPassword,  callback);
    }

    @Override
    public void loginByPassword(String openId, String oldPassword, ResultCallback<LoginTo> callback) {
        repository.loginWithUsername(openId, oldPassword, callback);
    }

    @Override
    public void loginByThirdParty(String openId, String nickname, String avatar, String channel, ResultCallback<LoginTo> callback) {
        repository.registerByEmail(openId, nickname, avatar, channel, callback);
    }

    @Override
    public void checkLoginState(boolean z, Context context, ResultCallback<Boolean> callback) {
        String channel;
        // A preset or overridden channel from NetworkUtils takes priority over the package
        // channel. A null or empty package channel falls back to "dev".
        if (NetworkUtils.isChannelOverridden() || NetworkUtils.isChannelPreset()) {
            channel = NetworkUtils.getPresetChannel();
        } else {
            channel = ChannelUtils.getChannel(context);
            if (channel == null||"".equals(channel)){
                channel="dev";
            }
        }
        // The privacy flag is stored under "PrivacyGrant" before analytics starts, so the saved
        // value and the analytics setup always agree.
        PreferenceHelper.getInstance(context).put("PrivacyGrant", z);
        new AnalyticsHelper().init(context,channel,z);
        // This always succeeds, synchronously on the caller's thread, and echoes the flag back. No
        // failure path exists.
        callback.onSuccess(z);

    }

    @Override
    public void resetPassword(String openId, String nickname, String avatar, String token, String platform,  ResultCallback<RetrofitNetNullEntity> callback) {
        repository.resetPhoneLoginPassword(openId, nickname, avatar, token, platform, callback);
    }

    @Override
    public void logout(String openId, ResultCallback<RetrofitNetNullEntity> callback) {
        repository.sendEmailResetCode(openId, callback);
    }

    @Override
    public void requestSmsCode(String phone, String code, String platform, ResultCallback<SMSSeviceEntity> callback) {
        repository.requestSmsCode(phone, code, platform, callback);
    }

    @Override
    public void loginBySms(String openId, String nickname, String avatar, ResultCallback<LoginTo> callback) {
        // the repository takes the first two arguments in swapped order
        repository.loginWithPhonePassword(nickname, openId, avatar, callback);
    }

    @Override
    public void bindThirdPartyAccount(String scene, String openId, String password, String confirmPassword, String platform, ResultCallback<LoginTo> callback) {
        repository.registerByPhone(scene, openId, password, confirmPassword, platform, callback);
    }
}
