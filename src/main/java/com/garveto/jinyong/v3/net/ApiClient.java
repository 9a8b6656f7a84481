/*
 * Builds and holds the one Retrofit and OkHttp stack used for the v3 API, and offers helpers that
 * run its Observables. getInstance lazily creates a single ApiClient. Its constructor assembles an
 * OkHttpClient with IPv4-first DNS, a disk cache, a pinned-certificate TLS setup, and two
 * application interceptors: one adds device, app and auth headers, the other a lang query
 * parameter. Service interfaces come from createService, and callers pass the resulting
 * Observable<Response<T>> to execute or executeWithTransform. Both subscribe on the io scheduler
 * and deliver to a ResultObserver on the Android main thread.
 */
package com.garveto.jinyong.v3.net;

import android.os.Build;
import android.webkit.WebSettings;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.utils.AppInfoUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.utils.StringUtils;

import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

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
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.annotations.NonNull;

public class ApiClient {
    /**
     * Server root read from the jinyong.server system property, with a built-in default. The
     * derived URLs below are fixed when the class initialises, so the property must be set before
     * ApiClient is first used.
     */
    public static final String BASE_URL = System.getProperty("jinyong.server", "https://app.example");

    public static final String SITE_URL = BASE_URL;
    /**
     * ADMIN_URL is not final, but ADMIN_API_URL is computed from it once at class initialisation,
     * so assigning ADMIN_URL later leaves ADMIN_API_URL unchanged.
     */
    public static String ADMIN_URL = System.getProperty("jinyong.server", "https://admin-dev.example");
    public static final String API_PATH = "/api/v3/";
    /**
     * Ends with a slash, which Retrofit's baseUrl requires so that relative endpoint paths resolve
     * under /api/v3/.
     */
    public static final String API_BASE_URL = BASE_URL + API_PATH;
    public static final String BOOK_SHARE_URL = SITE_URL + "/book/share/";
    public static final String ADMIN_API_URL = ADMIN_URL + API_PATH;

    /**
     * Created on first use by getInstance and only assigned inside that synchronized method.
     */
    static ApiClient instance;

    Retrofit retrofit;
    OkHttpClient client;
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    private static LangInterceptor langInterceptor = new LangInterceptor();
    /**
     * Sent as the Device-UUID header; it stays empty until setDeviceUuid runs, and because the
     * interceptor reads it per request, a new value applies to every later request.
     */
    public static String deviceUuid = "";

    private static Interceptor headerInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            // Read on every request, so a login or logout changes the Authorization header without
            // rebuilding the client.
            String token = MyApplication.getToken();

            // User-Agent is removed before it is added because addHeader appends rather than
            // replaces. Since this interceptor runs before OkHttp's own header handling, the
            // escaped value from getUserAgent is the one sent.
            Request.Builder builder = chain.request().newBuilder()
                    .addHeader("Content-Type", "application/json;charset=utf-8")
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", getUserAgent())
                    .addHeader("deviceModel", Build.MODEL)
                    .addHeader("OSVersion", String.format("Android %s", Build.VERSION.RELEASE))
                    .addHeader("App-Version", "v" + AppInfoUtils.getVersionName(MyApplication.getInstance()))
                    .addHeader("App-Build", "" + AppInfoUtils.getVersionCode(MyApplication.getInstance()))
                    .addHeader("Device-UUID", deviceUuid)
                    .addHeader("App-Id", AppInfoUtils.getAppId(MyApplication.getInstance()));
            // Anonymous calls with a blank token carry no Authorization header at all.
            if (!"".equals(token)&&!StringUtils.isBlank(token)) {
                builder.addHeader("Authorization", "Token " + token);
            }
            return chain.proceed(builder.build());
        }
    };

    public ApiClient() {
        initRetrofit();
    }

    /**
     * Delivers the raw Response, so non-2xx replies reach ResultObserver.onNext and are routed to
     * handleHttpError; only transport or conversion failures reach onError.
     */
    public static <T> void execute(Observable<Response<T>> re, ResultObserver<T> subscriber) {
        re.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * ResponseBodyObservable emits the body of a 2xx reply or fails with an ApiException holding
     * the status code and error body, and SuccessResponseObservable wraps the body back into a
     * success Response. Here non-2xx replies therefore arrive at onError as ApiException rather
     * than at handleHttpError.
     */
    public static <T> void executeWithTransform(Observable<Response<T>> o, ResultObserver<T> subscriber) {
        o.flatMap(new Function<Response<T>, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(@NonNull Response<T> tResponse) throws Exception {
                return new ResponseBodyObservable<T>(tResponse);
            }
        }).flatMap(new Function<T, ObservableSource<Response<T>>>() {

            @Override
            public ObservableSource<Response<T>> apply(@NonNull T t) throws Exception {
                return new SuccessResponseObservable<T>(t);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Synchronized so that simultaneous first calls from several threads still create only one
     * client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * The pinned manager is the context's only trust manager, so every server chain goes through
     * PinnedTrustManager.checkServerTrusted; null key managers mean no client certificate is
     * offered.
     */
    private SSLSocketFactory createSslSocketFactory(PinnedTrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sSLContext = SSLContext.getInstance("TLS");
        sSLContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        return sSLContext.getSocketFactory();
    }

    private static String getUserAgent() {
        String userAgent = "";
        try {
            userAgent = WebSettings.getDefaultUserAgent(MyApplication.getInstance());
        } catch (Exception e) {
            // Used when the WebView user agent cannot be obtained.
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

    private void initRetrofit() {
        // Keeps the constructor from building a second stack if retrofit is already set.
        if (retrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Full bodies are logged only in debug builds; as a network interceptor it logs the
            // request as sent, after the header and lang interceptors have run.
            loggingInterceptor.setLevel(NetworkUtils.isDebugBuild() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

            File cacheFile = new File(MyApplication.getInstance().getCacheDir(), "cache");
            // 1024 * 1024 * 10 = 10,485,760 bytes, stored in a "cache" folder under the app's
            // cache directory.
            Cache cache = new Cache(cacheFile, 1024 * 1024 * 10); //10Mb


            //手机服务端验证
            PinnedTrustManager trustManager = new PinnedTrustManager(MyApplication.getInstance());
            SSLSocketFactory socketFactory = null;
            try {
                socketFactory = createSslSocketFactory(trustManager);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

            // Application interceptors run in the order added, header interceptor first and then
            // lang.
            client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .dns(new Ipv4FirstDns())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addNetworkInterceptor(loggingInterceptor)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(langInterceptor)
                    .sslSocketFactory(socketFactory, trustManager)
                    .cache(cache)
                    .build();

            // The RxJava2 adapter lets service methods return Observable<Response<T>>, the shape
            // execute and executeWithTransform expect.
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
    }

    /**
     * Only affects requests started after the call.
     */
    public static void setDeviceUuid(String deviceUuid) {
        ApiClient.deviceUuid = deviceUuid;
    }

    /**
     * Always uses the singleton's retrofit, whichever ApiClient instance this is called on.
     */
    public <T> T createService(final Class<T> service) {
        return getInstance().retrofit.create(service);
    }
}
