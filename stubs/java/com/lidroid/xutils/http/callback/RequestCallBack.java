/* Stand-in for xUtils 2's RequestCallBack (not served by any registry), written for this project from its callers. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Callbacks of a request made by HttpUtils. All of them are called on the main thread.
 */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    /** Progress: total is -1 when the server does not give the length. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public void onCancelled() {
    }
}
