package com.garveto.jinyong.activity.myself.password.impl;

import android.content.Context;

import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import app.login.LoginContract;

/**
 * Presenter for the account screens. Each action calls one model method, wrapping it with the
 * view's loading indicator where shown. The model comes from createModel.
 */
public class PasswordPresenterImpl extends BasePresenter<LoginContract.AccountView, LoginContract.LoginPresenter>
        implements LoginContract.AccountPresenter {

    @Override
    public void bindAccount(String openId, String password, String confirmPassword, String scene) {
        getView().showLoading();
        // Arguments map to the model by position: password goes to nickname, confirmPassword to
        // avatar, and scene to channel.
        getModel().loginByThirdParty(openId, password, confirmPassword, scene, new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo loginTo) {
                getView().hideLoading();
                getView().onLoginSuccess(loginTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                // On failure only the loading indicator is hidden. No error reaches the view.
                getView().hideLoading();
            }
        });
    }

    @Override
    public void fetchAccount(String openId) {
        // No loading indicator is shown here, and failures are silently dropped.
        getModel().logout(openId, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().showLogoutSuccess(retrofitNetNullEntity);
            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) { }
        });
    }

    @Override
    protected LoginContract.LoginPresenter createModel() {
        return new PasswordModelImpl();
    }

    @Override
    public void registerAccount(String openId, String nickname, String avatar, String platform, String password) {
        getView().showLoading();
        // By position: nickname goes to openId, avatar to password, platform to confirmPassword,
        // and password to platform. openId becomes the scene argument.
        getModel().bindThirdPartyAccount(openId, nickname, avatar, platform, password, new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo loginTo) {
                getView().hideLoading();
                getView().onLoginSuccess(loginTo);
            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void verifySmsCode(String openId, String smsCode, String platform) {
        getView().showLoading();
        // This call, checkPhone and loginWithCode pass errors to showError. Here the
        // result is shown before the loading indicator is hidden.
        getModel().loginBySms(openId, smsCode, platform, new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo loginTo) {
                getView().onLoginSuccess(loginTo);
                getView().hideLoading();
            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
                getView().showError(throwable,isNetworkError);
            }
        });
    }

    @Override
    public void sendSmsCode(String openId, String password, String confirmPassword) {
        getView().showLoading();
        getModel().changePassword(openId, password, confirmPassword, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().hideLoading();
                getView().showBindSuccess(retrofitNetNullEntity);
            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void setAutoLogin(boolean z, Context context) {
        // The result is ignored. The call is made only to save the privacy flag and start
        // analytics.
        getModel().checkLoginState(z, context, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {

            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
            }
        });
    }

    @Override
    public void checkPhone(String openId, String password) {
        getView().showLoading();
        getModel().loginByPassword(openId, password, new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo loginTo) {
                getView().hideLoading();
                getView().onLoginSuccess(loginTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
                getView().showError(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void updatePassword(String openId, String nickname, String password, String platform) {
        getView().showLoading();

        // By position: nickname becomes avatar, password becomes token, and platform becomes the
        // last string.
        getModel().registerByPhone(openId, nickname, password, platform, new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo loginTo) {
                getView().hideLoading();
                getView().onLoginSuccess(loginTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void loginWithCode(String openId, String confirmPassword, String type) {
        // confirmPassword is sent as the code and type as the platform. No loading indicator, and
        // failures are passed to showError.
        getModel().requestSmsCode(openId, confirmPassword, type, new ResultCallback<SMSSeviceEntity>() {
            @Override
            public void onSuccess(SMSSeviceEntity smsSeviceEntity) {
                getView().showSmsCode(smsSeviceEntity);
            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().showError(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void loginWithThirdParty(String openId, String token, String platform, String nickName, String avatar) {
        getView().showLoading();
        // By position: token goes to nickname, platform to avatar, nickName to token, and avatar
        // to platform.
        getModel().resetPassword(openId, token, platform, nickName, avatar, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().hideLoading();
                getView().showBindSuccess(retrofitNetNullEntity);
            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void setRememberPassword(boolean z, Context context) {
        getModel().checkLoginState(z, context, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Receives the same z passed in, because checkLoginState echoes it.
                getView().setLoginEnabled(aBoolean);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });

    }
}
