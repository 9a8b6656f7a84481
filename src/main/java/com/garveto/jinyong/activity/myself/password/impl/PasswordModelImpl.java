/*
 * Serves the account screens' data requests: every login, registration, verification-code and
 * password-reset method hands its arguments and the caller's callback to one UserRepository owned
 * by the instance, so results reach the caller only through that callback. privacyGrant is the
 * only operation handled locally: it picks an analytics channel, saves the consent flag in
 * preferences, starts analytics with both, and reports the flag straight back.
 */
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

public class PasswordModelImpl extends BaseModel implements LoginContract.LoginPresenter{
    /**
     * Built once per instance from the BaseModel's apiClient and getDisposables(); every method
     * except privacyGrant delegates to it, passing the callback through without wrapping it.
     */
    UserRepository repository = new UserRepository(apiClient, getDisposables());
    @Override
    public void autoPhoneLogin(String service, String areaCode, String phone, String code, ResultCallback<LoginTo> callback) {
        repository.autoLoginWithPhone(service, areaCode, phone, code, callback);
    }

    @Override
    public void resetEmailPwd(String email, String code, String password, ResultCallback<RetrofitNetNullEntity> callback) {
        repository.resetPasswordByEmail(email, code, password,  callback);
    }

    @Override
    public void userNamelogin(String username, String password, ResultCallback<LoginTo> callback) {
        repository.loginWithUsername(username, password, callback);
    }

    @Override
    public void emailRegist(String username, String nickname, String email, String password, ResultCallback<LoginTo> callback) {
        repository.registerByEmail(username, nickname, email, password, callback);
    }

    @Override
    public void privacyGrant(boolean agree, Context context, ResultCallback<Boolean> callback) {
        // A preset or overridden channel from NetworkUtils takes precedence; otherwise the channel
        // read from the context is used, and a null or "" value falls back to "dev", so the
        // context branch never yields an empty channel.
        String channel;
        if (NetworkUtils.isChannelOverridden() || NetworkUtils.isChannelPreset()) {
            channel = NetworkUtils.getPresetChannel();
        } else {
            channel = ChannelUtils.getChannel(context);
            if (channel == null||"".equals(channel)){
                channel="dev";
            }
        }
        // Written before the analytics init and the callback, so the stored flag is already
        // updated even if one of the later steps throws.
        PreferenceHelper.getInstance(context).put("PrivacyGrant", agree);
        new AnalyticsHelper().init(context,channel,agree);
        // Called synchronously on the caller's thread with exactly the agree value passed in;
        // onFailure is never called from here.
        callback.onSuccess(agree);

    }

    @Override
    public void resetPhoneLoginPwd(String service, String areaCode, String phone, String code, String password,  ResultCallback<RetrofitNetNullEntity> callback) {
        repository.resetPhoneLoginPassword(service, areaCode, phone, code, password, callback);
    }

    @Override
    public void emailCode(String email, ResultCallback<RetrofitNetNullEntity> callback) {
        repository.sendEmailResetCode(email, callback);
    }

    @Override
    public void sendCode(String areaCode, String phone, String type, ResultCallback<SMSSeviceEntity> callback) {
        repository.requestSmsCode(areaCode, phone, type, callback);
    }

    @Override
    public void phonePwdlogin(String areaCode, String phone, String password, ResultCallback<LoginTo> callback) {
        // the repository takes the first two arguments in swapped order
        repository.loginWithPhonePassword(phone, areaCode, password, callback);
    }

    @Override
    public void phoneRegist(String areaCode, String phone, String code, String password, String service, ResultCallback<LoginTo> callback) {
        repository.registerByPhone(areaCode, phone, code, password, service, callback);
    }
}
