/* Stand-in for xUtils 2's ResponseInfo (not served by any registry), written for this project from its callers. */
package com.lidroid.xutils.http;

/**
 * The outcome of a successful request; for a download, result is the written file.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
