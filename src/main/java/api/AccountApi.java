/*
 * Declares the account endpoints as a Retrofit interface. Each method describes one HTTP request,
 * and the implementation Retrofit generates sends it when the returned RxJava Observable is
 * subscribed. Relative paths are resolved against the base URL of the Retrofit instance that
 * creates the interface. Results are wrapped in retrofit2.Response, so a non-2xx status arrives as
 * a normal item carrying its code and error body, and only transport or conversion failures reach
 * onError. Callers must check isSuccessful before reading the body. Calls whose reply carries
 * nothing useful are typed as RetrofitNetNullEntity.
 */
package api;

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
import com.garveto.jinyong.rawentity.UpdateAcountInfoRawEntity;
import com.garveto.jinyong.rawentity.UserNameLoginRawEntity;
import com.garveto.jinyong.to.CheckinRecordTo;
import com.garveto.jinyong.to.CheckinTo;
import com.garveto.jinyong.to.FeedbackListTo;
import com.garveto.jinyong.to.FeedbackReplyListTo;
import com.garveto.jinyong.to.MyCommentListTo;
import com.garveto.jinyong.to.TmallCouponListTo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AccountApi {

    @POST("check_updates")
    Observable<Response<CheckUpdateApkEntity>> checkUpdateApk(@Body CheckUpdateApkRawEntity apkEntity);

    /**
     * The id replaces the {feedback_id} segment after URL encoding, and page and num become query
     * parameters. For example, id "42", page 2 and num 20 give feedbacks/42/replies?page=2&num=20.
     */
    @GET("feedbacks/{feedback_id}/replies")
    Observable<Response<FeedbackReplyListTo>> getFeedbackReplies(@Path("feedback_id") String id, @Query("page") int page, @Query("num") int num);

    /**
     * 手机、邮箱注册
     * */
    @POST("account/signup/phone")
    Observable<Response<LoginTo>> signUpByPhone(@Body PhoneSignUpRawEntity rawEntity);

    /**
     * Email signup yields the same LoginTo as phone signup and every login call, so one success
     * handler can serve all of them.
     */
    @POST("account/signup/email")
    Observable<Response<LoginTo>> signUpByEmail(@Body EmailSignupRawEntity rawEntity);

    /**
     * 忘记密码，重置密码
     * */
    @POST("account/forgot/request/email")
    Observable<Response<RetrofitNetNullEntity>> requestEmailResetCode(@Body EmailFindPwdSendCodeRawEntity rawEntity);

    /**
     * The email and phone resets share the forgot/reset prefix and the empty response type, but
     * each takes its own raw entity.
     */
    @POST("account/forgot/reset/email")
    Observable<Response<RetrofitNetNullEntity>> resetEmailPassword(@Body EmailResetPwdRawEntity rawEntity);

    @POST("account/forgot/reset/phone")
    Observable<Response<RetrofitNetNullEntity>> resetPhonePassword(@Body ResetPhoneLoginPwdRawEntity rawEntity);

    /**
     * Unlike the other forgot-password calls, requesting a phone code returns an SMSSeviceEntity
     * rather than the empty type.
     */
    @POST("account/request_code")
    Observable<Response<SMSSeviceEntity>> requestPhoneCode(@Body PhoneRequestCodeRawEntity rawEntity);

    @POST("account/update/password")
    Observable<Response<RetrofitNetNullEntity>> changePassword(@Body ChangePasswordRawEntity rawEntity);

    /**
     * A phone change answers with a full LoginTo, so callers can refresh the stored account from
     * the response instead of calling syncAccount.
     */
    @POST("account/update/phone")
    Observable<Response<LoginTo>> updatePhone(@Body PhoneUpdateRawEntity rawEntity);
    /**
     * 登录
     * */
    @POST("account/login/phone")
    Observable<Response<LoginTo>> loginByPhone(@Body PhoneLoginRawEntity rawEntity);

    /**
     * The auth and username logins post different raw entities but decode into the same LoginTo as
     * loginByPhone.
     */
    @POST("account/auth")
    Observable<Response<LoginTo>> loginByAuth(@Body AutoPhoneLoginRawEntity rawEntity);

    @POST("account/login")
    Observable<Response<LoginTo>> loginByUserName(@Body UserNameLoginRawEntity rawEntity);

    /**
     * Logout sends its details in a request body, not as query parameters.
     */
    @POST("account/logout")
    Observable<Response<RetrofitNetNullEntity>> logout(@Body LogoutRawEntity logoutRaw);

    /**
     * 个人信息
     * */
    @GET("account/purchases/count")
    Observable<Response<BuyCountEntity>> getPurchaseCount();

    /**
     * This call passes no parameter at all, so nothing here identifies the account being synced.
     */
    @GET("account/sync")
    Observable<Response<LoginTo>> syncAccount();

    /**
     * The same account/checkin path is read with GET and written with POST. Both return a
     * CheckinTo, so the screen can refresh from either reply.
     */
    @GET("account/checkin")
    Observable<Response<CheckinTo>> getCheckinStatus();

    @POST("account/checkin")
    Observable<Response<CheckinTo>> checkin();

    @POST("account/update/info")
    Observable<Response<LoginTo>> updateAccountInfo(@Body UpdateAcountInfoRawEntity rawEntity);

    @Multipart
    @POST("account/update/head")
    Observable<Response<LoginTo>> updateAvatar(@Part("head") RequestBody description, @Part MultipartBody.Part file);

    @GET("account/checkin/records")
    Observable<Response<CheckinRecordTo>> getCheckinRecords();

    /**
     * Deletion posts a raw entity body rather than using an HTTP DELETE, and its reply is empty.
     */
    @POST("account/delete")
    Observable<Response<RetrofitNetNullEntity>> deleteAccount(@Body DeleteAccountRawEntity rawEntity);

    @GET("associates/tmall_coupons")
    Observable<Response<TmallCouponListTo>> getTmallCoupons();

    /**
     * 我的评论
     * */
    @GET("account/comments")
    Observable<Response<MyCommentListTo>> getMyComments(@Query("page") int page, @Query("num") int num);

    /**
     * 意见反馈
     * */
    @GET("feedbacks")
    Observable<Response<FeedbackListTo>> getFeedbacks(@Query("page") int page, @Query("num") int num);

    @GET("feedbacks/{feedback_id}")
    Observable<Response<FeedBackEntity>> getFeedback(@Path("feedback_id") String id);

    @Multipart
    @POST("feedbacks/{feedback_id}/reply")
    Observable<Response<ReplyFeedbackEntity>> replyToFeedback(@Path("feedback_id") String id, @PartMap Map<String, RequestBody> bodyMap, @Part List<MultipartBody.Part> file);

    /**
     * Uses the same multipart layout as replyToFeedback but without a feedback id in the path.
     */
    @Multipart
    @POST("feedbacks/add")
    Observable<Response<RetrofitNetNullEntity>> addFeedback(@PartMap Map<String, RequestBody> bodyMap, @Part List<MultipartBody.Part> file);

    /**
     * Takes no parameters; the terms come back in a single TermEntity.
     */
    @GET("terms")
    Observable<Response<TermEntity>> getTerms();

}
