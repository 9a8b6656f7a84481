package app.login;

import android.content.Context;

import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

/**
 * Container for the login contracts; it declares no fields or methods of its own.
 */
public class LoginContract {

    /**
     * Implemented by the screen. Each show method receives the entity produced by the matching
     * request.
     */
    public interface AccountView extends MvpView {

        void setLoginEnabled(boolean enabled);

        void onLoginSuccess(LoginTo loginTo);

        void showSmsCode(SMSSeviceEntity entity);

        void showBindSuccess(RetrofitNetNullEntity entity);

        void showLogoutSuccess(RetrofitNetNullEntity entity);

        /**
         * findAccountError is a boxed Boolean, so a caller can pass null; unboxing it without a
         * check would throw.
         */
        void showError(Throwable throwable,Boolean isNetworkError);

        void hideLoading3();
    }

    /**
     * Every method returns void, so results reach the attached AccountView rather than the caller.
     */
    public interface AccountPresenter extends Presenter<AccountView> {

        void setAutoLogin(boolean autoLogin, Context context);

        void setRememberPassword(boolean remember, Context context);

        void checkPhone(String s, String toString);

        void loginWithCode(String phone, String trim,String type);

        void loginWithThirdParty(String name, String token, String platform, String nickname,String inviteCode);

        void sendSmsCode(String phone,String type,String code);

        void bindAccount(String account, String password, String token, String nickname);

        void updatePassword(String phone,String token,String oldPsw,String newPsw);

        void verifySmsCode(String phone,String type,String code);

        void registerAccount(String phone,String psw,String code,String token,String nickname);

        void fetchAccount(String token);

    }

    /**
     * Unlike AccountPresenter, each call reports through its own ResultCallback instead of a view.
     */
    public interface LoginPresenter extends DisposableProvider {

        /**
         * 检查登录状态
         *
         * @param autoLogin 是否自动登录
         * @param listener  回调监听
         */
        void checkLoginState(boolean autoLogin, Context context, ResultCallback<Boolean> listener);

        /**
         * 手机登录
         *
         * @param phone    手机号
         * @param psw      密码
         * @param listener 回调监听
         */
        void loginByPassword(String phone, String psw, ResultCallback<LoginTo> listener);

        /**
         * Phone login with an SMS code; the result arrives through listener, as with
         * loginByPassword.
         */
        void loginBySms(String phone, String smsCode, String type, ResultCallback<LoginTo> listener);

        /**
         * 第三方平台登录
         *
         * @param id         第三方平台唯一标识
         * @param type       类型
         * @param nickname   昵称
         * @param headImgUrl 头像Url
         * @param listener   回调监听
         */
        void loginByThirdParty(String id, String type, String nickname, String headImgUrl, ResultCallback<LoginTo> listener);

        /**
         * 请求短信验证码
         *
         * @param phone    手机号
         * @param type     短信类型
         * @param deviceId 设备ID
         * @param listener 回调监听
         */
        void requestSmsCode(String phone, String type, String deviceId, ResultCallback<SMSSeviceEntity> listener);

        /**
         * 绑定第三方登录
         *
         * @param loginName 要绑定的登录名
         * @param password  密码
         * @param smsCode   短信验证码
         * @param token     token
         * @param platform  平台
         */
        void bindThirdPartyAccount(String loginName, String password, String smsCode, String token, String platform, ResultCallback<LoginTo> listener);

        /**
         * 退出登录
         *
         * @param token token
         */
        void logout(String token, ResultCallback<RetrofitNetNullEntity> listener);

        /**
         * 注册
         *
         * @param phone              手机号
         * @param smsCode            短信验证码
         * @param password           密码
         * @param passwordAgain      密码再次确认
         * @param listener 回调监听
         */
        void registerByPhone(String phone, String smsCode, String password, String passwordAgain, ResultCallback<LoginTo> listener);

        /**
         * 重置密码
         *
         * @param phone           手机号
         * @param smsCode         短信验证码
         * @param newPassword     新密码
         * @param newPasswordSure 确认新密码
         * @param token           token
         * @param listener 回调监听
         */
        void resetPassword(String phone, String smsCode, String newPassword, String newPasswordSure, String token, ResultCallback<RetrofitNetNullEntity> listener);

        /**
         * 修改密码
         *
         * @param oldPassword     旧密码
         * @param newPassword     新密码
         * @param token           token
         * @param listener 回调监听
         */
        void changePassword(String token, String oldPassword, String newPassword, ResultCallback<RetrofitNetNullEntity> listener);
    }
}
