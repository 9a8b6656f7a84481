/*
 * Provides callback-based wrappers for account, login, signup, profile, feedback, comment,
 * check-in and pop-up requests. Each method builds a request body or parameters, gets an
 * Observable<Response<T>> from a service made by the shared RetrofitFactory, adds its observer to
 * the shared CompositeDisposable, then starts it. Methods using ResultObserver run through
 * RetrofitFactory.executeResult, and those using ResultTipObserver run through executeTipsResult.
 * Methods that return a LoginTo save it through UserInfoDao before the caller hears of it, while
 * logout and deleteAccount clear the stored user only on success. getFeedbackAndReply is the one
 * method that joins two requests, zipping a feedback detail and its replies into one ordered list.
 */
package com.garveto.jinyong.v3.repository;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.entity.BuyCountEntity;
import com.garveto.jinyong.entity.CheckUpdateApkEntity;
import com.garveto.jinyong.entity.FeedBackEntity;
import com.garveto.jinyong.entity.LoginTo;
import com.garveto.jinyong.entity.ReplyFeedbackEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.SMSSeviceEntity;
import com.garveto.jinyong.entity.TermEntity;
import com.garveto.jinyong.rawentity.AutoPhoneLoginRawEntity;
import com.garveto.jinyong.rawentity.ChangePasswordRawEntity;
import com.garveto.jinyong.rawentity.CheckUpdateApkRawEntity;
import com.garveto.jinyong.rawentity.DeleteAccountRawEntity;
import com.garveto.jinyong.rawentity.EmailFindPwdSendCodeRawEntity;
import com.garveto.jinyong.rawentity.EmailResetPwdRawEntity;
import com.garveto.jinyong.rawentity.EmailSignupRawEntity;
import com.garveto.jinyong.rawentity.LogoutRawEntity;
import com.garveto.jinyong.rawentity.PhoneLoginRawEntity;
import com.garveto.jinyong.rawentity.PhoneRequestCodeRawEntity;
import com.garveto.jinyong.rawentity.PhoneSignUpRawEntity;
import com.garveto.jinyong.rawentity.PhoneUpdateRawEntity;
import com.garveto.jinyong.rawentity.ResetPhoneLoginPwdRawEntity;
import com.garveto.jinyong.rawentity.ScanRawEntity;
import com.garveto.jinyong.rawentity.UpdateAcountInfoRawEntity;
import com.garveto.jinyong.rawentity.UserNameLoginRawEntity;
import com.garveto.jinyong.to.CheckinRecordTo;
import com.garveto.jinyong.to.CheckinTo;
import com.garveto.jinyong.to.FeedbackAndReplyTo;
import com.garveto.jinyong.to.FeedbackListTo;
import com.garveto.jinyong.to.FeedbackReplyListTo;
import com.garveto.jinyong.to.MyCommentListTo;
import com.garveto.jinyong.to.PopUpsTo;
import com.garveto.jinyong.to.ScaningTo;
import com.garveto.jinyong.to.TmallCouponListTo;
import com.garveto.jinyong.v3.base.ResultCallBack;
import com.garveto.jinyong.v3.net.ApiException;
import com.garveto.jinyong.v3.net.FlatMapResult2Response;
import com.garveto.jinyong.v3.net.ResultObserver;
import com.garveto.jinyong.v3.net.ResultTipObserver;
import com.garveto.jinyong.v3.net.RetrofitFactory;
import com.garveto.jinyong.v3.net.service.CommentFavoriteLikeService;
import com.garveto.jinyong.v3.net.service.MainService;
import com.garveto.jinyong.v3.net.service.MeService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Holds only the two injected collaborators and no per-request state. Each call creates its own
 * observer, and the lifetime of every pending call is tied to the CompositeDisposable the owner
 * passes in.
 */
public class MeRepository {

    /**
     * Source of service proxies; every method calls createService on it per request instead of
     * keeping a service instance here.
     */
    RetrofitFactory netData;
    /**
     * Owned by the caller; every observer is added here before its request is started, so
     * disposing this composite stops delivery for all pending calls. If the composite is already
     * disposed, CompositeDisposable disposes a newly added observer at once, so later calls
     * deliver nothing.
     */
    CompositeDisposable mCompositeSubscription;

    public MeRepository(RetrofitFactory netData, CompositeDisposable mCompositeSubscription) {
        this.netData = netData;
        this.mCompositeSubscription = mCompositeSubscription;
    }

    /**
     * Refreshes the stored user from the server without a caller callback; a successful result
     * replaces the stored user data.
     */
    public void sync() {
        // createService is called anew for each request in this class; the same pattern repeats in
        // every method below.
        Observable<Response<LoginTo>> result = netData.createService(MeService.class).sync();
        ResultObserver<LoginTo> observer = new ResultObserver<LoginTo>() {

            @Override
            public void onSuccess(LoginTo data) {
                UserInfoDao.saveUserData(MyApplication.getInstance(), data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {

            }
        };
        // The observer is added before executeResult so it is tracked from the moment the request
        // can emit; every method below keeps this add-then-execute order.
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeResult(result, observer);
    }

    /**
     * Sends the same request as sync() but also hands the fresh data to the callback once it has
     * been saved.
     */
    public void sync(final ResultCallBack<LoginTo> callBack) {
        Observable<Response<LoginTo>> result = netData.createService(MeService.class).sync();
        ResultObserver<LoginTo> observer = new ResultObserver<LoginTo>() {

            @Override
            public void onSuccess(LoginTo data) {
                // Saving first means anything the callback reads from UserInfoDao already reflects
                // this response.
                UserInfoDao.saveUserData(MyApplication.getInstance(), data);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {

            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeResult(result, observer);
    }

    /**
     * Fetches the buy count through the plain observer path and passes the entity straight to the
     * callback.
     */
    public void getBuyCount(final ResultCallBack<BuyCountEntity> callBack) {
        Observable<Response<BuyCountEntity>> result = netData.createService(MeService.class).getBuyCount();
        ResultObserver<BuyCountEntity> observer = new ResultObserver<BuyCountEntity>() {
            @Override
            public void onSuccess(BuyCountEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {

            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeResult(result, observer);
    }

    /**
     * Sends the same sync request as the overloads above, but runs it through ResultTipObserver
     * and executeTipsResult instead of the plain pair.
     */
    public void syncTips(final ResultCallBack<LoginTo> callBack) {
        Observable<Response<LoginTo>> result = netData.createService(MeService.class).sync();
        ResultTipObserver<LoginTo> observer = new ResultTipObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo data) {
                UserInfoDao.saveUserData(MyApplication.getInstance(), data);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                if (e instanceof ApiException) {
                }
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Logs in by phone: icode goes into the zone field and imgVertiyCode is sent as the password
     * field, together with the device UUID and a fixed source of base.
     */
    public void phoneLogin(String phone, String icode, String imgVertiyCode, final ResultCallBack<LoginTo> callBack) {
        PhoneLoginRawEntity entity = new PhoneLoginRawEntity();
        entity.phone = phone;
        entity.zone = icode;
        entity.password = imgVertiyCode;
        // deviceUUID is a static field on RetrofitFactory, read when this method runs, so whatever
        // value it holds at that moment is what gets sent.
        entity.device_uuid = RetrofitFactory.deviceUUID;
        entity.source = "base";
        Observable<Response<LoginTo>> result = netData.createService(MeService.class).phoneLogin(entity);
        ResultTipObserver<LoginTo> observer = new ResultTipObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo data) {
                // The login result becomes the stored user before the caller is told; every login
                // and signup method here uses the same order.
                UserInfoDao.saveUserData(MyApplication.getInstance(), data);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Resets the phone login password. transfer_service is sent as service and icode as zone, with
     * platform fixed to Android. The response carries no payload, so callers only learn success or
     * failure.
     */
    public void resetPhoneLoginPwd(String transfer_service, String icode, String phone, String code, String password, final ResultCallBack<RetrofitNetNullEntity> callBack) {
        ResetPhoneLoginPwdRawEntity entity = new ResetPhoneLoginPwdRawEntity();
        entity.service = transfer_service;
        entity.zone = icode;
        entity.phone = phone;
        entity.password = password;
        entity.code = code;
        entity.platform = "Android";
        Observable<Response<RetrofitNetNullEntity>> result = netData.createService(MeService.class).resetPhoneLoginPwd(entity);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }


    /**
     * Logs in with a code instead of a password; unlike phoneLogin it sends neither the device
     * UUID nor a source value.
     */
    public void autoPhoneLogin(String transfer_service, String icode, String phone, String code, final ResultCallBack<LoginTo> callBack) {
        AutoPhoneLoginRawEntity entity = new AutoPhoneLoginRawEntity();
        entity.service = transfer_service;
        entity.zone = icode;
        entity.phone = phone;
        entity.code = code;
        Observable<Response<LoginTo>> result = netData.createService(MeService.class).autoPhoneLogin(entity);
        ResultTipObserver<LoginTo> observer = new ResultTipObserver<LoginTo>() {
            @Override
            public void onSuccess(com.garveto.jinyong.entity.LoginTo data) {
                UserInfoDao.saveUserData(MyApplication.getInstance(), data);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Binds a phone number using a code, with platform fixed to Android; the returned LoginTo
     * replaces the stored user before the callback runs.
     */
    public void phoneUpdate(String transfer_service, String icode, String phone, String code, final ResultCallBack<LoginTo> callBack) {
        PhoneUpdateRawEntity entity = new PhoneUpdateRawEntity();
        entity.service = transfer_service;
        entity.zone = icode;
        entity.phone = phone;
        entity.code = code;
        entity.platform = "Android";
        Observable<Response<LoginTo>> result = netData.createService(MeService.class).phoneUpdate(entity);
        ResultTipObserver<LoginTo> observer = new ResultTipObserver<LoginTo>() {
            @Override
            public void onSuccess(com.garveto.jinyong.entity.LoginTo data) {
                UserInfoDao.saveUserData(MyApplication.getInstance(), data);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }


    /**
     * Creates an account from username, nickname, email and password plus the device UUID, and
     * treats the response as a login by saving it.
     */
    public void emailRegist(String uName, String nickName, String email, String pwd, final ResultCallBack<LoginTo> callBack) {
        EmailSignupRawEntity entity = new EmailSignupRawEntity();
        entity.username = uName;
        entity.nickname = nickName;
        entity.email = email;
        entity.password = pwd;
        entity.device_uuid = RetrofitFactory.deviceUUID;
        Observable<Response<LoginTo>> result = netData.createService(MeService.class).emailSignup(entity);
        ResultTipObserver<LoginTo> observer = new ResultTipObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo data) {
                UserInfoDao.saveUserData(MyApplication.getInstance(), data);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }


    /**
     * The parameter order (icode, phone, code, password, transfer_service) differs from the order
     * in which the entity fields are filled, so callers must pass transfer_service last. It lands
     * in service, and icode lands in zone.
     */
    public void phoneRegist(String icode, String phone, String code, String password, String transfer_service, final ResultCallBack<LoginTo> callBack) {
        PhoneSignUpRawEntity entity = new PhoneSignUpRawEntity();
        entity.service = transfer_service;
        entity.platform = "Android";
        entity.zone = icode;
        entity.phone = phone;
        entity.code = code;
        entity.password = password;
        entity.device_uuid = RetrofitFactory.deviceUUID;
        entity.source = "base";
        Observable<Response<LoginTo>> result = netData.createService(MeService.class).phoneRegister(entity);
        ResultTipObserver<LoginTo> observer = new ResultTipObserver<LoginTo>() {
            @Override
            public void onSuccess(com.garveto.jinyong.entity.LoginTo data) {
                UserInfoDao.saveUserData(MyApplication.getInstance(), data);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Requests an SMS code. type is sent as sms_type, and the server decides which values it
     * accepts; the returned entity is passed through unchanged.
     */
    public void sendCode(String icode, String phone, String type, final ResultCallBack<SMSSeviceEntity> callBack) {
        PhoneRequestCodeRawEntity entity = new PhoneRequestCodeRawEntity();
        entity.zone = icode;
        entity.phone = phone;
        entity.sms_type = type;
        Observable<Response<SMSSeviceEntity>> result = netData.createService(MeService.class).requestCode(entity);
        ResultTipObserver<SMSSeviceEntity> observer = new ResultTipObserver<SMSSeviceEntity>() {
            @Override
            public void onSuccess(SMSSeviceEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Logs in with username and password, tagged with the device UUID and source base like
     * phoneLogin.
     */
    public void userNameLogin(String name, String pwd, final ResultCallBack<LoginTo> callBack) {
        UserNameLoginRawEntity entity = new UserNameLoginRawEntity();
        entity.username = name;
        entity.password = pwd;
        entity.device_uuid = RetrofitFactory.deviceUUID;
        entity.source = "base";
        Observable<Response<LoginTo>> result = netData.createService(MeService.class).login(entity);
        ResultTipObserver<LoginTo> observer = new ResultTipObserver<LoginTo>() {
            @Override
            public void onSuccess(com.garveto.jinyong.entity.LoginTo data) {
                UserInfoDao.saveUserData(MyApplication.getInstance(), data);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Sends email, code and the new password together; nothing is stored locally on success.
     */
    public void resetEmailLoginPwd(String email, String code, String pwd, final ResultCallBack<RetrofitNetNullEntity> callBack) {
        EmailResetPwdRawEntity entity = new EmailResetPwdRawEntity();
        entity.email = email;
        entity.code = code;
        entity.password = pwd;
        Observable<Response<RetrofitNetNullEntity>> result = netData.createService(MeService.class).emailResetPwd(entity);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }


    /**
     * Mind the argument order: the new password comes first and goes into newsStr, and the old one
     * comes second.
     */
    public void changePassword(String pwd, String old, final ResultCallBack<RetrofitNetNullEntity> callBack) {
        ChangePasswordRawEntity entity = new ChangePasswordRawEntity();
        entity.newsStr = pwd;
        entity.old = old;
        Observable<Response<RetrofitNetNullEntity>> result = netData.createService(MeService.class).changePassword(entity);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }


    /**
     * Asks the server, through emailFindPwdSendCode, to send a code for this email; the empty
     * result only signals success or failure.
     */
    public void emailCode(String email, final ResultCallBack<RetrofitNetNullEntity> callBack) {
        EmailFindPwdSendCodeRawEntity entity = new EmailFindPwdSendCodeRawEntity();
        entity.email = email;
        Observable<Response<RetrofitNetNullEntity>> result = netData.createService(MeService.class).emailFindPwdSendCode(entity);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Updates the nickname and, optionally, the email; the server's updated user replaces the
     * stored one.
     */
    public void updateInfo(String nickname, String email, final ResultCallBack<LoginTo> callBack) {
        UpdateAcountInfoRawEntity entity = new UpdateAcountInfoRawEntity();
        // A null or empty email leaves the entity's email field unassigned. For example,
        // updateInfo("Ann", "") sends only the nickname, while nickname is always assigned, even
        // when it is null.
        if (email != null && !"".equals(email))
            entity.email = email;
        entity.nickname = nickname;
        Observable<Response<LoginTo>> result = netData.createService(MeService.class).updateInfo(entity);
        ResultTipObserver<LoginTo> observer = new ResultTipObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo data) {
                UserInfoDao.saveUserData(MyApplication.getInstance(), data);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Uploads file as a multipart part named head, with a fixed text part passed alongside it to
     * the service.
     */
    public void updateHead(File file, final ResultCallBack<LoginTo> callBack) {
        // The whole file becomes the part's body, and file.getName() supplies the filename sent in
        // the part header.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part image = MultipartBody.Part.createFormData("head", file.getName(), fileBody);
        // Passed as the first argument of the service's updateHead; its text is fixed and does not
        // depend on the file.
        RequestBody des = RequestBody.create(MediaType.parse("multipart/form-data"), "这只是个头像");
        Observable<Response<LoginTo>> result = netData.createService(MeService.class).updateHead(des, image);
        ResultTipObserver<LoginTo> observer = new ResultTipObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo data) {
                // Only head is copied from the response into the stored user, so every other
                // stored field survives the upload. The callback still receives the raw response,
                // not the merged object.
                LoginTo loginResult = UserInfoDao.getUserData(MyApplication.getInstance());
                loginResult.head = data.head;
                UserInfoDao.saveUserData(MyApplication.getInstance(), loginResult);
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Loads the terms entity through the tips path and forwards it unchanged.
     */
    public void terms(final ResultCallBack<TermEntity> callBack) {
        Observable<Response<TermEntity>> result = netData.createService(MeService.class).terms();
        ResultTipObserver<TermEntity> observer = new ResultTipObserver<TermEntity>() {
            @Override
            public void onSuccess(TermEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * The caller builds the update-check body, and the result or any failure goes straight to the
     * callback through the plain observer path.
     */
    public void checkUpDateApk(CheckUpdateApkRawEntity entity, final ResultCallBack<CheckUpdateApkEntity> callBack) {
        Observable<Response<CheckUpdateApkEntity>> result = netData.createService(MeService.class).checkUpDateApk(entity);
        ResultObserver<CheckUpdateApkEntity> observer = new ResultObserver<CheckUpdateApkEntity>() {
            @Override
            public void onSuccess(CheckUpdateApkEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeResult(result, observer);
    }

    /**
     * Loads a coupon list through the plain path; nothing is cached or stored locally.
     */
    public void tmallCoupons(final ResultCallBack<TmallCouponListTo> callBack) {
        Observable<Response<TmallCouponListTo>> result = netData.createService(MeService.class).tmallCoupons();
        ResultObserver<TmallCouponListTo> observer = new ResultObserver<TmallCouponListTo>() {
            @Override
            public void onSuccess(TmallCouponListTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeResult(result, observer);
    }

    /**
     * Posts a feedback entry whose fields arrive as a map of named RequestBody parts and whose
     * attachments arrive as ready-made multipart parts; both are passed on untouched.
     */
    public void addFeedback(Map<String, RequestBody> map, List<MultipartBody.Part> parts, final ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable<Response<RetrofitNetNullEntity>> result = netData.createService(MeService.class).addFeedback(map, parts);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Loads one page of feedback; page and size go to the service as given, with no range check
     * here.
     */
    public void getFeedbacks(int page, int size, final ResultCallBack<FeedbackListTo> callBack) {
        Observable<Response<FeedbackListTo>> result = netData.createService(MeService.class).getFeedbacks(page, size);
        ResultTipObserver<FeedbackListTo> observer = new ResultTipObserver<FeedbackListTo>() {
            @Override
            public void onSuccess(FeedbackListTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Sends the same request as getFeedbacks, but through ResultObserver and executeResult instead
     * of the tips pair.
     */
    public void getFeedbacksNoTips(int page, int size, final ResultCallBack<FeedbackListTo> callBack) {
        Observable<Response<FeedbackListTo>> result = netData.createService(MeService.class).getFeedbacks(page, size);
        ResultObserver<FeedbackListTo> observer = new ResultObserver<FeedbackListTo>() {
            @Override
            public void onSuccess(FeedbackListTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeResult(result, observer);
    }

    /**
     * Loads one page of replies for feedback id; paging is left to the caller.
     */
    public void getFeedbackReply(String id, int page, int size, final ResultCallBack<FeedbackReplyListTo> callBack) {
        Observable<Response<FeedbackReplyListTo>> result = netData.createService(MeService.class).getFeedbackReply(id, page, size);
        ResultTipObserver<FeedbackReplyListTo> observer = new ResultTipObserver<FeedbackReplyListTo>() {
            @Override
            public void onSuccess(FeedbackReplyListTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Loads a single feedback entry by id through the tips path.
     */
    public void getFeedbackDetail(String id, final ResultCallBack<FeedBackEntity> callBack) {
        Observable<Response<FeedBackEntity>> result = netData.createService(MeService.class).getFeedbackDetails(id);
        ResultTipObserver<FeedBackEntity> observer = new ResultTipObserver<FeedBackEntity>() {
            @Override
            public void onSuccess(FeedBackEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Builds one list for a feedback entry, holding the entry itself first and then its replies,
     * from two requests combined into a single stream.
     */
    public void getFeedbackAndReply(String id, final ResultCallBack<ArrayList<FeedbackAndReplyTo>> callBack) {
        Observable<Response<FeedBackEntity>> detailsResultObservable = netData.createService(MeService.class).getFeedbackDetails(id);
        // Only the first page of replies is requested, at most ten items. An entry with twelve
        // replies therefore shows ten here, and reaching the rest takes getFeedbackReply.
        Observable<Response<FeedbackReplyListTo>> replyResultObservable = netData.createService(MeService.class).getFeedbackReply(id, 1, 10);
        // zip waits until both requests have emitted and then pairs their responses. If either
        // request errors, the combined stream errors and the mapping below never runs.
        Observable<Response<ArrayList<FeedbackAndReplyTo>>> result = Observable.zip(detailsResultObservable, replyResultObservable, new BiFunction<Response<FeedBackEntity>, Response<FeedbackReplyListTo>, ArrayList<FeedbackAndReplyTo>>() {
            @Override
            public ArrayList<FeedbackAndReplyTo> apply(Response<FeedBackEntity> detailResponse, Response<FeedbackReplyListTo> feedbackReplyListToResponse) throws Exception {
                ArrayList<FeedbackAndReplyTo> feedbackAndReplyTos = new ArrayList<>();
                // body() is read without checking the response code. Retrofit returns null there
                // for an unsuccessful response, and the null checks below then yield a shorter
                // list.
                FeedBackEntity detailsResult = detailResponse.body();
                FeedbackReplyListTo replyResult = feedbackReplyListToResponse.body();
                // The list is built only when the detail exists. With a detail and three replies
                // the result is DETAIL, REPLY, REPLY, REPLY; with no detail it stays empty even if
                // replies came back.
                if (detailsResult != null) {
                    FeedbackAndReplyTo detailsTo = new FeedbackAndReplyTo();
                    detailsTo.id = detailsResult.id;
                    detailsTo.content = detailsResult.getContent();
                    detailsTo.created_at = detailsResult.getCreated_at();
                    detailsTo.attachments = detailsResult.getAttachments();
                    detailsTo.type = FeedbackAndReplyTo.Type.DETAIL;
                    // The detail is added before any reply, so when present it is always element
                    // 0.
                    feedbackAndReplyTos.add(detailsTo);
                    if (replyResult != null) {
                        // Replies keep the order the server returned them in, and unlike the
                        // detail each reply also copies the nickname.
                        for (int i = 0; i < replyResult.size(); i++) {
                            FeedbackAndReplyTo replyTo = new FeedbackAndReplyTo();
                            replyTo.id = replyResult.get(i).id;
                            replyTo.content = replyResult.get(i).getContent();
                            replyTo.created_at = replyResult.get(i).getCreated_at();
                            replyTo.attachments = replyResult.get(i).getAttachments();
                            replyTo.nickname = replyResult.get(i).getNickname();
                            replyTo.type = FeedbackAndReplyTo.Type.REPLY;
                            feedbackAndReplyTos.add(replyTo);
                        }
                    }
                }
                // Returns an empty list, not null, when there is no detail, so the callback always
                // gets a list.
                return feedbackAndReplyTos;
            }
        }).flatMap(new Function<ArrayList<FeedbackAndReplyTo>, ObservableSource<Response<ArrayList<FeedbackAndReplyTo>>>>() {
            @Override
            public ObservableSource<Response<ArrayList<FeedbackAndReplyTo>>> apply(ArrayList<FeedbackAndReplyTo> feedbackAndReplyTos) throws Exception {
                // Wraps the finished list in FlatMapResult2Response so the stream again has the
                // Response shape that executeTipsResult accepts.
                return new FlatMapResult2Response<>(feedbackAndReplyTos);
            }
        });
        ResultTipObserver<ArrayList<FeedbackAndReplyTo>> resultTipObserver = new ResultTipObserver<ArrayList<FeedbackAndReplyTo>>() {
            @Override
            public void onSuccess(ArrayList<FeedbackAndReplyTo> t) {
                callBack.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(resultTipObserver);
        // The zipped stream goes through the same tips path as single requests, so the caller sees
        // one success or one failure covering both calls.
        RetrofitFactory.executeTipsResult(result, resultTipObserver);
    }

    /**
     * Posts a reply to feedback id with the same map-plus-parts multipart shape as addFeedback,
     * and returns the reply entity from the response.
     */
    public void addFeedbackReply(String id, Map<String, RequestBody> map, List<MultipartBody.Part> bodyList, final ResultCallBack<ReplyFeedbackEntity> callBack) {
        Observable<Response<ReplyFeedbackEntity>> result = netData.createService(MeService.class).addFeedbackReply(id, map, bodyList);
        ResultTipObserver<ReplyFeedbackEntity> observer = new ResultTipObserver<ReplyFeedbackEntity>() {
            @Override
            public void onSuccess(ReplyFeedbackEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }


    /**
     * Logs out this device by sending its UUID. Local user data is cleared only after a successful
     * response, so a failed call leaves the stored login in place.
     */
    public void logout(final ResultCallBack<RetrofitNetNullEntity> callBack) {
        LogoutRawEntity logoutRawEntity = new LogoutRawEntity();
        logoutRawEntity.device_uuid = RetrofitFactory.deviceUUID;
        Observable<Response<RetrofitNetNullEntity>> result = netData.createService(MeService.class).logout(logoutRawEntity);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity data) {
                // Clearing before the callback means the callback already sees no stored user.
                UserInfoDao.clearUserData(MyApplication.getInstance());
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Loads one page of the user's comments through MeService and the tips path.
     */
    public void getComments(int page, int size, ResultCallBack<MyCommentListTo> callBack) {
        Observable<Response<MyCommentListTo>> result = netData.createService(MeService.class).getMyComments(page, size);
        ResultTipObserver<MyCommentListTo> observer = new ResultTipObserver<MyCommentListTo>() {
            @Override
            public void onSuccess(MyCommentListTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Deletes a comment through CommentFavoriteLikeService rather than MeService; local data is
     * not touched.
     */
    public void deleteComment(String id, ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable<Response<RetrofitNetNullEntity>> result = netData.createService(CommentFavoriteLikeService.class).deleteComment(id);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Deletes a reply by id through the same service as deleteComment.
     */
    public void deleteReply(String id, ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable<Response<RetrofitNetNullEntity>> result = netData.createService(CommentFavoriteLikeService.class).deleteReply(id);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(result, observer);
    }

    /**
     * Fetches pop-ups from MainService, passing startAt through as given, on the plain observer
     * path.
     */
    public void popups(String startAt, ResultCallBack<PopUpsTo> callBack) {
        Observable<Response<PopUpsTo>> result = netData.createService(MainService.class).popups(startAt);
        ResultObserver<PopUpsTo> observer = new ResultObserver<PopUpsTo>() {
            @Override
            public void onSuccess(PopUpsTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeResult(result, observer);
    }

    /**
     * Wraps the string result in a ScanRawEntity and sends it to MainService.scaning; the
     * ScaningTo reply goes to the callback unchanged.
     */
    public void scaning(String result, ResultCallBack<ScaningTo> callBack) {
        ScanRawEntity scanRawEntity = new ScanRawEntity();
        scanRawEntity.result = result;
        // Named response here because the parameter already uses the name result.
        Observable<Response<ScaningTo>> response = netData.createService(MainService.class).scaning(scanRawEntity);
        ResultTipObserver<ScaningTo> observer = new ResultTipObserver<ScaningTo>() {
            @Override
            public void onSuccess(ScaningTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(response, observer);
    }

    /**
     * Posts a check-in; the returned CheckinTo goes to the callback unchanged.
     */
    public void postCheckin(ResultCallBack<CheckinTo> callBack) {
        Observable<Response<CheckinTo>> response = netData.createService(MeService.class).postCheckin();
        ResultTipObserver<CheckinTo> observer = new ResultTipObserver<CheckinTo>() {
            @Override
            public void onSuccess(CheckinTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(response, observer);
    }

    /**
     * Reads check-in state through getCheckin, which returns the same CheckinTo type as
     * postCheckin.
     */
    public void getCheckin(ResultCallBack<CheckinTo> callBack) {
        Observable<Response<CheckinTo>> response = netData.createService(MeService.class).getCheckin();
        ResultTipObserver<CheckinTo> observer = new ResultTipObserver<CheckinTo>() {
            @Override
            public void onSuccess(CheckinTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(response, observer);
    }

    /**
     * Loads check-in records through the plain observer path rather than the tips path used by the
     * other check-in calls.
     */
    public void getCheckinRecords(ResultCallBack<CheckinRecordTo> callBack) {
        Observable<Response<CheckinRecordTo>> response = netData.createService(MeService.class).getCheckinRecords();
        ResultObserver<CheckinRecordTo> observer = new ResultObserver<CheckinRecordTo>() {
            @Override
            public void onSuccess(CheckinRecordTo data) {
                callBack.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeResult(response, observer);
    }

    /**
     * Deletes the account described by the caller-built entity. As with logout, local user data is
     * wiped only on success, and before the callback runs.
     */
    public void deleteAccount(DeleteAccountRawEntity entity, ResultCallBack<RetrofitNetNullEntity> callBack) {
        Observable<Response<RetrofitNetNullEntity>> response = netData.createService(MeService.class).deleteAccount(entity);
        ResultTipObserver<RetrofitNetNullEntity> observer = new ResultTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                UserInfoDao.clearUserData(MyApplication.getInstance());
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable e, Boolean isNetError) {
                callBack.onFailure(e, isNetError);
            }
        };
        mCompositeSubscription.add(observer);
        RetrofitFactory.executeTipsResult(response, observer);
    }
}
