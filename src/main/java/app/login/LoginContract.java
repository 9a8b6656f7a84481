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

        void privacyGrantResult(boolean granted);

        void getLoginToSuccess(LoginTo loginTo);

        void sendCodeSuccess(SMSSeviceEntity entity);

        void setPasswordSuccess(RetrofitNetNullEntity entity);

        void emailCodeSuccess(RetrofitNetNullEntity entity);

        /**
         * isNetworkError is a boxed Boolean, so a caller can pass null; unboxing it without a
         * check would throw.
         */
        void showError(Throwable throwable,Boolean isNetworkError);

        void showPrivacyGrantDialog();
    }

    /**
     * Every method returns void, so results reach the attached AccountView rather than the caller.
     */
    public interface AccountPresenter extends Presenter<AccountView> {

        void privacyGrantCheck(boolean agree, Context context);

        void privacyGrant(boolean agree, Context context);

        void usernameLogin(String username, String password);

        void sendCode(String areaCode, String phone,String type);

        void resetPhoneLoginPwd(String service, String areaCode, String phone, String code,String password);

        void resetEmailPwd(String email,String code,String password);

        void emailRegist(String username, String nickname, String email, String password);

        void autoPhoneLogin(String service,String areaCode,String phone,String code);

        void phonePwdLogin(String areaCode,String phone,String password);

        void phoneRegist(String areaCode,String phone,String code,String password,String service);

        void emailCode(String email);

    }

    /**
     * Unlike AccountPresenter, each call reports through its own ResultCallback instead of a view.
     */
    public interface LoginPresenter extends DisposableProvider {

        /**
         * 保存是否同意隐私协议
         *
         * @param agree    是否同意隐私协议
         * @param listener 回调监听
         */
        void privacyGrant(boolean agree, Context context, ResultCallback<Boolean> listener);

        /**
         * 用户名登录
         *
         * @param username 用户名
         * @param password 密码
         * @param listener 回调监听
         */
        void userNamelogin(String username, String password, ResultCallback<LoginTo> listener);

        /**
         * Phone login with a password; the result arrives through listener, as with
         * userNamelogin.
         */
        void phonePwdlogin(String areaCode, String phone, String password, ResultCallback<LoginTo> listener);

        /**
         * 邮箱注册
         *
         * @param username 用户名
         * @param nickname 昵称
         * @param email    邮箱
         * @param password 密码
         * @param listener 回调监听
         */
        void emailRegist(String username, String nickname, String email, String password, ResultCallback<LoginTo> listener);

        /**
         * 请求短信验证码
         *
         * @param areaCode 区号
         * @param phone    手机号
         * @param type     短信类型
         * @param listener 回调监听
         */
        void sendCode(String areaCode, String phone, String type, ResultCallback<SMSSeviceEntity> listener);

        /**
         * 手机注册
         *
         * @param areaCode 区号
         * @param phone    手机号
         * @param code     短信验证码
         * @param password 密码
         * @param service  短信服务
         */
        void phoneRegist(String areaCode, String phone, String code, String password, String service, ResultCallback<LoginTo> listener);

        /**
         * 邮箱发送验证码
         *
         * @param email 邮箱
         */
        void emailCode(String email, ResultCallback<RetrofitNetNullEntity> listener);

        /**
         * 手机自动登录
         *
         * @param service            短信服务
         * @param areaCode           区号
         * @param phone              手机号
         * @param code               短信验证码
         * @param listener 回调监听
         */
        void autoPhoneLogin(String service, String areaCode, String phone, String code, ResultCallback<LoginTo> listener);

        /**
         * 重置手机登录密码
         *
         * @param service         短信服务
         * @param areaCode        区号
         * @param phone           手机号
         * @param code            短信验证码
         * @param password        新密码
         * @param listener 回调监听
         */
        void resetPhoneLoginPwd(String service, String areaCode, String phone, String code, String password, ResultCallback<RetrofitNetNullEntity> listener);

        /**
         * 重置邮箱密码
         *
         * @param email           邮箱
         * @param code            验证码
         * @param password        新密码
         * @param listener 回调监听
         */
        void resetEmailPwd(String email, String code, String password, ResultCallback<RetrofitNetNullEntity> listener);
    }
}
