/* Stand-in for okhttpserver's DownloadListener (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver.listener;

import download.db.DownloadInfo;

/**
 * Events of one download, all called on the main thread. The user tag is free for the caller,
 * e.g. the row the download is shown in.
 */
public abstract class DownloadListener {

    private Object userTag;

    /** State, progress, length or speed changed. */
    public abstract void onProgress(DownloadInfo downloadInfo);

    /** The file is complete at downloadInfo.getTargetPath(). */
    public abstract void onFinish(DownloadInfo downloadInfo);

    /** The download stopped on an error; the info is in state ERROR. */
    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }
}
