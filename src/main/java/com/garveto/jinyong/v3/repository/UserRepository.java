/*
 * Wraps account, feedback, check-in, comment and discovery requests in callback methods, so
 * callers never handle a Retrofit Observable themselves. Each request method asks the shared
 * ApiClient for a service, builds an anonymous observer that forwards to a ResultCallback, adds
 * that observer to the shared CompositeDisposable, and then starts the request through
 * ApiClient.execute or ApiClient.executeWithTransform. Every call whose result is a LoginTo writes
 * account data to UserInfoStore before the callback runs, and logout and account deletion clear
 * that store on success. fetchFeedbackDetail alone merges two requests into one list.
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
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.net.ApiException;
import com.garveto.jinyong.v3.net.ErrorTipObserver;
import com.garveto.jinyong.v3.net.ResultObserver;
import com.garveto.jinyong.v3.net.SuccessResponseObservable;

import api.AccountApi;
import api.DiscoveryApi;
import api.EventCommentApi;

import functional.ThrowingBiFunction;
import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Holds no per-request state; each method builds a fresh request and a fresh observer, so calls
 * can overlap freely. All results and errors reach callers only through the ResultCallback passed
 * to each method.
 */
public class UserRepository {

    /**
     * Source of every service proxy; createService is called again on each request instead of
     * being cached here.
     */
    ApiClient apiClient;
    /**
     * Shared composite that every observer is added to before its request starts, so disposing or
     * clearing it stops any pending callbacks from this repository.
     */
    CompositeDisposable disposables;

    /**
     * Both dependencies are stored as given; nothing here creates or disposes them, so the
     * composite's lifetime is decided by whoever passes it in.
     */
    public UserRepository(ApiClient apiClient, CompositeDisposable disposables) {
        this.apiClient = apiClient;
        this.disposables = disposables;
    }

    /**
     * Sends zone, phone and sms_type exactly as given; the SMS entity from the server is passed
     * straight to the callback, and both success and failure are forwarded.
     */
    public void requestSmsCode(String zone, String phone, String sms_type, final ResultCallback<SMSSeviceEntity> callback) {
        PhoneRequestCodeRawEntity requestRaw = new PhoneRequestCodeRawEntity();
        requestRaw.zone = zone;
        requestRaw.phone = phone;
        requestRaw.sms_type = sms_type;

        Observable<Response<SMSSeviceEntity>> observable = apiClient.createService(AccountApi.class)
                .requestPhoneCode(requestRaw);
        // ErrorTipObserver is used here and in most other methods; only the calls that use
        // ResultObserver run through ApiClient.execute instead of executeWithTransform.
        final ErrorTipObserver<SMSSeviceEntity> observer = new ErrorTipObserver<SMSSeviceEntity>() {

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(SMSSeviceEntity result) {
                callback.onSuccess(result);
            }
        };

        // Registering before the request starts means a dispose of the composite can cut off the
        // callback even while the request is still in flight.
        disposables.add(observer);
        // Starting the request is always the last step, so the observer is already fully built and
        // tracked when the first event can arrive.
        ApiClient.executeWithTransform(observable, observer);
    }

    /**
     * Fire-and-forget refresh of the stored account: there is no callback, so the only visible
     * effect is the save into UserInfoStore on success.
     */
    public void syncUserInfo() {

        Observable<Response<LoginTo>> observable = apiClient.createService(AccountApi.class).syncAccount();

        // ResultObserver with an empty onFailure, so a failed sync leaves the previously stored
        // account untouched and reports nothing.
        ResultObserver<LoginTo> observer = new ResultObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo result) {
                // MyApplication.getInstance supplies the context here because the repository
                // itself keeps none.
                UserInfoStore.saveLoginInfo(MyApplication.getInstance(), result);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
            }
        };

        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }

    /**
     * Same syncAccount request as syncUserInfo, but the callback also hears success; it is never
     * called on failure, so callers should not wait on onFailure here.
     */
    public void syncUserInfoAndNotify(final ResultCallback<LoginTo> callback) {

        Observable<Response<LoginTo>> observable = apiClient.createService(AccountApi.class).syncAccount();

        ResultObserver<LoginTo> observer = new ResultObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo result) {
                // Saving before calling back means the callback can already read the refreshed
                // account from UserInfoStore.
                UserInfoStore.saveLoginInfo(MyApplication.getInstance(), result);
                callback.onSuccess(result);
            }

            // Left empty, so on failure the callback receives nothing at all.
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
            }
        };

        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }

    /**
     * Third variant of the syncAccount request; unlike the two sync methods it goes through
     * ErrorTipObserver and executeWithTransform, and still stores the result before notifying.
     */
    public void fetchUserInfo(final ResultCallback<LoginTo> callback) {

        Observable<Response<LoginTo>> observable = apiClient.createService(AccountApi.class).syncAccount();

        final ErrorTipObserver<LoginTo> observer = new ErrorTipObserver<LoginTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                // failures are not passed on to the callback
                if (throwable instanceof ApiException) {
                }
            }

            @Override
            public void onSuccess(LoginTo result) {
                // Store first, then notify, the same order every LoginTo call in this class keeps.
                UserInfoStore.saveLoginInfo(MyApplication.getInstance(), result);
                callback.onSuccess(result);
            }
        };

        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
        //执行请求
    }

    /**
     * Plain pass-through of the terms request; success and failure both go to the callback
     * unchanged.
     */
    public void fetchTerms(final ResultCallback<TermEntity> callback) {
        Observable<Response<TermEntity>> ob = apiClient.createService(AccountApi.class).getTerms();
        final ErrorTipObserver<TermEntity> observer = new ErrorTipObserver<TermEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(TermEntity result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(ob, observer);
    }

    /**
     * Coupon list request; it uses ResultObserver and ApiClient.execute, and forwards both
     * outcomes to the callback.
     */
    public void fetchTmallCoupons(final ResultCallback<TmallCouponListTo> callback) {
        Observable<Response<TmallCouponListTo>> observable = apiClient.createService(AccountApi.class).getTmallCoupons();
        ResultObserver<TmallCouponListTo> observer = new ResultObserver<TmallCouponListTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(TmallCouponListTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }

    /**
     * Uploads the given image file as the multipart part named head together with a fixed text
     * description part; the file's own name becomes the part's file name.
     */
    public void uploadHead(File f, final ResultCallback<LoginTo> callback) {
        // Both the file body and the description body are typed multipart/form-data; the file is
        // read from f when the request body is written.
        RequestBody imgFile = RequestBody.create(MediaType.parse("multipart/form-data"), f);
        MultipartBody.Part head = MultipartBody.Part
                .createFormData("head", f.getName(), imgFile);
        // Fixed description string sent with every avatar upload; callers cannot change it.
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "这只是个头像");
        Observable<Response<LoginTo>> updateAvatar = apiClient.createService(AccountApi.class)
                .updateAvatar(description,head);

        // On success only the head field is merged into the stored account, instead of replacing
        // the whole stored LoginTo with the upload response.
        ErrorTipObserver<LoginTo> observer = new ErrorTipObserver<LoginTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(LoginTo result) {
                // Reads the current stored account so its other fields survive; for example, a
                // stored nickname and email stay as they are while head takes the new value from
                // result.
                LoginTo loginTo = UserInfoStore.getLoginInfo(MyApplication.getInstance());
                loginTo.head = result.head;
                UserInfoStore.saveLoginInfo(MyApplication.getInstance(), loginTo);
                // The callback receives the raw upload response, not the merged account that was
                // just saved.
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(updateAvatar, observer);
    }

    /**
     * Updates nickname and optionally email; the server's returned account replaces the stored one
     * on success.
     */
    public void updateAccountInfo(final String nickName, final String email, final ResultCallback<LoginTo> callback) {

        UpdateAcountInfoRawEntity raw = new UpdateAcountInfoRawEntity();
        // Email is copied only when it is non-null and non-empty; with null or "" the entity's
        // email keeps its default, so an empty box does not send a blank email.
        if (email != null && !"".equals(email)){
            raw.email = email;
        }

        // Nickname is always copied, even when null or empty, unlike email above.
        raw.nickname = nickName;

        Observable<Response<LoginTo>> observable = apiClient.createService(AccountApi.class)
                .updateAccountInfo(raw);

        ErrorTipObserver<LoginTo> resultObserver = new ErrorTipObserver<LoginTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(LoginTo result) {
                UserInfoStore.saveLoginInfo(MyApplication.getInstance(), result);
                callback.onSuccess(result);
            }
        };
        disposables.add(resultObserver);
        ApiClient.executeWithTransform(observable, resultObserver);
    }


    /**
     * Username and password login; the request also carries this device's identifier and a fixed
     * source value, and a successful result becomes the stored account.
     */
    public void loginWithUsername(String username, String password, final ResultCallback<LoginTo> callback) {

        UserNameLoginRawEntity raw = new UserNameLoginRawEntity();
        raw.username = username;
        raw.password = password;
        // deviceUuid is read from a static on ApiClient, so it is whatever value ApiClient holds
        // at the moment of this call.
        raw.device_uuid = ApiClient.deviceUuid;
        // Same fixed source value that loginWithPhonePassword and registerByPhone send.
        raw.source = "base";

        Observable<Response<LoginTo>> loginObservable = apiClient.createService(AccountApi.class)
                .loginByUserName(raw);

        final ErrorTipObserver<LoginTo> observer = new ErrorTipObserver<LoginTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(LoginTo result) {

                // Stored before the callback runs, so screens opened from onSuccess already see
                // the logged-in account.
                UserInfoStore.saveLoginInfo(MyApplication.getInstance(), result);
                callback.onSuccess(result);

            }

        };
        disposables.add(observer);
        ApiClient.executeWithTransform(loginObservable, observer);
    }

    /**
     * Posts feedback through addFeedback. The map and the part list are passed through as given,
     * so the caller builds both.
     */
    public void addFeedback(Map<String, RequestBody> fields, List<MultipartBody.Part> parts, final ResultCallback<RetrofitNetNullEntity> callback) {
        // Uses AccountApi.addFeedback; the server returns an empty-bodied entity, so success
        // carries no data beyond the fact that the post completed.
        Observable<Response<RetrofitNetNullEntity>> feedbackObservable = apiClient.createService(AccountApi.class)
                .addFeedback(fields, parts);
        final ErrorTipObserver<RetrofitNetNullEntity> resultObserver = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(resultObserver);
        ApiClient.executeWithTransform(feedbackObservable, resultObserver);
    }

    /**
     * Posts a reply to feedback id, with the same map-plus-parts body as addFeedback.
     */
    public void replyFeedback(String id, Map<String, RequestBody> fields, List<MultipartBody.Part> parts, final ResultCallback<ReplyFeedbackEntity> callback) {
        // The id selects which feedback thread the reply is posted to; the ReplyFeedbackEntity
        // from the server is passed on unchanged.
        Observable<Response<ReplyFeedbackEntity>> replyFeedbackObservable = apiClient.createService(AccountApi.class)
                .replyToFeedback(id, fields, parts);
        final ErrorTipObserver<ReplyFeedbackEntity> resultObserver = new ErrorTipObserver<ReplyFeedbackEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(ReplyFeedbackEntity result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(resultObserver);
        ApiClient.executeWithTransform(replyFeedbackObservable, resultObserver);
    }

    /**
     * Login by SMS code: service, zone, phone and code go to loginByAuth, and a successful result
     * is stored before the callback runs like the other logins.
     */
    public void autoLoginWithPhone(String serviceString,
                                   String zone, String phone, String code, final ResultCallback<LoginTo> callback) {

        AutoPhoneLoginRawEntity raw = new AutoPhoneLoginRawEntity();
        raw.service = serviceString;
        raw.zone = zone;
        raw.phone = phone;
        raw.code = code;

        // Despite the variable name this holds the request Observable, not an observer.
        Observable<Response<LoginTo>> autologinObserver = apiClient.createService(AccountApi.class)
                .loginByAuth(raw);

        final ErrorTipObserver<LoginTo> observer = new ErrorTipObserver<LoginTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(LoginTo result) {
                UserInfoStore.saveLoginInfo(MyApplication.getInstance(), result);
                callback.onSuccess(result);
            }
        };

        disposables.add(observer);
        ApiClient.executeWithTransform(autologinObserver, observer);
    }

    /**
     * Argument order is new password first, then old; mixing them up would swap the two values
     * sent to changePassword.
     */
    public void changePassword(final String newPsw, String oldPsw, final ResultCallback<RetrofitNetNullEntity> callback) {

        ChangePasswordRawEntity rawEntity = new ChangePasswordRawEntity();
        // The new password goes into the entity's newsStr field and the old one into old.
        rawEntity.newsStr = newPsw;
        rawEntity.old = oldPsw;

        Observable<Response<RetrofitNetNullEntity>> observable = apiClient.createService(AccountApi.class)
                .changePassword(rawEntity);

        final ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callback.onSuccess(result);
            }

        };

        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);

    }

    /**
     * The caller builds the whole update-check entity; this method only sends it and forwards both
     * outcomes.
     */
    public void checkUpdateApk(CheckUpdateApkRawEntity rawEntity, final ResultCallback<CheckUpdateApkEntity> callback) {

        Observable<Response<CheckUpdateApkEntity>> updateApkEntityObservable = apiClient.createService(AccountApi.class)
                .checkUpdateApk(rawEntity);

        // ResultObserver with ApiClient.execute, the same pairing as the coupon, check-in record
        // and pop-up requests.
        ResultObserver<CheckUpdateApkEntity> observer = new ResultObserver<CheckUpdateApkEntity>() {
            @Override
            public void onSuccess(CheckUpdateApkEntity result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }
        };

        disposables.add(observer);
        ApiClient.execute(updateApkEntityObservable, observer);
    }

    /**
     * Deletes the account described by the caller's entity and, only on success, clears the stored
     * login.
     */
    public void deleteAccount(DeleteAccountRawEntity rawEntity, final ResultCallback<RetrofitNetNullEntity> callback) {
        Observable<Response<RetrofitNetNullEntity>> observable = apiClient.createService(AccountApi.class)
                .deleteAccount(rawEntity);

        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                // Cleared before notifying, so the callback already sees a logged-out state; on
                // failure the stored login stays.
                UserInfoStore.clearLogin(MyApplication.getInstance());
                callback.onSuccess(result);
            }
        };

        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    /**
     * Goes through EventCommentApi instead of AccountApi; the id is passed as given and the empty
     * result is forwarded.
     */
    public void deleteComment(String commentId, final ResultCallback<RetrofitNetNullEntity> callback) {

        Observable<Response<RetrofitNetNullEntity>> observable = apiClient.createService(EventCommentApi.class).deleteComment(commentId);

        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    /**
     * Twin of deleteComment for replies, also on EventCommentApi.
     */
    public void deleteReply(String replyId, final ResultCallback<RetrofitNetNullEntity> callback) {
        Observable<Response<RetrofitNetNullEntity>> observable = apiClient.createService(EventCommentApi.class).deleteReply(replyId);

        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    /**
     * First step of the email reset flow: asks the server to send a code to the email;
     * resetPasswordByEmail then uses that code.
     */
    public void sendEmailResetCode(String email, final ResultCallback<RetrofitNetNullEntity> callback) {

        EmailFindPwdSendCodeRawEntity raw = new EmailFindPwdSendCodeRawEntity();
        raw.email = email;

        Observable<Response<RetrofitNetNullEntity>> observable = apiClient.createService(AccountApi.class)
                .requestEmailResetCode(raw);

        final ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callback.onSuccess(result);
            }

        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    /**
     * Email sign-up sends username, nickname, email, password and the device identifier; the new
     * account is stored before the callback, so sign-up leaves the user logged in locally.
     */
    public void registerByEmail(String username, String nickName, String email, String password, final ResultCallback<LoginTo> callback) {

        EmailSignupRawEntity rawEntity = new EmailSignupRawEntity();
        rawEntity.username = username;
        rawEntity.nickname = nickName;
        rawEntity.email = email;
        rawEntity.password = password;
        // Same static device identifier the login and logout requests send.
        rawEntity.device_uuid = ApiClient.deviceUuid;

        Observable<Response<LoginTo>> emailSignUpObservable = apiClient.createService(AccountApi.class)
                .signUpByEmail(rawEntity);

        ErrorTipObserver<LoginTo> observer = new ErrorTipObserver<LoginTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(LoginTo result) {

                UserInfoStore.saveLoginInfo(MyApplication.getInstance(), result);
                callback.onSuccess(result);
            }
        };

        disposables.add(observer);
        ApiClient.executeWithTransform(emailSignUpObservable, observer);
    }

    /**
     * Fetches the purchase count; note the local named observer is actually the request
     * Observable.
     */
    public void fetchBuyCount(final ResultCallback<BuyCountEntity> callback) {

        Observable<Response<BuyCountEntity>> observer = apiClient.createService(AccountApi.class)
                .getPurchaseCount();

        // Only success reaches the callback; the empty onFailure below means a failed count
        // request produces no callback call.
        ResultObserver<BuyCountEntity> resultObserver = new ResultObserver<BuyCountEntity>() {
            @Override
            public void onSuccess(BuyCountEntity result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
            }
        };

        disposables.add(resultObserver);
        ApiClient.execute(observer, resultObserver);
    }

    /**
     * Requests getCheckinStatus; checkin below posts the check-in itself.
     */
    public void fetchCheckinState(final ResultCallback<CheckinTo> callback) {

        // Read-only status request, paired with ErrorTipObserver and executeWithTransform like
        // checkin itself.
        Observable<Response<CheckinTo>> observable = apiClient.createService(AccountApi.class).getCheckinStatus();

        ErrorTipObserver<CheckinTo> resultObserver = new ErrorTipObserver<CheckinTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(CheckinTo result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(resultObserver);
        ApiClient.executeWithTransform(observable, resultObserver);
    }

    /**
     * Check-in history request; both outcomes are forwarded, using ResultObserver with
     * ApiClient.execute.
     */
    public void fetchCheckinRecords(final ResultCallback<CheckinRecordTo> callback) {

        Observable<Response<CheckinRecordTo>> observable = apiClient.createService(AccountApi.class).getCheckinRecords();
        ResultObserver<CheckinRecordTo> resultObserver = new ResultObserver<CheckinRecordTo>() {
            @Override
            public void onSuccess(CheckinRecordTo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }
        };

        disposables.add(resultObserver);
        ApiClient.execute(observable, resultObserver);
    }

    /**
     * pageIndex and pageSize go to getMyComments as given; no bounds are checked here.
     */
    public void fetchMyComments(int pageIndex, int pageSize, final ResultCallback<MyCommentListTo> callback) {

        Observable<Response<MyCommentListTo>> commentObserver = apiClient.createService(AccountApi.class)
                .getMyComments(pageIndex, pageSize);

        ErrorTipObserver<MyCommentListTo> observer = new ErrorTipObserver<MyCommentListTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(MyCommentListTo result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(observer);
        ApiClient.executeWithTransform(commentObserver, observer);
    }

    /**
     * Loads one feedback item and its replies in parallel and flattens them into a single list
     * whose first entry is the feedback itself, followed by replies; only success reaches the
     * callback.
     */
    public void fetchFeedbackDetail(String id, final ResultCallback<ArrayList<FeedbackAndReplyTo>> callback) {

        // zip waits for both requests and emits once with the pair; an error from either request
        // ends the combined stream without calling the combiner.
        Observable<Response<ArrayList<FeedbackAndReplyTo>>> observable = Observable
                .zip(
                        apiClient.createService(AccountApi.class).getFeedback(id),
                        apiClient.createService(AccountApi.class).getFeedbackReplies(id, 1, 10),
                        new ThrowingBiFunction<Response<FeedBackEntity>, Response<FeedbackReplyListTo>, ArrayList<FeedbackAndReplyTo>>() {
                            @Override
                            public ArrayList<FeedbackAndReplyTo> apply(Response<FeedBackEntity> response, Response<FeedbackReplyListTo> replyFeedbackListToResponse) throws Exception {
                                // Starts empty and is returned empty when the feedback body is
                                // null, even if replies arrived.
                                ArrayList<FeedbackAndReplyTo> toArrayList = new ArrayList<FeedbackAndReplyTo>();
                                // Retrofit gives a null body for unsuccessful responses, which is
                                // why both bodies are checked for null below.
                                FeedBackEntity feedBackTo = response.body();
                                FeedbackReplyListTo replys = replyFeedbackListToResponse.body();
                                // Replies are only added when the parent feedback is present, so
                                // the list never holds replies without their parent.
                                if (feedBackTo != null) {
                                    FeedbackAndReplyTo feedback = new FeedbackAndReplyTo();
                                    feedback.id = feedBackTo.id;
                                    feedback.content = feedBackTo.getContent();
                                    feedback.created_at = feedBackTo.getCreated_at();
                                    feedback.attachments = feedBackTo.getAttachments();
                                    // DETAIL marks the single parent entry; the replies below get
                                    // REPLY, letting a list view tell the two apart.
                                    feedback.type = FeedbackAndReplyTo.Type.DETAIL;
                                    toArrayList.add(feedback);
                                    // Example: feedback present with 3 replies gives a list of 4,
                                    // the DETAIL entry at index 0 and the replies at 1 to 3 in
                                    // server order; with a null reply body the list holds only the
                                    // DETAIL entry.
                                    if (replys != null) {
                                        for (int i = 0; i < replys.size(); i++) {
                                            FeedbackAndReplyTo replyTo = new FeedbackAndReplyTo();
                                            replyTo.id = replys.get(i).id;
                                            replyTo.content = replys.get(i).getContent();
                                            replyTo.created_at = replys.get(i).getCreated_at();
                                            replyTo.attachments = replys.get(i).getAttachments();
                                            replyTo.nickname = replys.get(i).getNickname();
                                            // Only replies carry a nickname; the parent entry
                                            // leaves nickname unset.
                                            replyTo.type = FeedbackAndReplyTo.Type.REPLY;
                                            toArrayList.add(replyTo);
                                        }
                                    }
                                }
                                // The list is handed to flatMap, which wraps it again as a
                                // Response so the result can go through executeWithTransform like
                                // a single request.
                                return toArrayList;
                            }
                        })
                .flatMap(new Function<ArrayList<FeedbackAndReplyTo>, ObservableSource<Response<ArrayList<FeedbackAndReplyTo>>>>() {
                    @Override
                    public ObservableSource<Response<ArrayList<FeedbackAndReplyTo>>> apply(@NonNull ArrayList<FeedbackAndReplyTo> feedbackAndReplyTos) throws Exception {
                        // Re-wraps the built list into a Response-typed source, matching the
                        // Observable type that executeWithTransform takes.
                        return new SuccessResponseObservable<ArrayList<FeedbackAndReplyTo>>(feedbackAndReplyTos);
                    }
                });

        // onFailure is left empty, so a failure in either request or in the combiner never reaches
        // the callback.
        ErrorTipObserver<ArrayList<FeedbackAndReplyTo>> errorTipObserver = new ErrorTipObserver<ArrayList<FeedbackAndReplyTo>>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
            }

            @Override
            public void onSuccess(ArrayList<FeedbackAndReplyTo> result) {
                callback.onSuccess(result);
            }
        };
        disposables.add(errorTipObserver);
        ApiClient.executeWithTransform(observable, errorTipObserver);
    }

    /**
     * Fetches only the feedback item itself, without replies; both outcomes are forwarded.
     */
    public void fetchFeedback(String id, final ResultCallback<FeedBackEntity> callback) {
        Observable<Response<FeedBackEntity>> observable = apiClient.createService(AccountApi.class)
                .getFeedback(id);
        ErrorTipObserver<FeedBackEntity> errorTipObserver = new ErrorTipObserver<FeedBackEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(FeedBackEntity result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(errorTipObserver);
        ApiClient.executeWithTransform(observable, errorTipObserver);
    }

    /**
     * Pages through replies for one feedback id with caller-chosen page and size, unlike the fixed
     * first page used by fetchFeedbackDetail.
     */
    public void fetchFeedbackReplies(String feedbackId, int pageIndex, int pageSize, final ResultCallback<FeedbackReplyListTo> callback) {
        Observable<Response<FeedbackReplyListTo>> observable = apiClient.createService(AccountApi.class)
                .getFeedbackReplies(feedbackId, pageIndex, pageSize);
        ErrorTipObserver<FeedbackReplyListTo> errorTipObserver = new ErrorTipObserver<FeedbackReplyListTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(FeedbackReplyListTo result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(errorTipObserver);
        ApiClient.executeWithTransform(observable, errorTipObserver);
    }

    /**
     * Feedback list through ErrorTipObserver and executeWithTransform.
     */
    public void fetchFeedbackList(int pageIndex, int pageSize, final ResultCallback<FeedbackListTo> callback) {
        Observable<Response<FeedbackListTo>> observable = apiClient.createService(AccountApi.class)
                .getFeedbacks(pageIndex, pageSize);
        ErrorTipObserver<FeedbackListTo> errorTipObserver = new ErrorTipObserver<FeedbackListTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(FeedbackListTo result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(errorTipObserver);
        ApiClient.executeWithTransform(observable, errorTipObserver);
    }

    /**
     * Same getFeedbacks request as fetchFeedbackList; the difference in code is only the pairing
     * of ResultObserver with ApiClient.execute.
     */
    public void fetchFeedbackListOnUi(int pageIndex, int pageSize, final ResultCallback<FeedbackListTo> callback) {
        Observable<Response<FeedbackListTo>> observable = apiClient.createService(AccountApi.class)
                .getFeedbacks(pageIndex, pageSize);

        ResultObserver<FeedbackListTo> resultObserver = new ResultObserver<FeedbackListTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(FeedbackListTo result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(resultObserver);
        ApiClient.execute(observable, resultObserver);
    }

    /**
     * Logs out this device: sends its identifier and, on success, clears the stored login before
     * notifying.
     */
    public void logout(final ResultCallback<RetrofitNetNullEntity> callback) {
        LogoutRawEntity rawEntity = new LogoutRawEntity();
        // The device identifier tells the server which device is logging out; it is the same
        // static value sent at login.
        rawEntity.device_uuid = ApiClient.deviceUuid;

        Observable<Response<RetrofitNetNullEntity>> observable = apiClient.createService(AccountApi.class).logout(rawEntity);

        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {

            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                // Only cleared on success; a failed logout leaves the local login in place and
                // reports the failure.
                UserInfoStore.clearLogin(MyApplication.getInstance());
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

                callback.onFailure(throwable, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    /**
     * Password login by phone number and zone; stored before the callback like the username login.
     */
    public void loginWithPhonePassword(String number, String zoneString, String password, final ResultCallback<LoginTo> callback) {
        //手机登录，密码类型
        PhoneLoginRawEntity raw = new PhoneLoginRawEntity();
        raw.phone = number;
        raw.zone = zoneString;
        raw.password = password;
        // Sends the same device identifier and source value as loginWithUsername, so both logins
        // report the same way.
        raw.device_uuid = ApiClient.deviceUuid;
        raw.source = "base";

        Observable<Response<LoginTo>> observable = apiClient.createService(AccountApi.class)
                .loginByPhone(raw);

        ErrorTipObserver<LoginTo> observer = new ErrorTipObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo result) {

                UserInfoStore.saveLoginInfo(MyApplication.getInstance(), result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    /**
     * Phone sign-up needs the SMS code from requestSmsCode along with zone, phone and password; a
     * successful result becomes the stored account.
     */
    public void registerByPhone(String zone, String phone, String code, String password,
                                String serviceString, final ResultCallback<LoginTo> callback) {

        PhoneSignUpRawEntity raw = new PhoneSignUpRawEntity();
        raw.service = serviceString;
        // Platform is fixed to Android here, as in updatePhone and resetPhoneLoginPassword.
        raw.platform = "Android";
        raw.zone = zone;
        raw.phone = phone;
        raw.code = code;
        raw.password = password;
        raw.device_uuid = ApiClient.deviceUuid;
        raw.source = "base";

        Observable<Response<LoginTo>> observable = apiClient.createService(AccountApi.class) .signUpByPhone(raw);

        ErrorTipObserver<LoginTo> observer = new ErrorTipObserver<LoginTo>() {
            @Override
            public void onSuccess(LoginTo result) {

                UserInfoStore.saveLoginInfo(MyApplication.getInstance(), result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);

    }

    /**
     * Changes the account's phone using an SMS code; the account returned by the server replaces
     * the stored one on success.
     */
    public void updatePhone(String serviceString, String zone, String phone, String code, final ResultCallback<LoginTo> callback) {

        PhoneUpdateRawEntity rawEntity = new PhoneUpdateRawEntity();
        rawEntity.service = serviceString;
        rawEntity.zone = zone;
        rawEntity.phone = phone;
        rawEntity.code = code;
        // Unlike phone sign-up, this request carries no device identifier or source.
        rawEntity.platform = "Android";

        Observable<Response<LoginTo>> observable = apiClient.createService(AccountApi.class)
                .updatePhone(rawEntity);

        ErrorTipObserver<LoginTo> observer = new ErrorTipObserver<LoginTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(LoginTo result) {
                // Storing the returned account keeps the local copy's phone in step with the
                // server after the change.
                UserInfoStore.saveLoginInfo(MyApplication.getInstance(), result);
                callback.onSuccess(result);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);

    }

    /**
     * startAt goes to DiscoveryApi.getPopUps as given.
     */
    public void fetchPopUps(String startAt, final ResultCallback<PopUpsTo> callback) {
        // Goes through DiscoveryApi with ResultObserver and ApiClient.execute; both outcomes are
        // forwarded.
        Observable<Response<PopUpsTo>> observable = apiClient.createService(DiscoveryApi.class)
                .getPopUps(startAt);

        ResultObserver<PopUpsTo> observer = new ResultObserver<PopUpsTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(PopUpsTo result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(observer);
        ApiClient.execute(observable, observer);
    }

    /**
     * Posts today's check-in; the CheckinTo returned is forwarded as is, and nothing is stored
     * locally.
     */
    public void checkin(final ResultCallback<CheckinTo> callback) {
        Observable<Response<CheckinTo>> observable = apiClient.createService(AccountApi.class).checkin();

        ErrorTipObserver<CheckinTo> observer = new ErrorTipObserver<CheckinTo>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(CheckinTo result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    /**
     * Sends the scanned text as given to DiscoveryApi.scan and forwards the ScaningTo or the
     * failure.
     */
    public void scanResult(String result, final ResultCallback<ScaningTo> callback) {

        ScanRawEntity rawEntity = new ScanRawEntity();
        rawEntity.result = result;

        Observable<Response<ScaningTo>> observable = apiClient.createService(DiscoveryApi.class)
                .scan(rawEntity);

        ErrorTipObserver<ScaningTo> observer = new ErrorTipObserver<ScaningTo>() {

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(ScaningTo result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    /**
     * Resets the phone login password with an SMS code; note that code comes before password in
     * the argument list, and nothing local changes on success.
     */
    public void resetPhoneLoginPassword(String service, String zone, String phone,String code, String password, final ResultCallback<RetrofitNetNullEntity> callback) {

        ResetPhoneLoginPwdRawEntity rawEntity = new ResetPhoneLoginPwdRawEntity();
        rawEntity.service = service;
        rawEntity.zone = zone;
        rawEntity.phone = phone;
        rawEntity.password = password;
        rawEntity.code = code;
        // Fixed platform value, the same one sent by the phone sign-up and phone update requests.
        rawEntity.platform = "Android";

        Observable<Response<RetrofitNetNullEntity>> observable = apiClient.createService(AccountApi.class)
                .resetPhonePassword(rawEntity);

        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);
    }

    /**
     * Second step of the email reset flow, sending the code obtained through sendEmailResetCode
     * with the new password; the empty result is forwarded and the stored login is left alone.
     */
    public void resetPasswordByEmail(String email, String code, String password, final ResultCallback<RetrofitNetNullEntity> callback) {

        EmailResetPwdRawEntity rawEntity = new EmailResetPwdRawEntity();
        rawEntity.email = email;
        rawEntity.code = code;
        rawEntity.password = password;

        Observable<Response<RetrofitNetNullEntity>> observable = apiClient.createService(AccountApi.class)
                .resetEmailPassword(rawEntity);

        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                callback.onFailure(throwable, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity result) {
                callback.onSuccess(result);
            }
        };

        disposables.add(observer);
        ApiClient.executeWithTransform(observable, observer);

    }
}
