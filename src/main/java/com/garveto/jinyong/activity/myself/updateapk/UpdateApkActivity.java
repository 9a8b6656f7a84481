/*
 * Runs one update download inside a screen. initData builds the target file from the version extra
 * and starts a DownloadTask on it. As that task's DownloadListener, the activity then gets its
 * progress, success, failure, pause and cancel callbacks. The downloadTask field is the shared
 * state: each ending callback clears it, and the buttons and onDestroy branch on whether it is
 * null. On success the finished file goes to the package installer through a FileProvider content
 * uri, and the screen closes.
 */
package com.garveto.jinyong.activity.myself.updateapk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseActivity;

import java.io.File;

/**
 * Downloads the new package named by the "apkname" extra (the version) from the "apkurl" extra and
 * hands it to the system installer when done. The first button pauses and continues, the second
 * cancels; leaving the screen pauses, and a later download of the same version continues the file.
 */
public class UpdateApkActivity extends BaseActivity implements DownloadListener, View.OnClickListener {

    TextView pauseButton;
    TextView cancelButton;
    ProgressBar progressBar;

    private String apkUrl;
    private File apkFile;
    /**
     * The task now running, or null once it has paused, failed, been canceled or finished;
     * startDownload makes a fresh task each time and never restarts an old one.
     */
    private DownloadTask downloadTask;

    @Override
    public int getLayoutId2() {
        return R.layout.activity_update_apk;
    }

    @Override
    public void initViews() {
        pauseButton = (TextView) findViewById(R.id.tv_ok);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String apkName = getIntent().getStringExtra("apkname");
        apkUrl = getIntent().getStringExtra("apkurl");
        // The name carries the version, e.g. version 3.2 gives jinyong_3.2.apk in the cache
        // directory, so files of different versions never share a name.
        apkFile = new File(getCacheDir(), "jinyong_" + apkName + ".apk");
        startDownload();
    }

    @Override
    public void initListeners() {
        pauseButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void startDownload() {
        downloadTask = new DownloadTask(this, apkFile);
        downloadTask.execute(apkUrl);
        pauseButton.setText(R.string.update_apk_pause);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // A running task is only asked to pause; the label turns to continue when onPaused
                // arrives, and the next tap, finding the field null, starts a new task on the same
                // file.
                if (downloadTask != null) {
                    downloadTask.pauseDownload();
                } else {
                    startDownload();
                }
                break;
            case R.id.tv_cancle:
                // With no task running, the partial file is deleted here directly before the
                // screen closes.
                if (downloadTask != null) {
                    downloadTask.cancelDownload();
                } else {
                    apkFile.delete();
                }
                finish();
                break;
        }
    }

    @Override
    public void onProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onSuccess() {
        downloadTask = null;
        progressBar.setProgress(100);
        // The authority must match a FileProvider declared with this suffix, or getUriForFile
        // throws; the read-permission flag below lets the installer open this content uri.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".update.fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailed() {
        // Clearing the field makes the next tap on the first button start a new download instead
        // of pausing a task that has ended.
        downloadTask = null;
        pauseButton.setText(R.string.update_apk_continue);
        ToastUtils.showToastResource(this, R.string.update_apk_failed);
    }

    @Override
    public void onPaused() {
        downloadTask = null;
        pauseButton.setText(R.string.update_apk_continue);
    }

    @Override
    public void onCanceled() {
        downloadTask = null;
    }

    @Override
    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pausing rather than canceling keeps the partial file on disk.
        if (downloadTask != null) {
            downloadTask.pauseDownload();
        }
    }
}
