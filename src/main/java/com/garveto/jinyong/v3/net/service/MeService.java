/*
 * Declares Retrofit endpoints for the user's account area: sign-in and sign-up by phone, email or
 * username, verification codes, password resets, profile and avatar updates, check-ins, purchase
 * count, feedback threads, coupons, sync, account deletion, terms and update checks. Most writes
 * send one JSON body object, while the avatar and feedback uploads use multipart forms. Login,
 * sign-up, profile update, phone rebind and sync all decode LoginTo, so callers receive one
 * account shape from each. Each method is a cold Observable of Response whose status code the
 * caller checks.
 */
package com.garveto.jinyong.v3.net.service;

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

/**
 * Paths under account/ are split by channel: login/phone, signup/phone and forgot/reset/phone for
 * phone; signup/email and forgot/request and reset/email for email; and plain login for a
 * username. Each path takes its own body class, so that class's serialization sets the field names
 * sent.
 */
public interface MeService {

    //手机登录
    @POST("account/login/phone")
    Observable<Response<LoginTo>> phoneLogin(@Body PhoneLoginRawEntity accountInfo);

    //手机账号注册
    @POST("account/signup/phone")
    Observable<Response<LoginTo>> phoneRegister(@Body PhoneSignUpRawEntity accountInfo);

    //请求验证码
    @POST("account/request_code")
    Observable<Response<SMSSeviceEntity>> requestCode(@Body PhoneRequestCodeRawEntity codeInfo);

    //设置新密码
    @POST("account/forgot/reset/phone")
    Observable<Response<RetrofitNetNullEntity>> resetPhoneLoginPwd(@Body ResetPhoneLoginPwdRawEntity accountInfo);


    //登录api
    @POST("account/login")
    Observable<Response<LoginTo>> login(@Body UserNameLoginRawEntity accountInfo);

    //邮箱注册
    @POST("account/signup/email")
    Observable<Response<LoginTo>> emailSignup(@Body EmailSignupRawEntity accountInfo);

    //邮箱找回密码发送验证码
    @POST("account/forgot/request/email")
    Observable<Response<RetrofitNetNullEntity>> emailFindPwdSendCode(@Body EmailFindPwdSendCodeRawEntity rawEntity);

    //邮箱重置
    @POST("account/forgot/reset/email")
    Observable<Response<RetrofitNetNullEntity>> emailResetPwd(@Body EmailResetPwdRawEntity rawEntity);

    //自动手机登录
    @POST("account/auth")
    Observable<Response<LoginTo>> autoPhoneLogin(@Body AutoPhoneLoginRawEntity accountInfo);

    //登出
    @POST("account/logout")
    Observable<Response<RetrofitNetNullEntity>> logout(@Body LogoutRawEntity logoutInfo);

    //设置信息
    @POST("account/update/info")
    Observable<Response<LoginTo>> updateInfo(@Body UpdateAcountInfoRawEntity accRawEntity);

    //头像
    @Multipart
    @POST("account/update/head")
    Observable<Response<LoginTo>> updateHead(@Part("head") RequestBody accInfoEntity, @Part MultipartBody.Part flie);

    //密码修改
    @POST("account/update/password")
    Observable<Response<RetrofitNetNullEntity>> changePassword(@Body ChangePasswordRawEntity chanageInfo);

    /**
     * 手机换绑
     */
    @POST("account/update/phone")
    Observable<Response<LoginTo>> phoneUpdate(@Body PhoneUpdateRawEntity requestInfoEntity);

    /**
     * A GET with no parameters, so nothing in the request is chosen by the caller. postCheckin and
     * getCheckin below share account/checkin and differ only by POST versus GET, both decoding
     * CheckinTo.
     */
    @GET("account/purchases/count")
    Observable<Response<BuyCountEntity>> getBuyCount();

    /**
     * feedbackList
     */
    @GET("feedbacks")
    Observable<Response<FeedbackListTo>> getFeedbacks(@Query("page") int page, @Query("num") int num);

    /**
     * Fetches one feedback by id. Replies to it are read through getFeedbackReply, paged by page
     * and num.
     */
    @GET("feedbacks/{feedback_id}")
    Observable<Response<FeedBackEntity>> getFeedbackDetails(@Path("feedback_id") String feedbackId);

    /**
     * 签到
     */
    @POST("account/checkin")
    Observable<Response<CheckinTo>> postCheckin();

    /**
     * 查询签到
     */
    @GET("account/checkin")
    Observable<Response<CheckinTo>> getCheckin();

    /**
     * 签到记录
     */
    @GET("account/checkin/records")
    Observable<Response<CheckinRecordTo>> getCheckinRecords();

    /**
     * 删除帐号
     */
    @POST("account/delete")
    Observable<Response<RetrofitNetNullEntity>> deleteAccount(@Body DeleteAccountRawEntity deleteAccInfo);


    /**
     * 检查Apk更新
     */
    @POST("check_updates")
    Observable<Response<CheckUpdateApkEntity>> checkUpDateApk(@Body CheckUpdateApkRawEntity checkUpdateApkRawEntity);

    @GET("terms")
    Observable<Response<TermEntity>> terms();

    /*********意见反馈*********/
    //新增
    @Multipart
    @POST("feedbacks/add")
    Observable<Response<RetrofitNetNullEntity>> addFeedback(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    //回复
    @Multipart
    @POST("feedbacks/{feedback_id}/reply")
    Observable<Response<ReplyFeedbackEntity>> addFeedbackReply(@Path("feedback_id") String feedbackID, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    /**
     * Replies to one feedback, paged by page and num like getFeedbacks and getMyComments, unlike
     * the timestamp cursor used for book comments.
     */
    @GET("feedbacks/{feedback_id}/replies")
    Observable<Response<FeedbackReplyListTo>> getFeedbackReply(@Path("feedback_id") String feedbackID, @Query("page") int page, @Query("num") int num);


    /*****天猫优惠券*****/
    @GET("associates/tmall_coupons")
    Observable<Response<TmallCouponListTo>> tmallCoupons();


    //同步
    @GET("account/sync")
    Observable<Response<LoginTo>> sync();

    //获取我的评论
    @GET("account/comments")
    Observable<Response<MyCommentListTo>> getMyComments(@Query("page") int page, @Query("num") int num);
}
