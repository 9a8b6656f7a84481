/*
 * Adds user-facing toast messages on top of ResultObserver's error handling. Status errors
 * reported through handleHttpError get a message chosen by code. Errors reaching onError are
 * handled by type. An ApiException is turned into a toast from the server's JSON error body.
 * Connection-type failures give a generic network message, and other exceptions give their own
 * message. Toasts use the application instance captured when the observer is built.
 */
package com.garveto.jinyong.v3.net;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.entity.HttpExceptionEntity;
import com.garveto.jinyong.utils.StringUtils;
import com.garveto.jinyong.utils.ToastUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class ResultTipObserver<T> extends ResultObserver<T>{

    protected ResultTipObserver(){

    }

    @Override
    public void handleHttpError(int code, String message) {
        // The base handling runs first, then the toast is shown.
        super.handleHttpError(code, message);
        codeError(code, message);
    }

    @Override
    public void onError(Throwable e) {
        // The base calls onFinish and onFailure; what follows only adds the toast.
        super.onError(e);

        if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            if(exception.errorBody != null){
                String errorBody = null;
                try {
                    // string() reads and consumes the body stream, so the content is not available
                    // to a later reader. If reading fails, errorBody stays null, Gson returns null
                    // for it, and no toast is shown.
                    errorBody = exception.errorBody.string();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                HttpExceptionEntity httpExceptionEntity = null;
                Gson gson = new Gson();
                try {
                    httpExceptionEntity = gson.fromJson(errorBody, HttpExceptionEntity.class);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The top-level msg is preferred, and data.msg is the fallback. If both are empty,
                // no toast appears.
                if(httpExceptionEntity != null){
                    if(StringUtils.isEmpty(httpExceptionEntity.msg)){
                        if(httpExceptionEntity.data!=null && !StringUtils.isEmpty(httpExceptionEntity.data.msg)){
                            tips(httpExceptionEntity.data.msg);
                        }
                    }else{
                        tips(httpExceptionEntity.msg);
                    }
                }
            }
            // Returning here keeps every ApiException out of the branches below. An ApiException
            // with no error body, such as a null response, therefore shows nothing.
            return;
        }

        try {

            // For the four connection-type exceptions, the toast is shown only when the exception
            // has a message. Even then, the user sees the fixed text and the detail only goes to
            // the log.
            if(e instanceof ConnectException){
                if(e.getMessage()!=null){
                    Log.e("网络错误,错误信息", e.getMessage()+"");
                    tips("网络错误");
                }
            }else if(e instanceof TimeoutException){
                if(e.getMessage()!=null){
                    Log.e("网络错误,错误信息", e.getMessage()+"");
                    tips("网络错误");
                }
            }else if(e instanceof NetworkErrorException){
                if(e.getMessage()!=null){
                    Log.e("网络错误,错误信息", e.getMessage()+"");
                    tips("网络错误");
                }
            }else if(e instanceof UnknownHostException){
                if(e.getMessage()!=null){
                    Log.e("网络错误,错误信息", e.getMessage()+"");
                    tips("网络错误");
                }
            }else if(e instanceof IllegalStateException){
                // A suspected JSON parsing error is only logged; the user sees no toast.
                Log.e("ResultTipObserver", "可能是Json解析错误"+((IllegalStateException)e).getMessage());
            }else if(e.getMessage()!=null){
                Log.e("错误信息", e.getMessage()+"");
                tips("错误信息:"+e.getMessage());
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The field is initialised when the observer is constructed, so every toast uses the
     * application instance.
     */
    private Context context = MyApplication.getInstance();

    private void tips(String msg){
        ToastUtil.ToastShow(context, msg);
    }

    private void codeError(int code, String message) {
        // For 401 to 404 and 422, the server message is shown, or "<code>错误" if it is null; for
        // example, 404 with a null message shows "404错误". Any other code passes the message
        // through unchanged, even when it is null.
        switch (code) {
            case 422:
                if(message!=null){
                    tips(message);
                }else{
                    tips("422错误");
                }

                break;
            case 401:
                if(message!=null){
                    tips(message);
                }else{
                    tips("401错误");
                }

                break;
            case 402:
                if(message!=null){
                    tips(message);
                }else{
                    tips("402错误");
                }

                break;
            case 403:
                if(message!=null){
                    tips(message);
                }else{
                    tips("403错误");
                }

                break;
            case 404:
                if(message!=null){
                    tips(message);
                }else{
                    tips("404错误");
                }

                break;
            default:
                tips(message);
                break;
        }
    }

}
