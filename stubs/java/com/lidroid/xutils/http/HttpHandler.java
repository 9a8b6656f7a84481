/* Stand-in for xUtils 2's HttpHandler (not served by any registry), written for this project from its callers. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Handle of one running request: its state, and cancel. The work runs on OkHttp's threads; the
 * callbacks are posted to the main thread.
 */
public class HttpHandler<T> {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    /**
     * The progress interval here is a fixed 200 ms; xUtils 2 instead throttles onLoading by the
     * callback's own rate, which defaults to one second and cannot go below 200 ms.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;
    private static final Pattern FILE_NAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?");

    private final OkHttpClient client;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile State state = State.WAITING;
    private volatile Call call;

    public HttpHandler(OkHttpClient client, RequestCallBack<T> callBack) {
        this.client = client;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    /** Stops the request if it has not finished yet; the callback then gets onCancelled. */
    public void cancel() {
        synchronized (this) {
            if (state == State.SUCCESS || state == State.FAILURE || state == State.CANCELLED) {
                return;
            }
            state = State.CANCELLED;
        }
        if (call != null) {
            call.cancel();
        }
        post(() -> {
            if (callBack != null) callBack.onCancelled();
        });
    }

    public void startDownload(String url, String target, final boolean autoResume, final boolean autoRename) {
        final File file = new File(target);
        final long existing = autoResume && file.isFile() ? file.length() : 0;
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            fail(new HttpException(e), e.getMessage());
            return;
        }
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        synchronized (this) {
            if (state == State.CANCELLED) {
                return;
            }
            // Moving to STARTED here calls no start callback on the main thread, unlike xUtils 2,
            // whose RequestCallBack.onStart runs when the request begins.
            state = State.STARTED;
            call = client.newCall(builder.build());
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    File result = writeFile(response, file, existing, autoRename);
                    if (result != null) {
                        succeed(result);
                    }
                } catch (IOException e) {
                    fail(new HttpException(e), e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Writes the body into file; returns the finished file, or null when cancelled or failed. */
    private File writeFile(Response response, File file, long existing, boolean autoRename) throws IOException {
        if (response.code() == 416 && existing > 0) {
            // The file already holds every byte the server has.
            return rename(file, response, autoRename);
        }
        if (!response.isSuccessful()) {
            String msg = response.code() + " " + response.message();
            fail(new HttpException(msg), msg);
            return null;
        }
        boolean append = existing > 0 && response.code() == 206;
        long current = append ? existing : 0;
        ResponseBody body = response.body();
        long length = body == null ? -1 : body.contentLength();
        long total = length < 0 ? -1 : current + length;

        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (body != null) {
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (state == State.CANCELLED) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    markLoading();
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        loading(total, current);
                    }
                }
            }
        } else {
            new FileOutputStream(file, append).close();
        }
        if (state == State.CANCELLED) {
            return null;
        }
        loading(total, current);
        return rename(file, response, autoRename);
    }

    private synchronized void markLoading() {
        if (state == State.STARTED) {
            state = State.LOADING;
        }
    }

    private File rename(File file, Response response, boolean autoRename) {
        if (!autoRename) {
            return file;
        }
        String disposition = response.header("Content-Disposition");
        if (disposition == null) {
            return file;
        }
        Matcher m = FILE_NAME.matcher(disposition);
        if (!m.find()) {
            return file;
        }
        String name = new File(m.group(1).trim()).getName();
        if (name.isEmpty() || name.equals(file.getName())) {
            return file;
        }
        File renamed = new File(file.getParentFile(), name);
        if (renamed.exists()) {
            renamed.delete();
        }
        return file.renameTo(renamed) ? renamed : file;
    }

    private void loading(final long total, final long current) {
        post(() -> {
            if (state != State.CANCELLED && callBack != null) callBack.onLoading(total, current, false);
        });
    }

    @SuppressWarnings("unchecked")
    private void succeed(File file) {
        synchronized (this) {
            if (state == State.CANCELLED) {
                return;
            }
            state = State.SUCCESS;
        }
        final ResponseInfo<T> info = new ResponseInfo<>((T) file);
        post(() -> {
            if (callBack != null) callBack.onSuccess(info);
        });
    }

    private void fail(final HttpException error, final String msg) {
        synchronized (this) {
            if (state == State.CANCELLED) {
                // A cancelled call ends with an IOException; the callback was already told.
                return;
            }
            state = State.FAILURE;
        }
        post(() -> {
            if (callBack != null) callBack.onFailure(error, msg);
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
