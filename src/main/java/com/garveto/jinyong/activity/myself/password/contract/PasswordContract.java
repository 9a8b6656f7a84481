/*
 * Groups the three interfaces of a model-view-presenter split for account flows: password and
 * phone login, SMS and email codes, password reset, registration and privacy consent. Each of the
 * ten Model methods has a Presenter method with the same arguments minus the callback, and the
 * Model's result types (LoginTo, SMSSeviceEntity, RetrofitNetNullEntity, Boolean) match the
 * parameters of the View's success methods. Presenter is typed on this View through IPresenter.
 */
package com.garveto.jinyong.activity.myself.password.contract;

import android.content.Context;

import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class PasswordContract {


    /**
     * Every method reports asynchronously through a ResultCallBack rather than returning a value.
     */
    public interface Model extends IModel{

       void userNamelogin(String username, String password, ResultCallBack<LoginTo> back);

        void phonePwdlogin(String areaCode,String phone, String password,ResultCallBack<LoginTo>back);

        void sendCode(String areaCode,String phone, String type,ResultCallBack<SMSSeviceEntity> back);

        /**
         * Takes the password twice, so a comparison of password and confirmPassword can be made
         * before or after the call.
         */
        void resetPhoneLoginPwd(String areaCode,String phone,String code,String password,String confirmPassword,ResultCallBack<RetrofitNetNullEntity> back);

        void autoPhoneLogin(String areaCode,String phone,String code,String password,ResultCallBack<LoginTo>back);

        void emailCode(String email, ResultCallBack<RetrofitNetNullEntity> back);

        void resetEmailPwd(String email, String code, String password, ResultCallBack<RetrofitNetNullEntity> back);

        /**
         * Registration takes both a randomPwd and a password; both registration methods deliver a
         * LoginTo, the same type as the login calls.
         */
        void phoneRegist(String areaCode, String phone, String randomPwd, String password, String nickname, ResultCallBack<LoginTo> back);

        void emailRegist(String email, String randomPwd, String password, String nickname, ResultCallBack<LoginTo> back);

        /**
         * Needs a Context in addition to the agree flag and answers with a Boolean.
         */
        void privacyGrant(boolean agree, Context context, ResultCallBack<Boolean> back);
    }
    public interface Presenter extends IPresenter<View> {

        void usernameLogin(String username, String password);//用户名登录

        void phonePwdLogin(String areaCode,String phone, String password);//手机密码登录

        void sendCode(String areaCode,String phone, String type);//发送验证码

        void resetPhoneLoginPwd(String areaCode,String phone,String code,String password,String confirmPassword);//重置手机登录密码

        void autoPhoneLogin(String areaCode,String phone,String code,String password); //手机自动登录

        void emailCode(String email);  //邮箱发送验证码

        void resetEmailPwd(String email,String code,String password);  //重置邮箱密码

        void phoneRegist(String areaCode, String phone, String randomPwd, String password, String nickname);

        void emailRegist(String email, String randomPwd, String password, String nickname);

        void privacyGrant(boolean agree, Context context);

        /**
         * Unlike the others, this has no Model counterpart.
         */
        void privacyGrantCheck(boolean agree, Context context);
    }

    public interface View extends IView{

            void getLoginToSuccess(LoginTo loginTo);//登录成功

            /**
             * Receives the error together with a Boolean flag, which lets a failure be reported
             * with extra state.
             */
            void loginfailure(Throwable throwable, Boolean aBoolean); //登录失败

            void sendCodeSuccess(SMSSeviceEntity entity);//获取验证码成功

            void setPasswordSuccess(RetrofitNetNullEntity entity);//重置密码成功

            void emailCodeSuccess(RetrofitNetNullEntity entity);

            void privacyGrantResult(boolean result);

            /**
             * Takes no data, so showing the dialog is a pure UI request.
             */
            void showPrivacyGrantDialog();
    }

}
