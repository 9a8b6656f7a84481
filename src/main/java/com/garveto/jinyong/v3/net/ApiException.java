/*
 * Carries an API failure as a string status code and a message, plus the raw error body when there
 * is one, so ErrorTipObserver can parse it.
 */
package com.garveto.jinyong.v3.net;

import okhttp3.ResponseBody;

public class ApiException extends Exception {
    public ResponseBody errorBody;
    public String code;
    public String message;

    public ApiException(String code, String message) {
        this.code = code;
        this.message = message;
    }


    @Override
    public String getMessage() {
        return message;
    }
}
