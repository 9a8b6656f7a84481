/*
 * Rewrites a response's cache headers after the request has run, based on the request's own
 * Cache-Control.
 */
package com.garveto.jinyong.v3.net;

import com.garveto.jinyong.utils.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheControlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Response originResponse = chain.proceed(originRequest);
        // 这里测试获取到的请求的缓存控制,然后拼接成为一个字符串
        String requestCache = originRequest.cacheControl().toString();
        if (StringUtils.isBlank(requestCache)) {
            return originResponse.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public,max-age=" + 10)
                    .build();
        } else {
            return originResponse.newBuilder()
                    .addHeader("Cache-Control", requestCache)
                    .removeHeader("Pragma")
                    .build();
        }
    }
}
