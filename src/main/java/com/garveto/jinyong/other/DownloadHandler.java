/*
 * Downloads one URL to a target path with xUtils HttpUtils. It is its own request callback and
 * passes loading, failure and cancel events on to an optional caller callback. Success takes two
 * steps: onSuccess stores the response and tells the OverListener. The caller's onSuccess fires
 * only when onOver is called later, and the stored response is then cleared.
 */
package com.garveto.jinyong.other;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lzy.okhttpserver.FileHelper;

import java.io.File;

public class DownloadHandler extends RequestCallBack<File> implements FileHelper.OverListener {
    private HttpHandler<File> httpHandler;
    public String url;
    public String target;

    private RequestCallBack<File> callBack;
    public ResponseInfo<File> responseInfo;
    private OverListener overListener;

    public DownloadHandler(String url, String target){
        this.url = url;
        this.target = target;
    }

    public void download(){
        httpHandler = new HttpUtils().download(url,target,true,true,this);
    }

    public void cancel(){
        if (httpHandler != null) httpHandler.cancel();
        // Tells the caller's callback straight away, without waiting for the library to report the
        // cancel.
        if(callBack != null) callBack.onCancelled();
    }

    public void setListeneer(RequestCallBack<File> callBack){
        this.callBack = callBack;
    }

    public HttpHandler.State getState(){
        // Before download has run there is no handler, so FAILURE is reported.
        if(httpHandler != null) return httpHandler.getState();
        else return HttpHandler.State.FAILURE;
    }

    @Override
    public synchronized void onSuccess(ResponseInfo<File> responseInfo) {
        System.out.printf("DownloadHandler.onSuccess(responseInfo = [%s])%n", responseInfo.result);
        // Kept until onOver passes it on, which lets the OverListener decide when the caller sees
        // success.
        this.responseInfo = responseInfo;

        if(overListener != null){
            overListener.onOver(this);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        System.out.printf("DownloadHandler.onFailure(error = [%s], msg = [%s])%n", error, msg);
        if(callBack != null) callBack.onFailure(error,msg);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
        if(callBack != null) callBack.onLoading(total, current, isUploading);
    }

    @Override
    public void onCancelled() {
        if(callBack != null) callBack.onCancelled();
    }

    public void setOverListener(OverListener overListener) {
        this.overListener = overListener;
    }

    @Override
    public void onOver() {
        if(callBack != null){
            callBack.onSuccess(responseInfo);
            // Cleared only when a callback exists. If onOver runs before any onSuccess, the
            // callback receives null.
            responseInfo = null;
        }
    }

    public interface OverListener{
        void onOver(DownloadHandler downloadHandler);
    }
}
