/* Stand-in for okhttpserver's DownloadManager (not served by any registry), written for this project from its callers. */
package com.lzy.okhttpserver.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.lzy.okhttpserver.StorageUtils;
import com.lzy.okhttpserver.download.entity.DownloadBookTo;
import com.lzy.okhttpserver.download.entity.DownloadEBookTo;
import com.lzy.okhttpserver.listener.DownloadListener;

import java.io.File;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import download.db.DownloadBook;
import download.db.DownloadBookDao;
import download.db.DownloadDao;
import download.db.DownloadEBook;
import download.db.DownloadEBookDao;
import download.db.DownloadInfo;
import download.db.SectionEntity;

/**
 * The download queue. Every download is a download.db.DownloadInfo keyed by its url (as queued,
 * i.e. DES-encrypted), stored in DatabaseHelper's DownloadInfo table together with its
 * DownloadBook and SectionEntity (book and music sections) or its DownloadEBook (ebooks). The
 * queued DownloadBookTo / DownloadEBookTo is kept on the info as its chunk / file entity. The
 * stored list is loaded on first use; downloads that were running then are shown as paused.
 * Listener calls come on the main thread.
 */
public class DownloadManager {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private static DownloadManager instance;

    private final List<DownloadInfo> tasks = new CopyOnWriteArrayList<>();
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String targetFolder;
    private final DownloadDao downloadDao;
    private Dao<DownloadInfo, Integer> infoDao;
    private final DownloadBookDao bookDao;
    private Dao<SectionEntity, String> sectionDao;
    private final DownloadEBookDao ebookDao;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadManager(Context context) {
        targetFolder = StorageUtils.getFilesDirPath(context) + File.separator + "download";
        downloadDao = new DownloadDao(context);
        bookDao = new DownloadBookDao(context);
        ebookDao = new DownloadEBookDao(context);
        try {
            infoDao = DatabaseHelper.getHelper(context).getDao(DownloadInfo.class);
            sectionDao = DatabaseHelper.getHelper(context).getDao(SectionEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        List<DownloadInfo> stored = downloadDao.queryAll();
        if (stored != null) {
            Collections.sort(stored);
            for (DownloadInfo info : stored) {
                int state = info.getState();
                if (state == NONE || state == WAITING || state == DOWNLOADING) {
                    info.setState(PAUSE);
                    info.setNetworkSpeed(0);
                    downloadDao.update(info);
                }
                tasks.add(info);
            }
        }
    }

    /** The live list, oldest first; read it, don't change it. */
    public List<DownloadInfo> getAllTask() {
        return tasks;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    private DownloadInfo findTask(String url) {
        if (url == null) {
            return null;
        }
        for (DownloadInfo info : tasks) {
            if (url.equals(info.getUrl())) {
                return info;
            }
        }
        return null;
    }

    // ---- adding ----

    /**
     * Queues a book or music section. If the url is queued already, the listener (when given)
     * replaces the old one and a stopped download goes on.
     */
    public void addDownloadBookTask(String url, DownloadListener listener, DownloadBookTo to) {
        DownloadInfo info = findTask(url);
        if (info == null) {
            info = newInfo(url, to != null ? to.getFileName() : null,
                    to != null && to.getDownload_type() != null ? to.getDownload_type() : "book");
            if (to != null) {
                DownloadBook book = saveBook(to);
                info.setBook(book);
                info.setSection(saveSection(url, to, book));
            }
            info.setChunkEntity(to);
            queue(info, listener);
        } else {
            if (to != null) {
                info.setChunkEntity(to);
            }
            resume(info, listener);
        }
    }

    /** Queues an ebook; an already queued url is handled as in addDownloadBookTask. */
    public void addDownloadEBookTask(String url, DownloadListener listener, DownloadEBookTo to) {
        DownloadInfo info = findTask(url);
        if (info == null) {
            info = newInfo(url, to != null ? to.getFileName() : null,
                    to != null && to.getDownload_type() != null ? to.getDownload_type() : "ebook");
            if (to != null) {
                info.setEbook(saveEBook(to));
            }
            info.setFileEntity(to);
            queue(info, listener);
        } else {
            if (to != null) {
                info.setFileEntity(to);
            }
            resume(info, listener);
        }
    }

    private DownloadInfo newInfo(String url, String fileName, String type) {
        if (fileName == null || fileName.length() == 0) {
            fileName = Integer.toHexString(url.hashCode());
        }
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setTargetFolder(targetFolder);
        info.setFileName(fileName);
        info.setTargetPath(targetFolder + File.separator + fileName);
        info.setDownloadType(type);
        info.setState(NONE);
        return info;
    }

    private DownloadBook saveBook(DownloadBookTo to) {
        String uid = to.getBookId();
        DownloadBook book = uid != null ? bookDao.queryByBookUid(uid) : null;
        if (book == null) {
            book = new DownloadBook();
            book.setBookUid(uid);
        }
        book.setBookId(toInt(uid));
        book.setBookTitle(to.getBookTitle());
        book.setBookCover(to.getBookCover());
        book.setSectionCount(to.getCountofsections());
        book.setTotalFileSize(to.getTotalfilesize());
        if (uid != null) {
            bookDao.createBook(book);
        }
        return book;
    }

    private SectionEntity saveSection(String url, DownloadBookTo to, DownloadBook book) {
        String uid = to.getSectionId();
        SectionEntity section = new SectionEntity();
        section.setSectionId(uid);
        section.setTitle(to.getSectionTitle());
        section.setNumber(to.getNumber());
        section.setFree(to.isfree());
        section.setFileUrl(url);
        section.setBook(book.getBookUid() != null ? book : null);
        if (uid != null) {
            try {
                sectionDao.createOrUpdate(section);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return section;
    }

    private DownloadEBook saveEBook(DownloadEBookTo to) {
        String uid = to.getBookUid() != null ? to.getBookUid() : to.getBookId();
        DownloadEBook ebook = new DownloadEBook();
        ebook.setBookUid(uid);
        ebook.setBookId(toLong(to.getBookId()));
        ebook.setBookTitle(to.getBookTitle());
        ebook.setBookCover(to.getBookCover());
        ebook.setTotalFileSize((int) to.getTotalfilesize());
        if (uid != null) {
            ebookDao.createEBook(ebook);
        }
        return ebook;
    }

    private void queue(DownloadInfo info, DownloadListener listener) {
        info.setListener(listener);
        try {
            infoDao.create(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        tasks.add(info);
        start(info);
    }

    /** A finished download with its file in place is left alone; anything stopped goes on. */
    private void resume(DownloadInfo info, DownloadListener listener) {
        if (listener != null) {
            info.setListener(listener);
        }
        int state = info.getState();
        if (state == WAITING || state == DOWNLOADING) {
            return;
        }
        if (state == FINISH && info.getTargetPath() != null && new File(info.getTargetPath()).exists()) {
            postFinish(info);
            return;
        }
        start(info);
    }

    private void start(DownloadInfo info) {
        // Rows kept from older versions may lack the file fields.
        if (info.getFileName() == null || info.getFileName().length() == 0) {
            info.setFileName(Integer.toHexString(info.getUrl().hashCode()));
        }
        if (info.getTargetFolder() == null) {
            info.setTargetFolder(targetFolder);
        }
        if (info.getTargetPath() == null) {
            info.setTargetPath(info.getTargetFolder() + File.separator + info.getFileName());
        }
        DownloadTask task = new DownloadTask(this, info);
        info.setTask(task);
        info.setState(WAITING);
        info.setNetworkSpeed(0);
        save(info);
        postProgress(info);
        threadPool.execute(task);
    }

    // ---- restart, pause ----

    /** Starts the download again from the first byte. */
    public void restartBookTask(String url, DownloadBookTo to) {
        DownloadInfo info = findTask(url);
        if (info == null) {
            addDownloadBookTask(url, null, to);
            return;
        }
        if (to != null) {
            info.setChunkEntity(to);
        }
        restart(info);
    }

    public void restartEBookTask(String url, DownloadEBookTo to) {
        DownloadInfo info = findTask(url);
        if (info == null) {
            addDownloadEBookTask(url, null, to);
            return;
        }
        if (to != null) {
            info.setFileEntity(to);
        }
        restart(info);
    }

    private void restart(DownloadInfo info) {
        stopTask(info);
        if (info.getTargetPath() != null) {
            DownloadTask.partFile(info).delete();
            new File(info.getTargetPath()).delete();
        }
        info.setDownloadLength(0);
        info.setTotalLength(0);
        info.setProgress(0);
        start(info);
    }

    public void pauseBookTask(String url) {
        DownloadInfo info = findTask(url);
        if (info != null) {
            pause(info);
        }
    }

    public void pauseAllBookTask() {
        for (DownloadInfo info : tasks) {
            if (!isEBook(info)) {
                pause(info);
            }
        }
    }

    /** Puts every stopped book or music download back in the queue. */
    public void startAllBookTask() {
        for (DownloadInfo info : tasks) {
            int state = info.getState();
            if (!isEBook(info) && (state == NONE || state == PAUSE || state == ERROR)) {
                start(info);
            }
        }
    }

    private void pause(DownloadInfo info) {
        int state = info.getState();
        if (state != WAITING && state != DOWNLOADING) {
            return;
        }
        stopTask(info);
        info.setState(PAUSE);
        info.setNetworkSpeed(0);
        save(info);
        postProgress(info);
    }

    private void stopTask(DownloadInfo info) {
        DownloadTask task = info.getTask();
        if (task != null) {
            task.stop();
            threadPool.remove(task);
            info.setTask(null);
        }
    }

    // ---- removing ----

    /** Removes an ebook or a section download, whichever the url is. */
    public void removeTask(String url) {
        DownloadInfo info = findTask(url);
        if (info == null) {
            return;
        }
        if (isEBook(info)) {
            removeEBookTask(url);
        } else {
            removeBookTask(url);
        }
    }

    /**
     * Stops and forgets a section download and deletes its files and its section record; the
     * book record goes with its last section.
     */
    public void removeBookTask(String url) {
        DownloadInfo info = remove(url);
        if (info == null) {
            return;
        }
        SectionEntity section = info.getSection();
        if (section != null && section.getKey() != null) {
            try {
                sectionDao.deleteById(section.getKey());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        DownloadBook book = info.getBook();
        if (book != null && book.getBookUid() != null) {
            for (DownloadInfo other : tasks) {
                DownloadBook otherBook = other.getBook();
                if (otherBook != null && book.getBookUid().equals(otherBook.getBookUid())) {
                    return;
                }
            }
            bookDao.deleteByBookUid(book.getBookUid());
        }
    }

    public void removeAllBookTask() {
        for (DownloadInfo info : tasks) {
            if (!isEBook(info)) {
                removeBookTask(info.getUrl());
            }
        }
    }

    /** Stops and forgets an ebook download and deletes its file and its ebook record. */
    public void removeEBookTask(String url) {
        DownloadInfo info = remove(url);
        if (info == null) {
            return;
        }
        DownloadEBook ebook = info.getEbook();
        if (ebook != null && ebook.getBookUid() != null) {
            ebookDao.deleteByBookUid(ebook.getBookUid());
        }
    }

    private DownloadInfo remove(String url) {
        DownloadInfo info = findTask(url);
        if (info == null) {
            return null;
        }
        stopTask(info);
        tasks.remove(info);
        try {
            infoDao.delete(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (info.getTargetPath() != null) {
            DownloadTask.partFile(info).delete();
            new File(info.getTargetPath()).delete();
        }
        info.setListener(null);
        return info;
    }

    private static boolean isEBook(DownloadInfo info) {
        return info.getEbook() != null || "ebook".equals(info.getDownloadType());
    }

    private static int toInt(String s) {
        try {
            return s != null ? Integer.parseInt(s) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long toLong(String s) {
        try {
            return s != null ? Long.parseLong(s) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- called by DownloadTask ----

    void save(DownloadInfo info) {
        if (tasks.contains(info)) {
            downloadDao.update(info);
        }
    }

    void postProgress(final DownloadInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = info.getListener();
                if (listener != null) {
                    listener.onProgress(info);
                }
            }
        });
    }

    void postFinish(final DownloadInfo info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = info.getListener();
                if (listener != null) {
                    listener.onProgress(info);
                    listener.onFinish(info);
                }
            }
        });
    }

    void postError(final DownloadInfo info, final String msg, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = info.getListener();
                if (listener != null) {
                    // okhttpserver reports the progress before the error, as before a finish.
                    listener.onProgress(info);
                    listener.onError(info, msg, e);
                }
            }
        });
    }
}
