/* Stand-in for okhttputils' AbsCallback (not served by any registry), written for this project from its callers. */
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback of an asynchronous request. parseNetworkResponse runs on the network thread; onResponse
 * and onError are called on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Turns the response into the result; runs on the network thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** The result, on the main thread. isFromCache is always false here: there is no cache. */
    public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

    /** A failed request or a failed parse, on the main thread. response is null when none came. */
    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
    }
}
