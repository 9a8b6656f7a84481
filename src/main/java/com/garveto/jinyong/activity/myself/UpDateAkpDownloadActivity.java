/*
 * Downloads an update APK from the URL in the "apkurl" extra into a temp folder of the disk cache,
 * then hands it to the system installer. getApkMemorySizeThread asks for the file size, pre-sizes
 * the local file and splits it into MAX_THREAD_COUNT byte ranges. Each range is fetched by a
 * DownLoadThread with a Range request and written at its offset, with progress posted to the bar
 * through runOnUiThread. The ok button pauses and resumes the worker through its lock, and cancel
 * and onDestroy stop it. A finished download clears the stored resume offset and starts the
 * install.
 */
package com.garveto.jinyong.activity.myself;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.helper.SPUtils;
import com.lzy.okhttpserver.FileHelper;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Response;

/**
 * @descripiont apk下载页面
 */
public class UpDateAkpDownloadActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_cancle)
    TextView tv_cancle;
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;
    @ViewInject(R.id.progressBar)
    ProgressBar pd;
    String url;
    /**
     * With 1 the whole file is one range, and downLoadThread is the only worker.
     */
    private static final int MAX_THREAD_COUNT = 1;
    DownLoadThread downLoadThread;
    getApkMemorySizeThread thread;
    SPUtils spUtils;//断点位置

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_update_apk;
    }

    @Override
    public void setTitleBar() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mkdir creates only the last folder, so this relies on the disk cache folder already
        // existing. Both threads write into this temp folder.
        String savePath = FileHelper.getDiskCacheDir(this) + "/temp";
        File saveDir = new File(savePath);
        if (!saveDir.exists()) {
            //不存在保存目录，则创建目录
            saveDir.mkdir();
        }
        url = getIntent().getStringExtra("apkurl");
        // On the first call thread is null, so this starts the size thread, which then starts the
        // download.
        clickUnLoad();
        tv_ok.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        spUtils=SPUtils.getInstance(mContext,DownLoadApkLastPosition);
    }

    /**
     * 启动或继续下载
     */
    public void clickUnLoad() {
        // thread stays set after the first start, so later calls only wake a paused download and
        // do not fetch the size again.
        if (thread == null) {
            thread = new getApkMemorySizeThread();
            thread.start();
        } else {
            if (downLoadThread != null)
                downLoadThread.onResume();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // A worker paused in wait() is WAITING, not RUNNABLE, so the next tap takes the
                // else branch and resumes it.
                if (downLoadThread != null && downLoadThread.getState() == Thread.State.RUNNABLE) {
                    pauseThread();
                    tv_ok.setText("继续下载");
                } else {
                    clickUnLoad();
                    tv_ok.setText("暂停下载");
                }
                break;
            case R.id.tv_cancle:
                // The download is stopped before closing so the worker neither keeps writing nor
                // opens the installer.
                topThread();
                finish();
                break;
        }

    }

    public String getUrlPath() {
        return url;
    }


    private volatile boolean stopFlag1 = false;
    String DownLoadApkLastPosition = "DownLoadApkLastPosition";

    /**
     * apk大小获取
     */
    class getApkMemorySizeThread extends Thread {
        //获取文件大小
        @Override
        public void run() {
            Response response_ = null;
            try {
                response_ = OkHttpUtils.get(getUrlPath()).execute();//GET

                Thread.sleep(100);
                Log.e("getResponseCode", "" + response_.code());
                if (response_.code() == 200) {
                    //1.创建本地文件
                    int filesiz = (int) response_.body().contentLength();
                    File file = new File(FileHelper.getDiskCacheDir(UpDateAkpDownloadActivity.this) + "/temp", getFileName(getUrlPath()));//创建本地文件

                    RandomAccessFile raf = new RandomAccessFile(file, "rw");//读写方式打开
                    try {
                        // Sizing the file up front lets a worker move to its offset and write
                        // there, even when it resumes partway.
                        raf.setLength(filesiz);
                    } finally {
                        raf.close();
                    }

                    //2.计算每个线程下载的区间
                    int blocksize = filesiz / MAX_THREAD_COUNT;//计算每个线程区域
                    //3.开启多个线程下载
                    for (int i = 0; i < MAX_THREAD_COUNT; i++) {
                        // Each start overwrites downLoadThread, so pause, resume and cancel reach
                        // only the last worker started.
                        downLoadThread = new DownLoadThread(i, i * blocksize, (i + 1) * blocksize - 1);
                        downLoadThread.start();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (response_ != null) {
                    response_.body().close();
                }
            }
        }

        public boolean isStopFlag() {
            return stopFlag;
        }

        public void setStopFlag(boolean stopFlag) {
            this.stopFlag = stopFlag;
        }

        private volatile boolean stopFlag = false;
    }

    class DownLoadThread extends Thread {
        int mEndPosition;
        int mStartPosition;
        int mLastPosition;
        private Object mPauseLock;
        int mThreadIndex;

        public DownLoadThread(int threadIndex, int startPosition, int endPosition) {
            mStartPosition = startPosition;
            mEndPosition = endPosition;
            mThreadIndex = threadIndex;
            mLastPosition = startPosition;
            mPauseLock = new Object();
            stopFlag = false;
        }

        /**
         * The flag is read after each written chunk, so a pause takes hold only once the current
         * read of up to 8 KiB is done.
         */
        public void onPause() {
            synchronized (mPauseLock) {
                stopFlag = true;
            }
        }

        /**
         * notifyAll wakes the worker blocked in mPauseLock.wait() so it goes on with the next
         * chunk.
         */
        public void onResume() {
            synchronized (mPauseLock) {
                stopFlag = false;
                mPauseLock.notifyAll();
            }
        }
        private volatile boolean stopFlag = false;

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The maximum is end minus start, 999 in the 1000-byte example, so progress
                    // counts within this range.
                    pd.setMax(mEndPosition - mStartPosition);
                }
            });

            Response re_ = null;
            RandomAccessFile raf = null;
            boolean completed = false;
            try {
                // Resumes from the stored offset, or from 0 when none is stored. That value, not
                // mStartPosition, becomes the first byte requested.
                mLastPosition = spUtils.getInt(DownLoadApkLastPosition, 0);
                re_ = OkHttpUtils.get(getUrlPath()).headers("RANGE", "bytes=" + mLastPosition  + "-" + mEndPosition).execute();
                // 206 means the server honoured the range. Any other code writes nothing and
                // leaves completed false, so no install starts.
                if (re_.code() == 206) {
                    InputStream is = re_.body().byteStream();
                    File file = new File(FileHelper.getDiskCacheDir(UpDateAkpDownloadActivity.this) + "/temp", getFileName(getUrlPath()));//创建本地文件
                    raf = new RandomAccessFile(file, "rw");//读写方式打开
                    // Moves the file pointer to the resume offset so each byte lands where it sits
                    // in the APK.
                    raf.skipBytes(mLastPosition);
                    byte[] bytesBuffer = new byte[1024 * 8];
                    int len;
                    InputStream in = new BufferedInputStream(is, 8 * 1024);
                    while ((len = in.read(bytesBuffer, 0, bytesBuffer.length)) > 0) {
                        raf.write(bytesBuffer, 0, len);
                        mLastPosition = mLastPosition + len;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.setProgress(mLastPosition - mStartPosition);
                            }
                        });
                        synchronized (mPauseLock) {
                            if (stopFlag) {
                                try {
                                    // topThread interrupts a waiting worker, and the exception
                                    // breaks out of the copy loop.
                                    mPauseLock.wait();
                                } catch (Exception e) {
                                    Log.v("thread", "fails");
                                    break;
                                }
                            }
                        }
                    }
                    raf.close();
                    completed = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (re_ != null) {
                    re_.body().close();
                }
                // The installer opens only when the copy finished and the worker was not stopped.
                // topThread sets the flag before interrupting, so a cancelled download never
                // installs.
                if (!stopFlag && completed) {
                    for (int i = 0; i < MAX_THREAD_COUNT; i++) {
                        // Clearing the offset makes the next download start at byte 0; with one
                        // thread this body runs once.
                        spUtils.remove(DownLoadApkLastPosition);
                        File updateFile = new File(FileHelper.getDiskCacheDir(UpDateAkpDownloadActivity.this) + "/temp", getFileName(getUrlPath()));
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uriForFile;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uriForFile = FileProvider.getUriForFile(UpDateAkpDownloadActivity.this,
                                    getPackageName() + ".update.fileprovider", updateFile);
                            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            uriForFile = Uri.fromFile(updateFile);
                        }
                        // This MIME type makes ACTION_VIEW open the package installer.
                        it.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                        startActivity(it);//下载完毕，调用系统安装
                        finish();
                    }
                }

            }
        }

        public boolean isStopFlag() {
            return stopFlag;
        }

        public void setStopFlag(boolean stopFlag) {
            this.stopFlag = stopFlag;
        }
    }

    public String getFileName(String urlPath) {
        // Keeps the text after the last '/', so "dl/app.apk" gives "app.apk". With no '/' the
        // whole string comes back.
        return urlPath.substring(urlPath.lastIndexOf("/") + 1);
    }

    private File getRecordFile(int threadId, String urlPath) {
        // Drops the extension and adds the thread id, so "dl/app.apk" with id 0 gives
        // "dl/app#0.txt" under the temp folder. The path must contain a '.', or substring throws.
        String fileName = urlPath.substring(0, urlPath.lastIndexOf("."));
        return new File(FileHelper.getDiskCacheDir(this) + "/temp", fileName + "#" + threadId + ".txt");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topThread();
    }

    private void pauseThread() {
        if (downLoadThread != null) {
            downLoadThread.onPause();
        }
    }

    private void topThread() {
        if (downLoadThread != null) {
            // The flag is set before the interrupt so the worker, once freed from wait(), skips
            // the install step.
            downLoadThread.onPause();
            downLoadThread.interrupt();
        }
    }
}
