/* Stand-in for okhttputils' request base (not served by any registry), written for this project from its callers. */
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpHeaders;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request: url, headers and parameters, sent through the shared OkHttpUtils client. The common
 * headers of OkHttpUtils go first; headers set here win over them.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    /** Builds the okhttp request of this kind (GET, POST, ...). */
    protected abstract Request buildRequest(Request.Builder builder);

    private Request build() {
        Request.Builder builder = new Request.Builder();
        HttpHeaders all = new HttpHeaders();
        all.put(OkHttpUtils.getInstance().getCommonHeaders());
        all.put(headers);
        for (Map.Entry<String, String> e : all.getHeaders().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return buildRequest(builder);
    }

    /** Sends the request on the calling thread; the caller closes the response. */
    public Response execute() throws IOException {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(build()).execute();
    }

    /** Sends the request on okhttp's threads; the callback methods run on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        final Request request = build();
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                utils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(false, call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    final T result = callback.parseNetworkResponse(response);
                    utils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(false, result, request, response);
                        }
                    });
                } catch (final Exception e) {
                    utils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(false, call, response, e);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
