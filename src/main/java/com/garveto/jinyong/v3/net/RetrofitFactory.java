/*
 * Builds one shared Retrofit instance over an OkHttp client. The client uses the certificate
 * checks of MyX509TrustManager, IPv4-first DNS, a disk cache, logging, and interceptors that stamp
 * device, app, language and auth headers on every request. getInstance creates that instance
 * lazily, and createService derives API interfaces from it. executeResult and executeTipsResult
 * subscribe a ResultObserver on the io scheduler and deliver its callbacks on the Android main
 * thread. The tips variant first turns non-2xx responses into ApiException errors. deviceUUID is
 * static state read at each request.
 */
package com.garveto.jinyong.v3.net;

import android.os.Build;
import android.webkit.WebSettings;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.utils.AppVersionInfoUtil;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    /**
     * The server comes from the system property, with a default otherwise. apiBase and share_url
     * are computed once at class load, so setting the property later has no effect on them.
     */
    public static final String host = System.getProperty("jinyong.server", "https://app.example");
    public static final String api = "/api/v3/";
    public static final String apiBase = host + api;
    public static final String share_url = host + "/book/share/";
    /**
     * dev_url is mutable, but apiDevBase is fixed at class load from its initial value, so
     * reassigning dev_url later does not change apiDevBase.
     */
    public static String dev_url = System.getProperty("jinyong.server", "https://admin-dev.example");
    public static final String apiDevBase = dev_url + api;

    Retrofit retrofit;
    OkHttpClient client;
    private static LangInterceptor langInterceptor = new LangInterceptor();

    /**
     * Empty until setDeviceUUID is called. headerInterceptor reads it on every request, so a new
     * value applies to all later requests.
     */
    public static String deviceUUID = "";

    public static void setDeviceUUID(String deviceUUID) {
        RetrofitFactory.deviceUUID = deviceUUID;
    }

    private static String getUserAgent(){
        String userAgent = "";
        try {
            userAgent = WebSettings.getDefaultUserAgent(MyApplication.getInstance());
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String token = MyApplication.getToken();
            // User-Agent is removed before being added so only the computed value is sent; the
            // other headers are appended with addHeader.
            Request.Builder builder =
                    chain.request().newBuilder()
                            .addHeader("Content-Type", "application/json;charset=utf-8")
                            .removeHeader("User-Agent").addHeader("User-Agent", getUserAgent())
                            .addHeader("deviceModel", Build.MODEL)
                            .addHeader("OSVersion", String.format("Android %s", Build.VERSION.RELEASE))
                            .addHeader("App-Version", "v" + AppVersionInfoUtil.getAppVersion(MyApplication.getInstance()))
                            .addHeader("App-Build", AppVersionInfoUtil.getAppVersionCode(MyApplication.getInstance()) + "")
                            .addHeader("Device-UUID", deviceUUID)
                            .addHeader("App-Id", AppVersionInfoUtil.getAppID(MyApplication.getInstance()));
            // Authorization is sent only for a non-empty token, in the form "Token <value>";
            // otherwise the request goes out unauthenticated.
            if(!"".equals(token)&&!StringUtils.isEmpty(token)){
                builder.addHeader("Authorization", "Token "+token);
            }
            return chain.proceed(builder.build());
        }
    };

    public RetrofitFactory() {
        init();
    }

    private void init() {
        if (retrofit == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // A debug build logs full request and response bodies, with the Authorization
            // header value redacted; any other build logs nothing.
            interceptor.setLevel(NetworkUtils.isDebugBuild() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            interceptor.redactHeader("Authorization");
            // the cache directory
            File cacheDir = new File(MyApplication.getInstance().getCacheDir(), "cache");
            // The cache holds up to 10 × 1024 × 1024 = 10,485,760 bytes in a "cache" folder under
            // the app's cache directory.
            Cache cache = new Cache(cacheDir, 1024 * 1024 * 10); // 10M
            MyX509TrustManager trustManager = new MyX509TrustManager(MyApplication.getInstance());
            SSLSocketFactory sslSocketFactory = null;
            try {
                sslSocketFactory = getSSLSocketFactory(trustManager);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
            // Application interceptors run in the order added, so headerInterceptor adds its headers
            // before langInterceptor runs. The logger is a network interceptor and sees the
            // final request.
            client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .dns(new Ipv4FirstDns())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addNetworkInterceptor(interceptor)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(langInterceptor)
                    .sslSocketFactory(sslSocketFactory,trustManager)
                    .cache(cache)
                    .build();

            // apiBase ends with "/", which Retrofit requires of a base URL so relative endpoint
            // paths resolve beneath it.
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(apiBase)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
    }


    /**
     * Holds the shared instance; it is only set inside the synchronized getInstance.
     */
    static RetrofitFactory mRetrofitFactory;

    private SSLSocketFactory getSSLSocketFactory(MyX509TrustManager trustManager)
            throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is offered, and every server trust
        // decision goes to MyX509TrustManager.
        sslContext.init(null, new TrustManager[] { trustManager }, new SecureRandom());
        return sslContext.getSocketFactory();
    }

    /**
     * Synchronisation ensures that concurrent first calls build only one instance.
     */
    public static synchronized RetrofitFactory getInstance() {
        if (mRetrofitFactory == null) {
            mRetrofitFactory = new RetrofitFactory();
        }
        return mRetrofitFactory;
    }

    public <T> T createService(Class<T> service) {
        // This always uses the singleton's Retrofit, even when called on a separately constructed
        // RetrofitFactory.
        return getInstance().retrofit.create(service);
    }

    /**
     * 执行请求，请求返回参数，回调的时候没有判断是否请求成功和请求错误
     * @param tObservable Observable
     * @param subscriber Subscriber
     * @param <T> 返回的数据类型
     */
    public static <T> void executeResult(Observable<retrofit2.Response<T>> tObservable, ResultObserver<T> subscriber) {
        // The network call runs on an io thread, and every observer callback arrives on the
        // Android main thread.
        tObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 执行请求，请求返回参数，判断了请求是否有错误的回调，网络异常的回调
     * @param tObservable Observable
     * @param subscriber Subscriber
     * @param <T> 返回的数据类型
     */
    public static <T> void executeTipsResult(Observable<retrofit2.Response<T>> tObservable, ResultObserver<T> subscriber) {
        // A non-2xx response becomes an ApiException error, so it reaches onError rather than
        // handleHttpError. A 2xx body is wrapped again as a Response for the observer.
        tObservable.flatMap(new Function<retrofit2.Response<T>, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(retrofit2.Response<T> response) throws Exception {
                // For example, a 404 becomes an ApiException with code "404" that carries the
                // error body, which ResultTipObserver later parses for a message.
                return new FlatMapResponse2Result<T>(response);
            }
        }).flatMap(new Function<T, ObservableSource<retrofit2.Response<T>>>() {
            @Override
            public ObservableSource<retrofit2.Response<T>> apply(T t) throws Exception {
                return new FlatMapResult2Response<T>(t);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
