/*
 * Adds the app's current language as a lang query parameter to each request URL, defaulting to zhs
 * when none is set.
 */
package com.garveto.jinyong.v3.net;

import com.garveto.jinyong.MyApplication;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LangInterceptor implements Interceptor {
    public LangInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String lang = MyApplication.getLanguage();
        Request oldRequest = chain.request();
        if (lang == null) {
            lang = "zhs";
        }
        // addQueryParameter appends, so /api/v3/books?page=2 becomes
        // /api/v3/books?page=2&lang=zhs, and a URL that already has lang gets a second one; method
        // and body are copied unchanged.
        HttpUrl.Builder builder = oldRequest.url().newBuilder()
                .host(oldRequest.url().host())
                .port(oldRequest.url().port())
                .addQueryParameter("lang", lang);
        Request newRequest = oldRequest.newBuilder()
                .method(oldRequest.method(), oldRequest.body())
                .url(builder.build())
                .build();
        return chain.proceed(newRequest);
    }
}
