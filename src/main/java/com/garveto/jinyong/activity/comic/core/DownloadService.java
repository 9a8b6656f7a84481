/*
 * Each queued task gets a Worker, kept in the workers map under the task id and run on a pool of
 * THREADS threads; the map is read and changed only inside the service's synchronized methods. A
 * Worker looks up the comic, blocks for the page list, creates the chapter folder and saves pages
 * one by one, then always calls finished, which drops it from the map and stops the service once
 * the map is empty. cancel sets the worker's flag and interrupts its thread. Events from every
 * thread go through mainHandler, so the bus always delivers them on the main thread, in posting
 * order.
 */
package com.garveto.jinyong.activity.comic.core;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.activity.comic.entity.ChapterImage;
import com.garveto.jinyong.activity.comic.entity.Comic;
import com.garveto.jinyong.activity.comic.entity.Task;
import com.garveto.jinyong.activity.comic.manager.ComicManager;
import com.garveto.jinyong.activity.comic.manager.TaskManager;
import com.garveto.jinyong.activity.comic.saf.DocumentFile;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.repository.ComicRepository;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import io.reactivex.disposables.CompositeDisposable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads comic chapters: for each task it asks the server for the chapter's page addresses,
 * then saves every page into the chapter's folder of the comic storage (see Download), skipping
 * pages already saved. Progress is written to the task's row and, like every state change, posted
 * on RxBus on the main thread: event 21 (state, task id) and event 22 (task, progress, max).
 * States: 0 finished, 1 paused, 2 fetching the page list, 3 downloading, 4 waiting, 5 failed.
 * Tasks come in through buildIntent or the binder's addTasks; the service stops itself when none
 * is left.
 */
public class DownloadService extends Service {

    private static final String EXTRA_TASK = "cimoc.intent.extra.EXTRA_TASK";
    /**
     * At most two chapters download at once; further workers wait in the executor's queue and stay
     * reported as waiting (state 4).
     */
    private static final int THREADS = 2;

    public static final int STATE_FINISH = 0;
    public static final int STATE_PAUSE = 1;
    public static final int STATE_PARSE = 2;
    public static final int STATE_DOING = 3;
    public static final int STATE_WAIT = 4;
    public static final int STATE_ERROR = 5;

    private final DownloadBinder binder = new DownloadBinder();
    /**
     * Holds the queued and running workers; a task id appears here exactly while it counts as
     * busy, which is how addTasks rejects duplicates.
     */
    private final Map<Long, Worker> workers = new HashMap<>();
    /**
     * Events from worker threads are posted through this handler so that bus subscribers get them
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private OkHttpClient client;
    private ContentResolver resolver;

    public static Intent buildIntent(Context context, ArrayList<Task> tasks) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putParcelableArrayListExtra(EXTRA_TASK, tasks);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The pool lives as long as the service; onDestroy's shutdownNow interrupts any worker
        // still running.
        executor = Executors.newFixedThreadPool(THREADS);
        client = new OkHttpClient();
        resolver = getContentResolver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            List<Task> tasks = intent.getParcelableArrayListExtra(EXTRA_TASK);
            if (tasks != null) {
                addTasks(tasks);
            }
        }
        // The service is not recreated after the system kills it, so unfinished tasks must be
        // queued again by the caller.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    public class DownloadBinder extends Binder {

        /** The service, which queues and cancels the downloads. */
        public DownloadService getTaskManager() {
            return DownloadService.this;
        }
    }

    /**
     * Queues the stored tasks (with an id) that are neither finished nor queued yet. Tasks queued
     * through the binder also start the service, so they go on once the screen unbinds.
     */
    public synchronized void addTasks(List<Task> tasks) {
        for (Task task : tasks) {
            Long id = task.getId();
            // A task without a row id, already finished, or already queued (also a second copy of
            // it in the same list) is skipped.
            if (id == null || task.isFinish() || workers.containsKey(id)) {
                continue;
            }
            // Posted before submitting, so this WAIT event is always queued on the main handler
            // ahead of the worker's first event.
            postState(STATE_WAIT, id);
            Worker worker = new Worker(task);
            workers.put(id, worker);
            // The future is stored while the lock is held; cancel is synchronized too, so it never
            // sees a null future.
            worker.future = executor.submit(worker);
        }
        // The check covers workers queued earlier as well, so a call that adds nothing keeps the
        // service alive while older downloads run.
        if (workers.isEmpty()) {
            stopSelf();
        } else {
            startService(new Intent(this, DownloadService.class));
        }
    }

    /** Stops the task's download; what is saved so far stays, and the task is reported paused. */
    public synchronized void cancel(long taskId) {
        Worker worker = workers.remove(taskId);
        if (worker != null) {
            // The flag is set before the interrupt so that the worker's loop stops and its catch
            // does not report the interrupted call as an error.
            worker.cancelled = true;
            worker.future.cancel(true);
            postState(STATE_PAUSE, taskId);
            stopIfIdle();
        }
    }

    private synchronized void finished(Worker worker) {
        // A task cancelled and queued again meanwhile has a new worker, which stays.
        if (workers.get(worker.task.getId()) == worker) {
            workers.remove(worker.task.getId());
        }
        stopIfIdle();
    }

    private void stopIfIdle() {
        if (workers.isEmpty()) {
            stopSelf();
        }
    }

    private void postState(int state, long taskId) {
        // Event 21 carries the state first and the task id second.
        post(new RxEvent(21, state, taskId));
    }

    private void post(final RxEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RxBus.getInstance().post(event);
            }
        });
    }

    private class Worker implements Runnable {

        final Task task;
        Future<?> future;
        volatile boolean cancelled;

        Worker(Task task) {
            this.task = task;
        }

        @Override
        public void run() {
            long id = task.getId();
            try {
                postState(STATE_PARSE, id);
                Comic comic = ComicManager.getInstance().load(task.getKey());
                if (comic == null) {
                    throw new IOException("no comic " + task.getKey());
                }
                // blockingFirst holds the worker thread until the server answers; any error it
                // throws lands in the catch below and marks the task failed.
                List<ChapterImage> pages = new ComicRepository(ApiClient.getInstance(), new CompositeDisposable())
                        .getChapterPages(task.getPath(), task.getKey())
                        .blockingFirst();
                DocumentFile dir = Download.createChapterDir(MyApplication.getInstance().getComicStorage(),
                        comic.getTitle(), task.getPath());
                if (dir == null) {
                    throw new IOException("cannot create the folder of " + task.getPath());
                }

                // Progress starts at 0 on every run, even when earlier runs saved pages; skipped
                // pages still count below.
                int max = pages.size();
                int progress = 0;
                task.setMax(max);
                task.setProgress(progress);
                TaskManager.getInstance().update(task);
                postState(STATE_DOING, id);
                postProgress(progress, max);

                for (ChapterImage page : pages) {
                    // Cancellation is seen only between pages, apart from the interrupt of a call
                    // in progress.
                    if (cancelled) {
                        return;
                    }
                    // Example: page 7 at ".../a.PNG?x=1" becomes "007.png", so a page saved by an
                    // earlier run is found by the same name and not fetched again.
                    String name = Download.buildFileName(page.getNum(), page.getUrl());
                    if (dir.findFile(name) == null) {
                        savePage(dir, name, page.getUrl());
                    }
                    progress++;
                    task.setProgress(progress);
                    TaskManager.getInstance().update(task);
                    postProgress(progress, max);
                }
                postState(STATE_FINISH, id);
            } catch (Exception e) {
                // A cancelled task was already reported paused.
                if (!cancelled) {
                    e.printStackTrace();
                    postState(STATE_ERROR, id);
                }
            } finally {
                // Runs on every exit, including the early return after a cancel, so the map never
                // keeps a dead worker.
                finished(this);
            }
        }

        private void postProgress(int progress, int max) {
            // A fresh copy is posted so that main-thread subscribers see the values of this moment
            // while the worker keeps changing its task.
            Task copy = new Task(task.getId(), task.getKey(), task.getPath(), task.getTitle(), progress, max);
            post(new RxEvent(22, copy, progress, max));
        }

        /** Saves one page; a page left half written is deleted again. */
        private void savePage(DocumentFile dir, String name, String url) throws IOException {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                ResponseBody body = response.body();
                // A non-success status or missing body fails the whole task; pages already saved
                // stay for the next run.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                DocumentFile file = dir.createFile(name);
                if (file == null) {
                    throw new IOException("cannot create " + name);
                }
                try {
                    InputStream in = body.byteStream();
                    OutputStream out = file.openOutputStream(resolver);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    // The partial file is removed so that the next run's name check does not take
                    // it for a saved page.
                    file.delete();
                    throw e;
                }
            } finally {
                // Closing the response also closes the body stream read above.
                response.close();
            }
        }
    }
}
