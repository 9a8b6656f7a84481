/* Stand-in for okhttpserver's download thread pool (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver.download;

import com.lzy.okhttpserver.task.ExecutorWithListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The executor the downloads run on: at most three at a time, the others wait in order.
 */
public class DownloadThreadPool {

    private static final int POOL_SIZE = 3;

    private final ExecutorWithListener executor = new ExecutorWithListener(POOL_SIZE, POOL_SIZE,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public ExecutorWithListener getExecutor() {
        return executor;
    }

    void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    void remove(Runnable runnable) {
        executor.remove(runnable);
    }
}
