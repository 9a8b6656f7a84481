/*
 * An OkHttp interceptor that, when the device reports no network, rewrites the request to be
 * served only from the cache. Cached responses up to four weeks stale are accepted; with
 * connectivity the request passes through unchanged.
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

public class ReWriteOffLineInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        NetworkHelper networkHelper = NetworkHelper.getInstance(MyApplication.getInstance());
        // The maximum staleness is 4 × 7 × 24 × 60 × 60 = 2,419,200 seconds, or four weeks. With
        // onlyIfCached, OkHttp answers a cache miss with a 504 response instead of using the
        // network.
        if(networkHelper.getNetworkType() == NetworkHelper.TYPE_NONE){
            CacheControl control = new CacheControl.Builder()
                    .onlyIfCached()
                    .maxStale(4 * 7 * 24 * 60 * 60, TimeUnit.SECONDS)
                    .build();
            request = request.newBuilder().cacheControl(control).build();
        }
        return  chain.proceed(request);
    }
}
