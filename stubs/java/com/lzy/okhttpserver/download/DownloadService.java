/* Stand-in for okhttpserver's DownloadService (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Where the screens get the download manager from. The downloads run in the manager's own
 * thread pool; the service itself binds nothing.
 */
public class DownloadService extends Service {

    public static DownloadManager getDownloadManager(Context context) {
        return DownloadManager.getInstance(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
