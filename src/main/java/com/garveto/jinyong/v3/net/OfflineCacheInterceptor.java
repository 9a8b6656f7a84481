/*
 * When the device reports no network, forces the request to be answered from the HTTP cache
 * instead of the network.
 */
package com.garveto.jinyong.v3.net;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.helper.NetworkHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OfflineCacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (NetworkHelper.getInstance(MyApplication.getInstance()).getNetworkType() == NetworkHelper.TYPE_NONE) {
            // maxStale is 60*60*24*28 = 2,419,200 seconds, so cached responses up to 28 days past
            // expiry are accepted. With no usable entry, OkHttp answers with a 504 without
            // contacting the server.
            request = request.newBuilder()
                    .cacheControl(new CacheControl.Builder().onlyIfCached().maxStale(60 * 60 * 24 * 28, TimeUnit.SECONDS).build())
                    .build();
        }
        return chain.proceed(request);
    }
}
