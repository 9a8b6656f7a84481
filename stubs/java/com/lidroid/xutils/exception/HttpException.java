/* Stand-in for xUtils 2's HttpException (not served by any registry), written for this project from its callers. */
package com.lidroid.xutils.exception;

/**
 * The error given to RequestCallBack.onFailure: an I/O error or an unsuccessful HTTP status.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
