/*
 * Connects the account view to PasswordModelImpl: each public method forwards its arguments to the
 * matching model call and turns that callback into view calls. Login, registration and
 * password-reset requests show the loading indicator first and hide it on both success and
 * failure. Successful logins and registrations end in getLoginToSuccess, and password resets end
 * in setPasswordSuccess. emailCode, sendCode and the two privacy methods never touch the loading
 * indicator.
 */
package com.garveto.jinyong.activity.myself.password.impl;

import android.content.Context;

import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import app.login.LoginContract;

public class PasswordPresenterImpl extends BasePresenter<LoginContract.AccountView, LoginContract.LoginPresenter>
        implements LoginContract.AccountPresenter {

    @Override
    public void emailRegist(String username, String nickname, String email, String password) {
        getView().showLoading();
        // On failure only the indicator is hidden; the view gets no error or message for a failed
        // email registration.
        getModel().emailRegist(username, nickname, email, password, new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo loginTo) {
                getView().hideLoading();
                getView().getLoginToSuccess(loginTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
            }
        });
    }

    /**
     * No loading indicator is shown, and a failure is dropped, so the view hears back only on
     * success through emailCodeSuccess.
     */
    @Override
    public void emailCode(String email) {
        getModel().emailCode(email, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().emailCodeSuccess(retrofitNetNullEntity);
            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) { }
        });
    }

    /**
     * Factory for the model type; the PasswordModelImpl it returns sends network requests through
     * its UserRepository and answers privacyGrant without a request.
     */
    @Override
    protected LoginContract.LoginPresenter createModel() {
        return new PasswordModelImpl();
    }

    @Override
    public void phoneRegist(String areaCode, String phone, String code, String password, String service) {
        getView().showLoading();
        // Same success and failure handling as emailRegist; the service argument is passed last
        // here, while autoPhoneLogin passes it first.
        getModel().phoneRegist(areaCode, phone, code, password, service, new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo loginTo) {
                getView().hideLoading();
                getView().getLoginToSuccess(loginTo);
            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void phonePwdLogin(String areaCode, String phone, String password) {
        getView().showLoading();
        // This call, usernameLogin and sendCode pass errors to showError. Here the
        // result is shown before the loading indicator is hidden.
        getModel().phonePwdlogin(areaCode, phone, password, new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo loginTo) {
                getView().getLoginToSuccess(loginTo);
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
    public void resetEmailPwd(String email, String code, String password) {
        getView().showLoading();
        // Failure only hides the indicator; success passes the empty result entity on to
        // setPasswordSuccess, as resetPhoneLoginPwd does.
        getModel().resetEmailPwd(email, code, password, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().hideLoading();
                getView().setPasswordSuccess(retrofitNetNullEntity);
            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void privacyGrantCheck(boolean agree, Context context) {
        // Runs the same model call as privacyGrant, but both callbacks are empty, so only the
        // model's side effects remain: the preference write and the analytics init. The view is
        // not told the result.
        getModel().privacyGrant(agree, context, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {

            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
            }
        });
    }

    @Override
    public void usernameLogin(String username, String password) {
        getView().showLoading();
        // Unlike phonePwdLogin, the indicator is hidden before the success result reaches the
        // view.
        getModel().userNamelogin(username, password, new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo loginTo) {
                getView().hideLoading();
                getView().getLoginToSuccess(loginTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
                getView().showError(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void autoPhoneLogin(String service, String areaCode, String phone, String code) {
        getView().showLoading();

        // A failed code login only hides the indicator, with no showError call, unlike the
        // password-based logins.
        getModel().autoPhoneLogin(service, areaCode, phone, code, new ResultCallback<LoginTo>() {
            @Override
            public void onSuccess(LoginTo loginTo) {
                getView().hideLoading();
                getView().getLoginToSuccess(loginTo);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void sendCode(String areaCode, String phone, String type) {
        // No loading indicator, and failures are passed to showError.
        getModel().sendCode(areaCode, phone, type, new ResultCallback<SMSSeviceEntity>() {
            @Override
            public void onSuccess(SMSSeviceEntity smsSeviceEntity) {
                getView().sendCodeSuccess(smsSeviceEntity);
            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().showError(throwable, isNetworkError);
            }
        });
    }

    @Override
    public void resetPhoneLoginPwd(String service, String areaCode, String phone, String code, String password) {
        getView().showLoading();
        // service comes first in this signature and in the model call; success ends in
        // setPasswordSuccess and failure only hides the indicator.
        getModel().resetPhoneLoginPwd(service, areaCode, phone, code, password, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().hideLoading();
                getView().setPasswordSuccess(retrofitNetNullEntity);
            }
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                getView().hideLoading();
            }
        });
    }

    @Override
    public void privacyGrant(boolean agree, Context context) {
        getModel().privacyGrant(agree, context, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Receives the same agree passed in, because privacyGrant echoes it.
                getView().privacyGrantResult(aBoolean);
            }

            // Left empty because PasswordModelImpl.privacyGrant reports only through onSuccess.
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });

    }
}
