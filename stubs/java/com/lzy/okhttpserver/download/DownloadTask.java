/* Stand-in for okhttpserver's DownloadTask (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver.download;

import android.os.SystemClock;

import com.lzy.okhttpserver.StorageUtils;
import com.lzy.okhttpserver.upload.DESUtils;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import download.db.DownloadInfo;

/**
 * Downloads one DownloadInfo on the manager's thread pool. The url is DES-decrypted first (a
 * plain http url passes as it is). The bytes go to "<fileName>.tmp" in the target folder, resumed
 * with a Range request when a part is already there; the complete file is then encrypted with
 * the StorageUtils key into the target path, which is how the players and readers open it.
 */
public class DownloadTask implements Runnable {

    private static final long NOTIFY_INTERVAL_MS = 300;

    private final DownloadManager manager;
    private final DownloadInfo info;
    private volatile boolean stopped;
    private volatile Call call;

    DownloadTask(DownloadManager manager, DownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    /** Stops the transfer; the caller sets the state (pause or removal). */
    void stop() {
        stopped = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    static File partFile(DownloadInfo info) {
        return new File(info.getTargetFolder(), info.getFileName() + ".tmp");
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        info.setState(DownloadManager.DOWNLOADING);
        manager.save(info);
        manager.postProgress(info);

        Response response = null;
        try {
            File folder = new File(info.getTargetFolder());
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File part = partFile(info);
            long start = part.exists() ? part.length() : 0;

            Request.Builder builder = new Request.Builder().url(DESUtils.decrypt(info.getUrl()));
            if (start > 0) {
                builder.header("RANGE", "bytes=" + start + "-");
            }
            call = OkHttpUtils.getInstance().getOkHttpClient().newCall(builder.build());
            response = call.execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // A server that ignores the range sends the whole file again.
            if (response.code() != 206) {
                start = 0;
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty body");
            }
            long contentLength = body.contentLength();
            if (contentLength >= 0) {
                info.setTotalLength(start + contentLength);
            }

            long downloaded = start;
            long lastTime = SystemClock.elapsedRealtime();
            long lastBytes = downloaded;
            InputStream in = body.byteStream();
            FileOutputStream out = new FileOutputStream(part, start > 0);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while (!stopped && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    downloaded += len;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastTime >= NOTIFY_INTERVAL_MS) {
                        info.setNetworkSpeed((downloaded - lastBytes) * 1000 / (now - lastTime));
                        lastTime = now;
                        lastBytes = downloaded;
                        update(downloaded);
                        manager.postProgress(info);
                    }
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
            if (stopped) {
                update(downloaded);
                return;
            }
            if (info.getTotalLength() <= 0) {
                info.setTotalLength(downloaded);
            }

            File target = new File(info.getTargetPath());
            if (target.exists()) {
                target.delete();
            }
            // Unlike okhttpserver's own DownloadTask, which leaves the downloaded bytes as the
            // server sent them, this stub encrypts the finished .tmp file into the target path and
            // then deletes the .tmp file; it also DES-decrypts the url before making the request.
            if (!StorageUtils.encryptFile(part, target)) {
                target.delete();
                throw new EncrypErrorExcption();
            }
            part.delete();

            info.setDownloadLength(downloaded);
            info.setProgress(1f);
            info.setNetworkSpeed(0);
            info.setState(DownloadManager.FINISH);
            manager.save(info);
            manager.postFinish(info);
        } catch (Exception e) {
            if (stopped) {
                return;
            }
            info.setNetworkSpeed(0);
            info.setState(DownloadManager.ERROR);
            manager.save(info);
            String msg = e instanceof EncrypErrorExcption ? "encrypt failed" : e.getMessage();
            manager.postError(info, msg, e);
        } finally {
            if (response != null) {
                response.close();
            }
            call = null;
        }
    }

    private void update(long downloaded) {
        info.setDownloadLength(downloaded);
        if (info.getTotalLength() > 0) {
            info.setProgress(Math.min(1f, downloaded * 1f / info.getTotalLength()));
        }
        manager.save(info);
    }
}
