/*
 * Builds HTTP requests for the app's backend: books and e-books, comments and replies, events,
 * bookmarks and listening history, login and sign-up, purchases, payment validation, ads and
 * feedback. Most methods join host, often with the api segment, into a URL, give it to HttpBuilder
 * with the current token and parameters, and pass the result to send, which runs it on an
 * AsyncTask and hands status and body to a Callback on the main thread. The rest return the built
 * request unsent, to be run later, for instance through execute. The static deviceUUID is read
 * when each request is built.
 */
package com.garveto.jinyong.helper;

import android.os.AsyncTask;
import android.util.Log;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.rawentity.AddFeedbackEntity;
import com.garveto.jinyong.rawentity.CheckUpdateApkRawEntity;
import com.garveto.jinyong.rawentity.ReplyFeedbackRawEntity;
import com.lzy.okhttpserver.StorageUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
    /**
     * Each of these four reads the jinyong.server system property once, when the class is
     * initialized. When the property is set, all four hold that same value; only when it is absent
     * do they differ, devHost then taking its own default while the other three share one.
     */
    public static final String host = System.getProperty("jinyong.server", "https://api.storyapp.example");
    public static final String productionHost = System.getProperty("jinyong.server", "https://api.storyapp.example");
    public static final String devHost = System.getProperty("jinyong.server", "https://admin.dev.storyapp.example");
    public static final String DOMAIN = System.getProperty("jinyong.server", "https://api.storyapp.example");
    /**
     * Not final, so it can be reassigned at run time. With the property set, the leading http is
     * replaced by ws, so a value beginning with https becomes one beginning with wss and plain
     * http becomes ws, and then /live/danmu is appended; a value not starting with http is only
     * appended to.
     */
    public static String LIVEURL = System.getProperty("jinyong.server") == null ? "ws://danmu.storyapp.example/live/danmu" : System.getProperty("jinyong.server").replaceFirst("^http", "ws") + "/live/danmu";

    /**
     * Java rejects a forward reference to a static field here, so baseHost must stay declared
     * below host.
     */
    public static final String baseHost = host;
    /**
     * Version segment that the newer endpoints put between host and their path, e.g. host + api +
     * "/today"; the older endpoints use host alone and end in a slash.
     */
    public static final String api = "/api/v2";
    /**
     * Joins baseHost and api, so a property value X gives X/api/v2.
     */
    public static final String apiBase = baseHost + api;
    /**
     * Computed separately from the property, yet it yields the same text as apiBase in both cases:
     * the property plus /api/v2, or the default host plus /api/v2.
     */
    public static final String DOMAIN1 = System.getProperty("jinyong.server") == null ? "https://api.storyapp.example/api/v2" : System.getProperty("jinyong.server") + "/api/v2";

    /**
     * Shared mutable state, read by signup, login, logout, the ad and exchange reports and others
     * each time one of them builds its request, not when the request is sent.
     */
    public static String deviceUUID="";

    /**
     * Requests built before this runs keep the previous value, because the builder received the
     * String reference that was current at build time.
     */
    public static void setDeviceUUID(String deviceUUID) {
        HttpHelper.deviceUUID = deviceUUID;
    }
    /**
     * The format is whatever DateHelper.getDateString produces; the timestamped requests below
     * read it once, when they are built.
     */
    public static String getTimestamp(){
        return DateHelper.getDateString();
    }
    /**
     * Read afresh at every build, so a request built after login or logout picks up the new token.
     */
    public static String getToken(){
        return MyApplication.getToken();
    };


    /**
     * Pattern shared by most void methods here: build with the current token, then send, which
     * returns at once; the response arrives later through callback, never as a return value.
     */
    public static void getbBookStore(Callback callback) {
        String url = host + api + "/bookstore";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.GET)
                .builder();
        send(builder, callback);
    }
    /**
     * buyer is always sent as the fixed value dianming, as in DMProducts.
     */
    public static void getBookBundles(Callback callback){
        String url = host + api + "/bundles";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("buyer", "dianming")
                .setMethod(HttpBuilder.GET)
                .builder();
        send(builder, callback);
    }
    /**
     * Returns the request unsent, so no network work happens here; the caller has to run it off
     * the main thread, e.g. with execute. It uses the unversioned path with a trailing slash.
     */
    public static HttpRequestBase getbBooks() {
        String url = host + "/books/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .builder();
    }

//获取手机充值产品信息
    public static void mmiap(Callback callback){
        // Unversioned path; no method is set, so HttpBuilder's default applies.
        String url=host + "/account/recharge/mmiap/products";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .builder();
        send(builder, callback);

    }
    //移动手机充值（验证）
    public static void mmiapValidate(String order_id,int order_type,String pay_code,Callback callback){
        // The three order fields go out under their snake_case names; order_type passes through
        // the int overload of putParameter, order_id and pay_code through the String one.
        String url = host + "/account/recharge/mmiap/validate";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("order_id",order_id)
                .putParameter("order_type",order_type)
                .putParameter("pay_code",pay_code)
                .builder();
        send(builder, callback);
    }

    /**
     * Older form: returns the unsent request for /book/<id>, while the overload below with a
     * Callback sends to /api/v2/books/<id>, so the two overloads reach different endpoints.
     */
    public static HttpRequestBase getBook(int bookId) {
        String url = host  + "/book/"+bookId;
        return new HttpBuilder(url)
                .setToken(getToken())
                .builder();
    }
    public static void getBook(int bookId,Callback callback) {
        // The id is placed in the path, so bookId 7 yields host/api/v2/books/7.
        String url = host + api  + "/books/"+bookId;
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .builder();
        send(request, callback);
    }
    public static void getBookLinks(int bookId,Callback callback){
        // Same path as getBook(int, Callback) with /store_links appended.
        String url = host + api  + "/books/"+bookId + "/store_links";
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .builder();
        send(request, callback);
    }
    /**
     * Lists an event's comments without a timestamp; getEventCommentByT hits the same URL and adds
     * one.
     */
    public static void getEventComment(int eventId,Callback callback){
        String url = host + api + "/events/" + eventId + "/comments";
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .builder();
        send(request, callback);
    }
    /**
     * timestamp is passed through exactly as the caller gives it, unlike events(), which stamps
     * the build time via getTimestamp.
     */
    public static void getEventCommentByT(int eventId,String timestamp,Callback callback){
        String url = host + api + "/events/" + eventId + "/comments";
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("timestamp",timestamp)
                .builder();
        send(request, callback);
    }
    /**
     * Returns unsent; the listing comes from the path alone, with no parameters.
     */
    public static HttpRequestBase getPackages() {
        String url = host + "/packages/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .builder();
    }

    /**
     * The id travels as the packageId parameter, not in the path, so every call starts from the
     * same base URL.
     */
    public static HttpRequestBase getPackage(String packageId) {
        String url = host + "/package/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("packageId", packageId)
                .builder();
    }

    /**
     * String.valueOf turns bookId 42 into "42" before it reaches the builder.
     */
    public static HttpRequestBase getSections(int bookId) {
        String url = host + "/sections/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("bookId", String.valueOf(bookId))
                .builder();
    }

    /**
     * Unversioned download request keyed by sectionId; getDownload2 and getDownload3 use the
     * versioned /download with a type and id instead.
     */
    public static void getDownload(int sectionId, Callback callback) {
        String url = host + "/download/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("sectionId", sectionId)
                .builder();
        send(builder, callback);
    }
    public static void today(Callback Scallback){
        // Requests today's content with the current token; the schedule for a given date comes
        // from foreshowToday.
        String url = host + api +"/today";
        HttpRequestBase builder = new HttpBuilder(url)
                .setMethod(HttpBuilder.GET)
                .setToken(getToken())
                .builder();
        send(builder, Scallback);
    }
    public static void foreshowToday(String date,Callback Scallback){
        // date is forwarded as given with no reformatting here, so the caller owns its format.
        String url = host + api +"/today/schedule";
        HttpRequestBase builder = new HttpBuilder(url)
        .setMethod(HttpBuilder.GET)
                .setToken(getToken())
                .putParameter("date", date)
                .builder();
        send(builder, Scallback);
    }
    /**
     * type and id together select what to download; getDownload3 is this call with type fixed to
     * section.
     */
    public static void getDownload2(String type,int id,Callback callback) {
        String url = host +api+ "/download";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("type",type)
                .putParameter("id", id)
                .builder();
        send(builder, callback);
    }
    /**
     * Equivalent to getDownload2("section", ...) except that the id reaches the builder as a
     * String instead of an int.
     */
    public static void getDownload3(String sectionId, Callback callback) {
        String url = host +api+ "/download";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("id", sectionId)
                .putParameter("type","section")
                .builder();
        send(builder, callback);
    }
    /**
     * Both ints are converted to Strings before they are added; timestamp goes as given.
     */
    public static void getBookcomments(int bookId, int bookCommentOrder, String timestamp, Callback callback) {
        String url = host + "/bookcomments/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("bookId", String.valueOf(bookId))
                .putParameter("bookCommentOrder", String.valueOf(bookCommentOrder))
                .putParameter("timestamp", timestamp)
                .builder();
        send(builder, callback);
    }
    /**
     * Deletes by placing the id in the path and using DELETE; deleteReply below does the same
     * under /replies/.
     */
    public static void deleteComment(int commentId, Callback callback) {
        String url = HttpHelper.host +api+ "/comments/" + commentId;
        HttpRequestBase request = new HttpBuilder(url)
                .setMethod(HttpBuilder.DELETE)
                .setToken(getToken())
                .builder();
        send(request, callback);
    }
    /**
     * The id goes in the path; the older reply(int, Callback) deletes through the unversioned
     * /reply/ with a parameter instead.
     */
    public static void deleteReply(int replyId, Callback callback) {
        String url = HttpHelper.host +api+ "/replies/" + replyId;
        HttpRequestBase request = new HttpBuilder(url)
                .setMethod(HttpBuilder.DELETE)
                .setToken(getToken())
                .builder();
        send(request, callback);
    }
    /**
     * Note the argument order: callback comes before timestamp here, unlike getEventCommentByT and
     * getMoreRepliesByT, where it is last.
     */
    public static void getBookcommentsByT(int bookId,Callback callback,String timestamp){//T=时间戳
        String url=host+api+"/books/"+bookId+"/comments";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("timestamp",timestamp)
                .builder();
        send(builder, callback);
    }
    /**
     * Despite the get in its name it POSTs a new comment to the same URL as addBookComment and
     * addEventComment, but with the keys bookId, content, offset and sectionId instead of type, id
     * and content.
     */
    public static void getBookcomment(int bookId, String content,int sectionId , int offset, Callback callback) {
        String url = host + api + "/comments";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("bookId", bookId)
                .putParameter("content", content)
                .putParameter("offset",offset)
                .putParameter("sectionId",sectionId)
                .builder();
        send(builder, callback);
    }
    /**
     * Returns unsent; the timestamp is taken when this is called, not when the request runs, so a
     * request built early reports the earlier time.
     */
    public static HttpRequestBase bookmarks(int bookId) {
        String url = host + "/bookmarks/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("bookId", String.valueOf(bookId))
                .putParameter("timestamp", getTimestamp())
                .builder();
    }

    /**
     * Arity picks the verb: this three-argument form POSTs a new bookmark, while bookmark(int,
     * Callback) DELETEs one, both at the unversioned /bookmark/.
     */
    public static void bookmark(int sectionId, int offset, Callback callback) {
        String url = host + "/bookmark/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("sectionId", sectionId)
                .putParameter("comment", "")
                .putParameter("offset", offset)
                .builder();
        send(builder, callback);
    }
    /**
     * The versioned form uses section_id rather than sectionId and sends the same fixed comment
     * text for every bookmark.
     */
    public static void addBookmark(int sectionId,int offset,Callback callback){
        String url = host + api +"/bookmarks";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("section_id",sectionId)
                .putParameter("offset",offset)
                .putParameter("comment","bookmark note")
                .builder();
        send(builder, callback);
    }
    /**
     * Lists the account's bookmarks; Accountcomments below is the same request for comments.
     */
    public static void AccountBookmark(Callback callback) {
        String url=host+api+"/account/bookmarks";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.GET)
                .builder();
        send(builder, callback);
    }
    public static void Accountcomments(Callback callback) {
        String url=host+api+"/account/comments";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.GET)
                .builder();
        send(builder, callback);
    }
    /**
     * The id goes out as the bookmarkId parameter; deleteBookmark reaches the versioned endpoint
     * with the id in the path instead.
     */
    public static void bookmark(int bookmarkId, Callback callback) {
        String url = host + "/bookmark/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.DELETE)
                .putParameter("bookmarkId", bookmarkId)
                .builder();
        send(builder, callback);
    }
    public static void deleteBookmark (int bookmarkid,Callback Scallback){
        // bookmarkid 12 gives host/api/v2/bookmarks/12.
        String url = host + api +"/bookmarks/"+bookmarkid;
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.DELETE)
                .builder();
        send(builder,Scallback);
    }

    /**
     * Liking and unliking share this URL and differ only in method, POST here and DELETE in
     * delCommentlike. The id is a String here, unlike the int ids of getComment and deleteComment.
     */
    public static void addCommentlike(String commentId, Callback callback) {
        String url = host + api + "/comments/" + commentId + "/like";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .builder();

        send(builder, callback);

    }

    public static void delCommentlike(String commentId, Callback callback) {
        String url = host + api + "/comments/" + commentId + "/like";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.DELETE)
                .builder();
        send(builder, callback);

    }

    /**
     * Fetches one comment by id; its replies come from replies(int, Callback) or
     * getMoreRepliesByT.
     */
    public static void getComment(int commentId, Callback callback) {
        String url = host + api + "/comments/" + commentId;
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .builder();
        send(request, callback);

    }
    /**
     * Creates a reply at the unversioned /reply/; the versioned route is addReplay.
     */
    public static void reply(int rootCommentId, int commentId, String content, Callback callback) {
        String url = host + "/reply/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("rootCommentId", rootCommentId)
                .putParameter("commentId", commentId)
                .putParameter("content", content)
                .builder();
        send(builder, callback);
    }

    /**
     * DELETE form of reply; replyId is sent under the key commentId.
     */
    public static void reply(int replyId, Callback callback) {
        String url = host + "/reply/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.DELETE)
                .putParameter("commentId", replyId)
                .builder();
        send(builder, callback);
    }


    public static void events(Callback callback) {
        // Uses a build-time timestamp via getTimestamp; events() below builds the same request
        // without sending it.
        String url = host + api+ "/events";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("timestamp", getTimestamp())
                .builder();
        send(builder, callback);
    }

    /**
     * The request of events(Callback), built without sending it (for MyApplication.threadHandler).
     */
    public static HttpRequestBase events() {
        String url = host + api+ "/events";
        return new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("timestamp", getTimestamp())
                .builder();
    }

    /**
     * Unversioned /event/<id>, returned unsent; the Callback overload below uses
     * /api/v2/events/<id> instead.
     */
    public static HttpRequestBase event(String eventId) {
        String url = host + "/event/" + eventId;
        return new HttpBuilder(url)
                .setToken(getToken())
                .builder();
    }
    public static void event(String eventId, Callback Scallback) {
        // eventId appears twice, in the path and again as a parameter, alongside the build-time
        // timestamp.
        String url = host + api+"/events/" + eventId;
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("eventId", eventId)
                .putParameter("timestamp", getTimestamp())
                .builder();
        send(builder, Scallback);

    }

    /**
     * Like and unlike for events mirror addCommentlike and delCommentlike: one URL, POST to add
     * and DELETE to remove.
     */
    public static  void addEventlike2(int eventId, Callback callback) {
        String url = host + api + "/events/" + eventId+"/like";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .builder();

        send(builder, callback);

    }
    public static void delEventlike2(int eventId, Callback callback) {
        String url = host + api + "/events/" + eventId+"/like";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.DELETE)
                .builder();

        send(builder, callback);

    }

    /**
     * Sets no token. isRawPassword becomes the text "true" or "false" via String.valueOf, and the
     * device id goes out under the camelCase key deviceUUID.
     */
    public static void signup(String username, String nickname, String email, String password, boolean isRawPassword, Callback callback) {
        String url = host + "/account/signup/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setMethod(HttpBuilder.POST)
                .putParameter("deviceUUID", deviceUUID)
                .putParameter("username", username)
                .putParameter("nickname", nickname)
                .putParameter("password", password)
                .putParameter("is_raw", String.valueOf(isRawPassword))
                .putParameter("email", email)
                .builder();
        send(builder, callback);
    }

    //邮箱注册
    public static void emailSignup(String username, String nickname, String email, String password, Callback callback) {
        // Versioned sign-up sends the device id as device_uuid, the snake_case key also used by
        // login, phoneLogin, phoneRegister and logout.
        String url = host + api+"/account/signup/email";
        HttpRequestBase builder = new HttpBuilder(url)
                .setMethod(HttpBuilder.POST)
                .putParameter("username", username)
                .putParameter("nickname", nickname)
                .putParameter("password", password)
                .putParameter("email", email)
                .putParameter("device_uuid",deviceUUID)
                .builder();
        send(builder, callback);
    }

    //邮箱登录
    public  static void login(String username,String password,Callback callback){
        // Sets no token; source is always base, as in phoneLogin and phoneRegister.
        String url = host + api + "/account/login";
        HttpRequestBase builder = new HttpBuilder(url)
                .setMethod(HttpBuilder.POST)
                .putParameter("username",username)
                .putParameter("password",password)
                .putParameter("device_uuid",deviceUUID)
                .putParameter("source","base")
                .builder();
        send(builder, callback);

    }

    public static void phoneLogin(String phone,String zone,String password,Callback callback){
        // zone accompanies phone in every phone-based call here: login, sign-up, requestCode,
        // password reset and phone update.
        String url = host + api + "/account/login/phone";
        HttpRequestBase builder = new HttpBuilder(url)
                .setMethod(HttpBuilder.POST)
                .putParameter("phone",phone)
                .putParameter("zone",zone)
                .putParameter("password",password)
                .putParameter("source","base")
                .putParameter("device_uuid",deviceUUID)
                .builder();
        send(builder, callback);
    }
    public static void phoneRegister(String phone,String zone,String code,String password,String service,Callback callback){
        // Sets no token; service and the fixed platform Android are sent with phone, zone, code,
        // password and the device id.
        String url = host + api + "/account/signup/phone";
        HttpRequestBase request = new HttpBuilder(url)
                .setMethod(HttpBuilder.POST)
                .putParameter("service",service)
                .putParameter("platform","Android")
                .putParameter("phone",phone)
                .putParameter("zone",zone)
                .putParameter("code",code)
                .putParameter("source","base")
                .putParameter("password",password)
                .putParameter("device_uuid",deviceUUID)
                .builder();
        send(request, callback);
    }
    public static void requestCode(String phone,String zone,String sms_type,Callback callback){
        // Sets no token; phone, zone and sms_type are passed through unchanged.
        String  url = host + api + "/account/request_code";
        HttpRequestBase builder = new HttpBuilder(url)
                .setMethod(HttpBuilder.POST)
                .putParameter("phone",phone)
                .putParameter("zone",zone)
                .putParameter("sms_type",sms_type)
                .builder();
        send(builder, callback);
    }
    public static void resetPhoneLoginPwd(String phone,String zone, String code,String  password,String service, Callback callback){
        Log.e("=resetPhoneLoginPwd==",phone + zone + code);
        // Unlike phoneRegister, this attaches the current token and sends no source or
        // device_uuid.
        String  url = host + api + "/account/forgot/reset/phone";
        Log.e("TAG", "url ==== "+url);
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("service",service)
                .putParameter("platform","Android")
                .putParameter("phone",phone)
                .putParameter("zone",zone)
                .putParameter("code",code)
                .putParameter("password",password)
                .builder();
        send(builder, callback);
    }
    public static void phoneUpdate(String phone, String zone, String code,String service, Callback callback){
        Log.e("url","-----"+host + api + "/account/update/phone");
        Log.e("==phoneUpdate==","手机号"+zone+phone+"code"+code);
        // Sends the token with phone, zone, code, service and platform, but no password.
        String  url = host + api + "/account/update/phone";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("service",service)
                .putParameter("platform","Android")
                .putParameter("phone",phone)
                .putParameter("zone",zone)
                .putParameter("code",code)
                .builder();
        send(builder, callback);
    }

    /**
     * Returns unsent; setMethod takes the raw int 0 here rather than a named constant.
     */
    public static HttpRequestBase sync() {
        String url = host + api + "/account/sync";
        return new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(0)
                .builder();
    }

    public static void request(String email, Callback callback) {
        // Unversioned email reset request with the token attached; request2 below is the versioned
        // form and sends no token.
        String url = host + "/account/reset/request/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("email", email)
                .builder();
        send(builder, callback);
    }
    //邮箱找回密码
    public static void request2(String email,Callback callback){
        String url = host + api + "/account/forgot/request/email";
        HttpRequestBase builder = new HttpBuilder(url)
                .setMethod(HttpBuilder.POST)
                .putParameter("email", email)
                .builder();
        send(builder, callback);
    }


    public static void reset(String email, String resetToken, String password, Callback callback) {
        // resetToken is a caller-supplied value, separate from the session token that setToken
        // attaches.
        String url = host + "/account/reset/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("email", email)
                .putParameter("resetToken", resetToken)
                .putParameter("password", password)
                .builder();
        send(builder, callback);
    }
    public static void emailResetPwd(String email,String code,String password,Callback callback){
        Log.e("邮箱找回密码",email+"code---"+code);
        // Versioned email reset: code, email and password, with no token.
        String url = host + api + "/account/forgot/reset/email";
        HttpRequestBase builder = new HttpBuilder(url)
                .setMethod(HttpBuilder.POST)
                .putParameter("code", code)
                .putParameter("email",email)
                .putParameter("password", password)
                .builder();
        send(builder, callback);
    }
    public static void changepassword2(String old, String newOne, Callback callback) {
        // The old and new passwords go out under the keys old and new.
        String url = host + api + "/account/update/password";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("old", old)
                .putParameter("new", newOne)
                .builder();
        send(builder, callback);
    }
    public static void logout(Callback callback){
        // Sends the current token together with device_uuid.
        String url = host + api + "/account/logout";
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("device_uuid",deviceUUID)
                .builder();
        send(request, callback);

    }

    /**
     * Returns an unsent POST with a build-time timestamp; replies(), bookfavorites(),
     * eventfavorites() and levels() follow the same shape on their own paths.
     */
    public static HttpRequestBase comments() {
        String url=host+"/account/comments/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("timestamp", getTimestamp())
                .builder();
    }
    //获得全部回复of user
    public static HttpRequestBase replies() {
        String url=host+"/account/replies/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("timestamp", getTimestamp())
                .builder();
    }

    /**
     * The replies to one comment: the URL of getMoreRepliesByT, without a timestamp.
     */
    public static void replies(int commentId, Callback callback) {
        String url = host + api + "/comments/" + commentId + "/replies";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .builder();
        send(builder, callback);
    }

    public static void getAccountPurchases(Callback callback){
        // Purchases here and recharges below differ only in the last path segment.
        String url = host + api + "/account/purchases";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(0)
                .builder();
        send(builder, callback);
    }
    public static void getAccountRecharges(Callback callback){
        String url = host + api + "/account/recharges";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(0)
                .builder();
        send(builder, callback);
    }
    public static HttpRequestBase bookfavorites() {
        String url=host+"/account/bookfavorites/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("timestamp", getTimestamp())
                .builder();
    }
    public static HttpRequestBase eventfavorites() {
        String url=host+"/account/eventfavorites/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("timestamp", getTimestamp())
                .builder();
    }

    public static HttpRequestBase levels() {
        String url=host+"/account/levels/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("timestamp", getTimestamp())
                .builder();
    }

    /**
     * Unversioned profile update; account_update2 sends the same two keys to
     * /api/v2/account/update/info.
     */
    public static void account_update(String nickname, String email, Callback callback) {
        String url = host + "/account/update/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("nickname", nickname)
                .putParameter("email", email)
                .builder();
        send(builder, callback);
    }
    public static void account_update2(String nickname,String email, Callback callback){
        String url = host + api + "/account/update/info";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("nickname",nickname)
                .putParameter("email",email)
                .builder();
        send(builder,callback);
    }
    public static void deleteHistory(int bookId,Callback callback){//清除学习记录
        // One URL serves three calls told apart by method: DELETE here, POST in updateHistory, and
        // none set in getHistory, which leaves HttpBuilder's default.
        String url=host + api + "/books/"+bookId+"/history";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.DELETE)
                .builder();
        send(builder,callback);
    }
    public static void updateHistory(int bookId,int sectionId,int offset,Callback callback){//更新章节学习记录
        // section_id and offset pass through the int overload of putParameter.
        String url=host + api + "/books/"+bookId+"/history";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("section_id",sectionId)
                .putParameter("offset",offset)
                .builder();
        send(builder,callback);
    }
    public static void getHistory(int bookId,Callback callback){
        String url=host + api + "/books/"+bookId+"/history";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .builder();
        send(builder,callback);
    }
    public static void headerPhoto2(File file,AbsCallback callback){
        // Uses OkHttpUtils instead of HttpBuilder and send, so the callback is an AbsCallback and
        // the response never passes through Callback.
        String url = host + api + "/account/update/head";
        HttpHeaders headers=new HttpHeaders();
        // String.format gives "Token abc" for a token abc, and "Token null" if getToken returns
        // null.
        headers.put("Authorization", String.format("Token %s", getToken()));
        // Registered as a common header on the shared OkHttpUtils instance rather than on this
        // request alone, so it also applies to later requests made through that instance.
        OkHttpUtils.getInstance().addCommonHeaders(headers);
        PostRequest p = OkHttpUtils.post(url);
        // file is added as the head parameter of the POST, and execute hands the outcome to
        // callback.
        p.params("head",file).execute(callback);

    }

    public static void buy(String type, int productId, Callback callback) {
        // Unversioned purchase; buy2 sends the same product_type and product_id keys to the
        // versioned path.
        String url = host + "/account/buy/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("product_type", type)
                .putParameter("product_id", productId)
                .builder();
        send(builder, callback);
    }
    public static void buy2(String type,int productId,Callback callback) {
        // Overloaded on the id's type: this int form and the String form below otherwise build the
        // same request.
        String url = host + api + "/account/buy";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("product_type", type)
                .putParameter("product_id", productId)
                .builder();
        send(builder, callback);
    }
    /**
     * buy2 for products whose id is a String (sections).
     */
    public static void buy2(String type,String productId,Callback callback) {
        String url = host + api + "/account/buy";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("product_type", type)
                .putParameter("product_id", productId)
                .builder();
        send(builder, callback);
    }
    /**
     * Subscription listings: this call and getGoogleSubscriptions differ only in the googleplay
     * path suffix.
     */
    public static void getSubscriptions(Callback callback){
        String url = host + api + "/account/subscriptions";
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(0)
                .builder();
        send(request, callback);

    }
    public static void getGoogleSubscriptions(Callback callback){
        String url = host + api + "/account/subscriptions/googleplay";
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(0)
                .builder();
        send(request, callback);

    }

    public static HttpRequestBase validate(String iap_id, String transaction_id, String transaction_at, String encodeToString, boolean isJailBroken) {
        // Returns unsent. Keys differ from argument names: encodeToString goes out as
        // receipt-data, transaction_id as transactionId and transaction_at as transactionDate,
        // while isJailBroken becomes "true" or "false".
        String url=host+"/account/recharge/validate/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("deviceUUID", deviceUUID)
                .putParameter("iap_id", iap_id)
                .putParameter("receipt-data", encodeToString)
                .putParameter("transactionId", transaction_id)
                .putParameter("transactionDate",transaction_at)
                .putParameter("isJailBroken",String.valueOf(isJailBroken))
                .builder();
    }

    public static void redeem(String code, Callback callback) {
        // Unversioned code redemption; redeem2 sends the same code key to /api/v2/account/redeem.
        String url = host + "/account/redeem/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("code", code)
                .builder();
        send(builder, callback);
    }
    public static void redeem2(String code,Callback callback){
        String url = host + api + "/account/redeem";
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("code",code)
                .builder();
        send(request,callback);
    }

    /**
     * Ad requests return unsent; ad_shown and ad_visited post the ad id together with the device
     * id under the camelCase key deviceUUID.
     */
    public static HttpRequestBase ad() {
        String url = host + "/ad/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .builder();
    }

    public static HttpRequestBase ad_shown(String id) {
        String url = host + "/ad/shown/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("adId", id)
                .putParameter("deviceUUID",deviceUUID)
                .builder();
    }

    public static HttpRequestBase ad_visited(String id) {
        String url = host + "/ad/visited/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("adId", id)
                .putParameter("deviceUUID",deviceUUID)
                .builder();
    }
    public static HttpRequestBase exchanges(String id) {
        String url = host + "/exchanges/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .builder();
    }

    public static HttpRequestBase exchange_shown(int[] ids) {
        String url = host + "/exchange/shown/";
        // Arrays.toString renders the ids, so {3, 5} becomes "[3, 5]", an empty array "[]", and a
        // null array "null".
        return new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("exchanges", Arrays.toString(ids))
                .putParameter("deviceUUID",deviceUUID)
                .builder();
    }
    public static HttpRequestBase exchange_visited(String id) {
        String url = host + "/exchange/visited/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("exchangeId", id)
                .putParameter("deviceUUID",deviceUUID)
                .builder();
    }

    /**
     * The token argument is sent as apns and is separate from the session token that
     * setToken(getToken()) attaches.
     */
    public static HttpRequestBase device_update(String token) {
        String url = host + "/device/update/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("apns", token)
                .putParameter("deviceUUID", deviceUUID)
                .builder();
    }
    public static HttpRequestBase app() {
        String url = host + "/app/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .builder();
    }

    public static void terms(Callback callback){
        // No method is set, so the builder's default applies.
        String url=host+api+"/terms";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .builder();
        send(builder, callback);
    }

    public static void feedback(String content, Callback callback) {
        // Unversioned feedback with content only; feedback2 adds contact, and addFeedback also
        // sets setJson(true) and sends device details.
        String url = host + "/feedback/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("content", content)
                .builder();
        send(builder, callback);
    }
    public static void feedback2(String content,String contact,Callback callback){
        String url = host + api + "/feedback";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("content", content)
                .putParameter("contact",contact)
                .builder();
        send(builder,callback);
    }

    /**
     * This is one of three requests here that set setJson(true), together with addFeedbackReply
     * and checkUpDateApk. feedback must be non-null because its getters run while the request is built.
     */
    public static void addFeedback(AddFeedbackEntity feedback, Callback callback) {
        String url = host + api + "/feedbacks/add";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setJson(true)
                .setMethod(HttpBuilder.POST)
                .putParameter("content", feedback.getContent())
                .putParameter("contact", feedback.getContact())
                .putParameter("device_model", feedback.getDevice_model())
                .putParameter("os_version", feedback.getOs_version())
                .putParameter("app_version", feedback.getApp_version())
                .builder();
        send(builder, callback);
    }
    /**
     * page and num pass through the int overload for paging through feedbacks.
     */
    public static void getFeedbacks(int page,int num,Callback callback){
        String url = host  +api+"/feedbacks";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.GET)
                .putParameter("page",page)
                .putParameter("num",num)
                .builder();
        send(builder,callback);
    }
    public static void getFeedbackReply(int feedbackId,Callback callback){
        // The feedback id in the path selects which replies come back; addFeedbackReply posts to
        // /reply under the same prefix.
        String url = host  +api+"/feedbacks/"+feedbackId+"/replies";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.GET)
                .builder();
        send(builder,callback);
    }
    public static void addFeedbackReply(int feedbackId, ReplyFeedbackRawEntity rawEntity, Callback callback) {
        // rawEntity must be non-null, since getContent is called while the request is built, on
        // the caller's thread, before send.
        String url = host + api + "/feedbacks/" + feedbackId + "/reply";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setJson(true)
                .setMethod(HttpBuilder.POST)
                .putParameter("content", rawEntity.getContent())
                .builder();
        send(builder, callback);
    }

    public static void alipay(Callback callback) {
        // Only the fixed type android is set; no token and no method, so the builder's defaults
        // apply.
        String url = host + "/account/recharge/alipay/";
        HttpRequestBase builder = new HttpBuilder(url)
                .putParameter("type", "android")
                .builder();
        send(builder, callback);
    }
    public static void alipayProducts(Callback Scallback){
        // Recharge product list; the raw method value 0 is passed as in the other account
        // listings.
        String url= host + api + "/account/recharge/products" ;
        HttpRequestBase builder  = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(0)
                .builder();
        send(builder,Scallback);
    }
    public static void DMProducts(Callback Scallback){
        // Contract products, filtered with the fixed buyer dianming; orderDianming and the two
        // contract validate calls share the /contract/ prefix.
        String url = host + api + "/contract/products";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(0)
                .putParameter("buyer","dianming")
                .builder();
        send(builder,Scallback);
    }
    public  static void dmSubscription_status(Callback Scallback){
        String url = host + api + "/contract/subscription_status";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(0)
                .builder();
        send(builder,Scallback);
    }
    public static void alipayOrder2(int productId, Callback Scallback) {
        // Orders a recharge product by id; alipayValidate2 posts the result, sign_type and sign
        // strings to /alipay/validate under the same prefix.
        String url = host + api + "/account/recharge/alipay/order";
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("product_id", productId)
                .builder();
        send(request, Scallback);
    }
    public static void orderDianming(int productId,String pay_type, Callback Scallback){
        // pay_type passes through unchanged alongside product_id.
        String url = host + api + "/contract/order";
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("product_id", productId)
                .putParameter("pay_type",pay_type)
                .builder();
        send(request,Scallback);
    }
    public static void dmValidateWeixin(String outTradeNo,Callback Scallback){
        // out_trade_no carries the order number string given by the caller.
        String url = host + api + "/contract/validate/weixin";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("out_trade_no",outTradeNo)
                .builder();
        send(builder,Scallback);
    }
    public static void wxpayOrder(int productId, Callback callback) {
        String url = host + api + "/account/recharge/weixin/app_order";
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("product_id", productId)
                .builder();
        send(request, callback);
    }

    public static void alipayValidate2(String result, String sign_type, String sign, Callback Scallback) {
        // The three strings are forwarded unchanged; alipayValidateDianming posts the same keys to
        // /contract/validate/alipay.
        String url = host + api + "/account/recharge/alipay/validate";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("result",result)
                .putParameter("sign_type",sign_type)
                .putParameter("sign",sign)
                .builder();
        send(builder,Scallback);
    }
    public static void alipayValidateDianming(String result, String sign_type, String sign, Callback Scallback){
        String url = host + api + "/contract/validate/alipay";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("result",result)
                .putParameter("sign_type",sign_type)
                .putParameter("sign",sign)
                .builder();
        send(builder,Scallback);
    }

    public static HttpRequestBase bookprogress() {
        // Returns unsent; DateHelper.getDateString is called directly, which is also what
        // getTimestamp returns.
        String url=host + "/account/bookprogresses/";
        return new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("timestamp", DateHelper.getDateString())
                .builder();
    }

    /**
     * Posts the listening position (offset, in seconds) in one section to the URL bookprogress()
     * reads the progresses from.
     */
    public static void bookprogress(int sectionId, int offset, Callback callback) {
        String url=host + "/account/bookprogresses/";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("sectionId", sectionId)
                .putParameter("offset", offset)
                .builder();
        send(builder, callback);
    }
    public static HttpRequestBase history() {
        // Same path as accountHistory, but returned unsent and with a build-time timestamp.
        String url=host +api + "/account/history";
        return new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("timestamp", DateHelper.getDateString())
                .builder();
    }
    public static void scaning(String result,Callback Scallback){
        // result is forwarded unchanged to /api/v2/scanning.
        String url =host +api + "/scanning";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("result",result)
                .builder();
        send(builder,Scallback);
    }
    public static void purchasedBook(Callback Scallback){
        // Books here and e-books in purchasedEBook below differ only in the last path segment.
        String url=host+ api +"/account/books";
        HttpRequestBase builder =new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(0)
                .builder();
        send(builder,Scallback);
    }
    //已购电子书
    public static void purchasedEBook(Callback Scallback){
        String url=host+ api +"/account/ebooks";
        HttpRequestBase builder =new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(0)
                .builder();
        send(builder,Scallback);
    }
    public static void accountHistory(Callback Scallback){
        String url = host + api +"/account/history";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.GET)
                .builder();
        send(builder,Scallback);
    }
    public static void googleplayProducts2(Callback Scallback){
        String url = host +api+"/account/recharge/googleplay/products";
        HttpRequestBase builder = new HttpBuilder(url)
                .setMethod(0)
                .setToken(getToken())
                .builder();
        send(builder,Scallback);
    }
    public static void googleplayValidate2(String INAPP_PURCHASE_DATA,String INAPP_DATA_SIGNATURE, Callback Scallback) {
        // The keys are the uppercase argument names themselves, INAPP_PURCHASE_DATA and
        // INAPP_DATA_SIGNATURE, with the values forwarded unchanged.
        String url = host +api+ "/account/recharge/googleplay/validate";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(1)
                .putParameter("INAPP_PURCHASE_DATA", INAPP_PURCHASE_DATA)
                .putParameter("INAPP_DATA_SIGNATURE", INAPP_DATA_SIGNATURE)
                .builder();
        send(builder, Scallback);
    }
    public static void topic(int topicId,Callback Scallback){
        // topicId goes in the path under /discover/topics/.
        String url = host + api + "/discover/topics/" + topicId;
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.GET)
                .builder();
        send(builder, Scallback);
    }
    public static void bundle(int bundleId,Callback Scallback){
        // bundleId goes in the path; getBookBundles lists all bundles with the fixed buyer
        // dianming.
        String url = host + api + "/bundles/" + bundleId;
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.GET)
                .builder();
        send(builder, Scallback);
    }
    public static void getDiscovery(Callback Scallback){
        // Sets no token, unlike most requests here.
        String url = host + api + "/discover";
        HttpRequestBase builder = new HttpBuilder(url)
                .setMethod(HttpBuilder.GET)
                .builder();
        send(builder,Scallback);
    }

    /**
     * Sends a built request on the calling thread (MyApplication.threadHandler's) and returns the
     * body, or null when the status is above 300 or the request fails: the split send makes.
     */
    public static String execute(HttpRequestBase request) {
        try {
            // A new DefaultHttpClient per call, and the request runs synchronously, so this must
            // not be called on the Android main thread, where network access throws.
            HttpResponse response = new DefaultHttpClient().execute(request);
            HttpEntity entity = response.getEntity();
            // A response with no entity yields an empty body rather than null, so null stays
            // reserved for failure.
            String body = entity != null ? EntityUtils.toString(entity) : "";
            // Status 300 itself still counts as success; 301 and above return null, so for example
            // a 404 body is discarded.
            return response.getStatusLine().getStatusCode() > 300 ? null : body;
        } catch (Exception e) {
            // Any exception, network or reading the body, is printed and turned into null, so
            // callers cannot tell it apart from an error status.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Downloads a book's cover in the background to its local image file and records that file
     * for the book (DBHelper.saveBookCover), so a downloaded book keeps its cover offline.
     */
    public static void saveBookImage(final String url, final int bookId) {
        // AsyncTask keeps the download off the main thread; nothing is reported back, so the only
        // visible result is the DBHelper record.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Plain GET of the cover URL, without the session token.
                    HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
                    // An error status leaves neither a file nor a database record.
                    if (response.getStatusLine().getStatusCode() > 300) return null;
                    // StorageUtils chooses the target file from the url.
                    File file = StorageUtils.getImageFile(url, false, false);
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // Streams the body straight to the file.
                        response.getEntity().writeTo(out);
                    } catch (Exception e) {
                        // On a failed write the stream is closed and the partial file deleted, so
                        // no truncated image is recorded; the exception is then rethrown to the
                        // outer catch.
                        try { out.close(); } catch (Exception ignored) { }
                        file.delete();
                        throw e;
                    }
                    out.close();
                    // Reached only after a complete write and close, so the record is written only
                    // for a finished file.
                    DBHelper.saveBookCover(bookId, file.getAbsolutePath());
                } catch (Exception e) {
                    // Failures are only printed; there is no retry.
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    private static void send(final HttpRequestBase request, final Callback callback){
        // Prints the request URI to standard output for each request sent.
        System.out.println("url = " + String.valueOf(request.getURI()));
        // Progress type Object lets a single publishProgress call carry both the Integer status
        // and the String body to the main thread.
        new AsyncTask<Void, Object, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // A fresh DefaultHttpClient per request, so nothing is shared between calls.
                    HttpClient client = new DefaultHttpClient();
                    HttpResponse response = client.execute(request);
                    int code = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    // A missing entity becomes an empty string instead of null.
                    String body = entity != null ? EntityUtils.toString(entity):"";

                    // Delivery goes through onProgressUpdate rather than onPostExecute; it runs on
                    // the main thread, which is where callback gets invoked.
                    publishProgress(code, body);
                }catch (final Exception e){
                    e.printStackTrace();
                    // Any exception becomes a synthetic status 404 with a small JSON-like body in
                    // single quotes, e.g. {'msg':'timeout','code':1} for the message timeout, or
                    // 'null' as msg when the message is null; since 404 exceeds 300, onFailure
                    // receives it.
                    publishProgress( 404, String.format("{'msg':'%s','code':1}", e.getMessage()));

                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Object... values) {
                super.onProgressUpdate(values);
                // values[0] is the Integer autoboxed by publishProgress; the (int) cast unboxes
                // it.
                int code = (int) values[0];
                String body = (String) values[1];
                // A null callback is allowed; the response is then dropped.
                if(callback != null) {
                    // Same threshold as execute: 300 and below count as success, while 301 and
                    // above, including the synthetic 404, go to onFailure.
                    if(code > 300){
                        callback.onFailure(code,body);
                    }else{
                        callback.onSuccess(code , body);
                    }
                }
            }
        }.execute();
    }
    public static void addBookComment(int bookId, String content, Callback callback) {
        // Shares the /comments endpoint with addEventComment and getBookcomment; type book
        // together with id selects the target.
        String url = host + api + "/comments";
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("type", "book")
                .putParameter("id", bookId)
                .putParameter("content", content)
                .builder();
        send(request, callback);
    }
    public static void addBookBarrage(int section_id,int offset,String content,Callback callback) {
        // Posts a danmu entry at section_id and offset; getBookBarrage reads entries for the same
        // pair.
        String url = host + api + "/danmu/add";
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("section_id", section_id)
                .putParameter("offset", offset)
                .putParameter("content", content)
                .builder();
        send(request, callback);
    }
    public static HttpRequestBase getBookBarrage(int section_id,int offset) {
        // Returns the request unsent, with the method set explicitly to GET.
        String url = host + api + "/danmu";
        return new HttpBuilder(url).setMethod(HttpBuilder.GET)
                .setToken(getToken())
                .putParameter("section_id", section_id)
                .putParameter("offset", offset)
                .builder();
    }
    public static void addEventComment(int eventId, String content, Callback callback) {
        // Same request as addBookComment with type event.
        String url = host + api + "/comments";
        HttpRequestBase request = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("type", "event")
                .putParameter("id", eventId)
                .putParameter("content", content)
                .builder();
        send(request, callback);
    }
    public  static void addReplay(int commentId,int replyId,String content,Callback callback){
        // commentId is used twice, in the path and as root_comment_id, alongside reply_id and
        // content.
        String url = host + api + "/comments/"+commentId+"/reply";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.POST)
                .putParameter("root_comment_id",commentId)//评论id
                .putParameter("reply_id",replyId)//回复id
                .putParameter("content",content)//内容
                .builder();
        send(builder,callback);
    }
    public  static void getCurrentProgram(Callback callback){
        // Sets no token; getCurrentUrl below is the same call for current_section.
        String url = host + api + "/today/current_program";
        HttpRequestBase request = new HttpBuilder(url)
                .builder();
        send(request,callback);
    }
    public static void getCurrentUrl(Callback callback){
        String url = host + api + "/today/current_section";
        HttpRequestBase request = new HttpBuilder(url)
                .builder();
        send(request,callback);
    }
    /**
     * commentId is placed in the /comments/ path, and the caller's timestamp is sent as given.
     */
    public static void getMoreRepliesByT(int commentId,String timestamp,Callback Scallback) {
        String url=host + api + "/comments/"+commentId+"/replies";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .putParameter("timestamp",timestamp)
                .builder();
        send(builder,Scallback);
    }
    public static void getbEBookStore(Callback Scallback){
        // getbEBookStore and getEbookStore request the same URL; this one sets no method and
        // leaves the builder's default, while the other sets GET explicitly.
        String url = host + api + "/ebooks";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .builder();
        send(builder,Scallback);
    }
    public static  void getEbookStore(Callback Scallback){
        String url = host +api +"/ebooks";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.GET)
                .builder();
        send(builder,Scallback);
    }
    public static void getEbookDetail(int id ,Callback Scallback){
        // id goes in the path under /ebooks/.
        String url = host +api+"/ebooks/"+id;
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.GET)
                .builder();
        send(builder,Scallback);
    }

    public static void checkUpDateApk(CheckUpdateApkRawEntity rawEntity, Callback Scallback){
        // rawEntity must be non-null, since its five getters run while the request is built.
        String url = host + api + "/check_updates";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setJson(true)
                .setMethod(HttpBuilder.POST)
                .putParameter("platform",rawEntity.getPlatform())
                .putParameter("device",rawEntity.getDevice())
                .putParameter("channel",rawEntity.getChannel())
                .putParameter("installed_build",rawEntity.getInstalled_build())
                .putParameter("installed_version",rawEntity.getInstalled_version())
                .builder();
        send(builder,Scallback);
    }
    public static void tmallCoupons(Callback Scallback) {
        String url = host + api + "/associates/tmall_coupons";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .builder();
        send(builder,Scallback);
    }
    public static void popups(String lastPopupId,Callback Scallback){
        // lastPopupId is sent under the key start_at.
        String url = host + api + "/calendar/popups";
        HttpRequestBase builder = new HttpBuilder(url)
                .setToken(getToken())
                .setMethod(HttpBuilder.GET)
                .putParameter("start_at",lastPopupId)
                .builder();
        send(builder,Scallback);
    }
    /***
     * 回调接口
     */
    public interface Callback{
        /**
         * send calls one of these once per request, on the main thread, and only when the callback
         * is non-null; code is the HTTP status, or 404 with a generated body when the request
         * threw.
         */
        public void onSuccess(int code,String body);//成功回调
        public void onFailure(int code,String body);//失败回调
    }

}
