/*
 * Callbacks for a download's progress and outcome, plus a getter for its DownloadTask.
 */
package com.garveto.jinyong.activity.myself.updateapk;

public interface DownloadListener {

    void onProgress(int progress);

    void onSuccess();

    void onFailed();

    void onPaused();

    void onCanceled();

    DownloadTask getDownloadTask();

}
