/*
 * Extends ResultObserver so that each failure is also shown as a toast, after the base class has
 * called onFailure. HTTP errors from onNext go through handleHttpError, where messageOf pulls a
 * readable message from the error body and the status code picks a fallback text. Errors from
 * onError are split three ways. An ApiException has its error body parsed for msg or data.msg.
 * Network exceptions give a generic network message. Other exceptions show their own message.
 */
package com.garveto.jinyong.v3.net;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.entity.HttpExceptionEntity;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

/**
 * 错误信息 将会以toast的形式展现
 */
public abstract class ErrorTipObserver<T> extends ResultObserver<T> {

    /**
     * Application context taken when the observer is created, so toasts need no Activity.
     */
    private Context context = MyApplication.getInstance();

    protected ErrorTipObserver() {
    }

    /**
     * For 401, 402, 403, 404 and 422, a null message becomes a fallback such as 401错误; any other
     * code passes the message on unchanged, even when null.
     */
    private void showStatusError(int code, String message) {
        switch (code) {
            case 401:
                if (message != null) {
                    showToast(message);
                } else {
                    showToast("401错误");
                }
                break;
            case 402:
                if (message != null) {
                    showToast(message);
                } else {
                    showToast("402错误");
                }
                break;
            case 403:
                if (message != null) {
                    showToast(message);
                } else {
                    showToast("403错误");
                }
                break;
            case 404:
                if (message != null) {
                    showToast(message);
                } else {
                    showToast("404错误");
                }
                break;
            case 422:
                if (message != null) {
                    showToast(message);
                } else {
                    showToast("422错误");
                }
                break;
            default:
                showToast(message);
                break;
        }
    }

    private void showToast(String str) {
        ToastUtils.showToast(context, str);
    }

    @Override
    public void handleHttpError(int code, String message) {
        super.handleHttpError(code, message);
        // The base class runs onFailure and onHttpError first, then the toast is shown.
        showStatusError(code, messageOf(message));
    }

    /**
     * The message is the raw error body; like onError, show its msg (or data.msg) when it is the
     * JSON error entity, and any other body as it is.
     */
    private static String messageOf(String body) {
        // Gson gives null for a null body and throws on text that is not JSON; both cases fall
        // through to the raw body. Top-level msg wins over data.msg, so {"data":{"msg":"x"}}
        // yields x.
        try {
            HttpExceptionEntity errors = new Gson().fromJson(body, HttpExceptionEntity.class);
            if (errors != null && !StringUtils.isBlank(errors.msg)) {
                return errors.msg;
            }
            if (errors != null && errors.data != null && !StringUtils.isBlank(errors.data.msg)) {
                return errors.data.msg;
            }
        } catch (Exception e) {
            // not the JSON error entity
        }
        return body;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (e instanceof ApiException) {
            ResponseBody responseBody = ((ApiException) e).errorBody;
            if (null != responseBody) {
                String errorBody = null;
                try {
                    // Reading consumes the body, so it can be read only once. After an IOException
                    // errorBody stays null, Gson returns null and no toast appears.
                    errorBody = responseBody.string();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                HttpExceptionEntity errors = null;
                Gson gson = new Gson();
                try {
                    errors = gson.fromJson(errorBody, HttpExceptionEntity.class);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // When neither msg nor data.msg is set, the ApiException produces no toast.
                if (errors != null) {
                    if (StringUtils.isBlank(errors.msg)) {
                        if (errors.data != null && !StringUtils.isBlank(errors.data.msg)) {
                            showToast(errors.data.msg);
                        }
                    } else {
                        showToast(errors.msg);
                    }
                }
            }
        } else {
            try {
                // These are the same classes ResultObserver flags as network errors; the toast
                // appears only when the exception has a message.
                if (e instanceof ConnectException
                        || e instanceof TimeoutException
                        || e instanceof NetworkErrorException
                        || e instanceof UnknownHostException) {
                    if (e.getMessage() != null) {
                        Log.e("网络错误,错误信息", e.getMessage() + "");
                        showToast("网络错误");
                    }
                } else if (e instanceof IllegalStateException) {
                    // Only logged; no toast is shown for this case.
                    Log.e("ResultTipObserver", "可能是Json解析错误" + e.getMessage());
                } else {
                    if (e.getMessage() != null) {
                        Log.e("错误信息", e.getMessage() + "");
                        showToast("错误信息:" + e.getMessage());
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
