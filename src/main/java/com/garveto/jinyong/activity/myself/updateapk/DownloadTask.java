package com.garveto.jinyong.activity.myself.updateapk;

import android.os.AsyncTask;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the URL given to execute into one file, off the main thread. A partial file is resumed
 * with a Range request. The end state (success, failed, paused, canceled) and the progress in
 * percent go to the listener on the main thread; a canceled download's file is deleted.
 */
public class DownloadTask extends AsyncTask<String, Integer, Integer> {

    private static final int TYPE_SUCCESS = 0;
    private static final int TYPE_FAILED = 1;
    private static final int TYPE_PAUSED = 2;
    private static final int TYPE_CANCELED = 3;

    private final DownloadListener listener;
    private final File file;
    private volatile boolean isPaused;
    private volatile boolean isCanceled;
    private int lastProgress;

    public DownloadTask(DownloadListener listener, File file) {
        this.listener = listener;
        this.file = file;
    }

    @Override
    protected Integer doInBackground(String... params) {
        long downloaded = file.exists() ? file.length() : 0;
        Request request = new Request.Builder().url(params[0])
                .addHeader("RANGE", "bytes=" + downloaded + "-").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // 416: nothing left after the bytes already stored, so the file is complete.
            if (response.code() == 416) {
                return TYPE_SUCCESS;
            }
            if (!response.isSuccessful()) {
                return TYPE_FAILED;
            }
            // 200 instead of 206: the server ignored the range and sends the whole file again.
            if (response.code() != 206) {
                downloaded = 0;
            }
            long length = response.body().contentLength();
            long total = downloaded + length;
            try (InputStream in = response.body().byteStream();
                 RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(downloaded);
                out.seek(downloaded);
                byte[] buffer = new byte[8 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (isCanceled) {
                        return TYPE_CANCELED;
                    }
                    if (isPaused) {
                        return TYPE_PAUSED;
                    }
                    out.write(buffer, 0, len);
                    downloaded += len;
                    // An unknown length (-1) reports no progress.
                    if (length > 0) {
                        publishProgress((int) (downloaded * 100 / total));
                    }
                }
            }
            return TYPE_SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return TYPE_FAILED;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (values[0] > lastProgress) {
            lastProgress = values[0];
            listener.onProgress(lastProgress);
        }
    }

    @Override
    protected void onPostExecute(Integer type) {
        switch (type) {
            case TYPE_SUCCESS:
                listener.onSuccess();
                break;
            case TYPE_PAUSED:
                listener.onPaused();
                break;
            case TYPE_CANCELED:
                file.delete();
                listener.onCanceled();
                break;
            default:
                listener.onFailed();
                break;
        }
    }

    public void pauseDownload() {
        isPaused = true;
    }

    public void cancelDownload() {
        isCanceled = true;
    }
}
