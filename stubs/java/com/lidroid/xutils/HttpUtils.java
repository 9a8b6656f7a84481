/* Stand-in for xUtils 2's HttpUtils (not served by any registry), written for this project from its callers. */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Makes requests through OkHttp. Only the download the project uses is here.
 */
public class HttpUtils {

    private static OkHttpClient sharedClient;

    private final OkHttpClient client;

    public HttpUtils() {
        client = getSharedClient();
    }

    private static synchronized OkHttpClient getSharedClient() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sharedClient;
    }

    /**
     * Downloads url into the file target in the background.
     *
     * @param autoResume if the file already exists, asks only for the missing bytes and appends them
     * @param autoRename if the server names the file (Content-Disposition), the finished file is
     *                   renamed to that name in the same directory
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>(client, callBack);
        handler.startDownload(url, target, autoResume, autoRename);
        return handler;
    }
}
