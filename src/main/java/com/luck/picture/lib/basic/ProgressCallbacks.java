/*
 * Lifecycle callbacks for a tracked task: start, progress as a long, finish or error.
 */
package com.luck.picture.lib.basic;

public interface ProgressCallbacks {
    void onStart();
    void onProgress(long progress);
    void onFinish();
    void onError();
}
