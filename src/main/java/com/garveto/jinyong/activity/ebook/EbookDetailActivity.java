/*
 * Shows one ebook's details, fetched by the id in the intent, and lets a logged-in user buy the
 * book or one of its packages and open a purchased book in FBReader. initialize sets up the
 * package grid and a horizontal progress dialog, then requests the details. The success callback
 * fills the views and stores the parsed entity in bookDetials, which the read, buy and package
 * handlers read later. Reading passes the storage permission check, then either downloads (fetch
 * the URL, cache the cover, queue the task) or decrypts the saved file to a temporary epub and
 * launches the reader. A successful purchase requests the details again so the purchased flags
 * refresh.
 */
package com.garveto.jinyong.activity.ebook;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.adapter.EbookPackagesGridViewAdapter;
import com.garveto.jinyong.dao.FailureRequest;
import com.garveto.jinyong.entity.EbookDetailEntity;
import com.garveto.jinyong.helper.DownloadInfoHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.StringHelper;
import com.garveto.jinyong.listener.OnClickListener;
import com.garveto.jinyong.to.EbookPackageTo;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.GsonUtil;
import com.garveto.jinyong.utils.GsonUtil2;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.utils.PermissionSettingsHelper;
import com.garveto.jinyong.widget.GridViewNoScroll;
import com.lzy.okhttpserver.FileHelper;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import download.db.DownloadInfo;
import com.lzy.okhttpserver.download.entity.DownloadEBookTo;
import com.lzy.okhttpserver.listener.DownloadListener;
import com.garveto.jinyong.utils.DesUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.geometerplus.android.fbreader.FBReader;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * This annotation goes with EbookDetailActivityPermissionsDispatcher, which calls showDownLoad,
 * showDeniedDownLoad and showNeverAskForDownLoad from the same package, so those methods must not
 * be made private.
 */
@RuntimePermissions
public class EbookDetailActivity extends BaseActivity implements OnClickListener {

    @ViewInject(R.id.book_cover_image)
    private ImageView book_cover_image;
    @ViewInject(R.id.book_title)
    private TextView book_title;
    @ViewInject(R.id.details_more)
    private TextView details_more;
    @ViewInject(R.id.book_size)
    private TextView book_size;
    @ViewInject(R.id.book_pre_size)
    private TextView book_pre_size;
    @ViewInject(R.id.detail)
    private TextView detail;
    @ViewInject(R.id.book_price)
    private TextView book_price;
    @ViewInject(R.id.tv_ebook_details_buy)
    private TextView tv_ebook_details_buy;
    @ViewInject(R.id.tv_ebook_details_go_read)
    private TextView tv_ebook_details_go_read;
    @ViewInject(R.id.book_details_packages)//套餐容器
    private LinearLayout book_details_packages;
    @ViewInject(R.id.bg)
    private LinearLayout bg;
    @ViewInject(R.id.gridview_ebook_packages)
    private GridViewNoScroll gridview_ebook_packages;//套餐列表

    /**
     * Book id from the "id" extra, or -1 when the extra is absent; the detail, download, cover and
     * buy requests all take this value as it stands.
     */
    private int id;
    private String title;
    private String tag = EbookDetailActivity.class.getSimpleName();
    /**
     * Read once in initialize to start the "more" label selected, then cleared; nothing else reads
     * it.
     */
    private boolean isFirst = true;
    /**
     * Stays null until download(String, String) runs for the first time; the cancel button of the
     * progress dialog checks for null before it removes a task.
     */
    private DownloadManager downloadManager;
    private List<EbookPackageTo> packages;
    EbookPackagesGridViewAdapter adapter;
    DownloadEBookTo downloadEBookTo;
    /**
     * Null until the detail request succeeds. The read and buy listeners are attached only in that
     * success callback, and the package grid has no items before then, so their handlers can
     * dereference it.
     */
    EbookDetailEntity bookDetials;
    /**
     * Download address from the download-URL response. The cover callback in saveBookImage reads
     * it, so it has to be assigned before saveBookImage is called.
     */
    String ebook_url;
    /**
     * One dialog is used for the whole read flow: it is shown when reading starts, moved from 0 to
     * 100 by the download listener, and closed on finish, failure, decryption or destroy.
     */
    private ProgressDialog mDialog;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        title = getIntent().getStringExtra("title");
        id = getIntent().getIntExtra("id", -1);
        details_more.setSelected(isFirst);
        isFirst = false;
        setTitleText(title, R.color.font_0).showBackButton(1);
        packages = new ArrayList<EbookPackageTo>();
        // The adapter keeps this same list instance, so later updates must change its contents in
        // place and must not replace the field.
        adapter = new EbookPackagesGridViewAdapter(this, packages);
        adapter.setOnClickListener(this);
        gridview_ebook_packages.setAdapter(adapter);
        bg.setVisibility(View.GONE);
        // A determinate horizontal bar with max 100 lets the listener's percentage go straight
        // into setProgress.
        mDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        mDialog.setTitle(R.string.dialog_title);
        mDialog.setMessage("文件加载中,请稍后...");
        // Cancel looks up this book's unfinished download record and removes its task by URL.
        // Nothing is removed when there is no record or when no download has created a manager in
        // this activity.
        mDialog.setButton(DialogInterface.BUTTON1, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadInfo ebookUnfinnshInfo = DownloadInfoHelper.getEbookUnfinnshInfo(EbookDetailActivity.this, String.valueOf(id));
                if (ebookUnfinnshInfo != null) {
                    if (downloadManager != null) {
                        downloadManager.removeEBookTask(ebookUnfinnshInfo.getUrl());
                    }
                }
            }
        });
        mDialog.setIndeterminate(false);
        mDialog.setMax(100);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setCanceledOnTouchOutside(false);
        details_more.setOnClickListener(onClickDetials());
        // The details are requested after the adapter, list and dialog exist, because the success
        // callback writes into them.
        getData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        showPlayButton(R.drawable.ic_running_org);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_ebook_detail;
    }

    @Override
    public void setTitleBar() {
        // Reads the title extra directly and does not use the title field.
        setTitleText(getIntent().getStringExtra("title"), R.color.font_0).showBackButton(1);
        setTitleBarBackground(R.color.bar);
    }

    private void getData() {
        HttpHelper.getEbookDetail(id, getBookDetailsCallback());
    }


    /**
     * On success the JSON is parsed into bookDetials, a non-empty package list is copied into the
     * adapter's list (clear then addAll, so the shared reference stays), the read and buy
     * listeners are attached, and the buy button is set from the purchased flag.
     */
    private HttpHelper.Callback getBookDetailsCallback() {
        return new HttpHelper.Callback() {

            @Override
            public void onSuccess(int statusCode, String result) {
                bookDetials = new GsonUtil().parseJson(result, EbookDetailEntity.class);
                // A null or empty package list leaves the grid's visibility and its earlier
                // contents as they are.
                if (bookDetials.getPackages() != null && bookDetials.getPackages().size() > 0) {
                    // 套餐列表
                    gridview_ebook_packages.setVisibility(View.VISIBLE);
                    packages.clear();
                    packages.addAll(bookDetials.getPackages());
                    adapter.notifyDataSetChanged();
                }

                // 点击阅读
                tv_ebook_details_go_read.setOnClickListener(getGoReadlistener());
                // 点击购买
                tv_ebook_details_buy.setOnClickListener(gebuyListener());
                // A purchased book gets a disabled "bought" button. Otherwise the button is
                // enabled again, which matters when the details are reloaded after a purchase.
                if (bookDetials.isHas_purchased()) {
                    tv_ebook_details_buy.setText(getString(R.string.has_buy));
                    tv_ebook_details_buy.setEnabled(false);
                } else {
                    tv_ebook_details_buy.setEnabled(true);
                    tv_ebook_details_buy.setText(getString(R.string.buys));
                }
                ImageLoaderUtils.display(EbookDetailActivity.this, book_cover_image, bookDetials.getCover());
                book_title.setText(bookDetials.getTitle());
                book_size.setText(StringHelper.format2MiB(bookDetials.getFile_size()) + "");
                book_price.setText(bookDetials.getPrice() + "");
                detail.setText(bookDetials.getDetail());

            }

            @Override
            public void onFailure(int statusCode, String result) {
                // A failure body that does not parse is treated as a lost connection; a parsed one
                // shows the server's message.
                FailureRequest request = new GsonUtil2().parseJson(result, FailureRequest.class);
                if (request == null) {
                    /** if the network go out,the json is null */
                    Toast.makeText(EbookDetailActivity.this, R.string.net_go_out, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EbookDetailActivity.this, request.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * First step of a download: it asks for the file address, stores it in ebook_url, then passes
     * the cover URL to saveBookImage, which goes on to download(url, coverPath).
     */
    private void download() {
        HttpHelper.getDownload2("ebook", id, new HttpHelper.Callback() {

            @Override
            public void onSuccess(int statusCode, String result) {
                // Any exception here, a malformed JSON body included, closes the dialog and shows
                // the load-failure toast.
                try {
                    JSONObject object = new JSONObject(result);
                    ebook_url = object.optString("url");
                    saveBookImage(bookDetials.getCover(), id);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    Toast.makeText(EbookDetailActivity.this, "文件加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String result) {
                try {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // Shows the raw error JSON as text. If the body is not JSON the dialog is
                    // still closed, but no toast is shown.
                    Toast.makeText(EbookDetailActivity.this, new JSONObject(result).toString(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Caches the cover as <id>_ebook.png in the directory from FileHelper.getDiskFileDir and
     * downloads it only when that file is absent; id 12 gives 12_ebook.png. Both branches then
     * start the book download with the local cover path.
     */
    public void saveBookImage(final String url, int id) {
        String coverFileName = id + "_ebook.png";
        String coverDir = FileHelper.getDiskFileDir(this) + File.separator;
        File coverFile = new File(coverDir + File.separator, coverFileName);
        if (!coverFile.exists()) {
            OkHttpUtils.get(url).execute(new FileCallback(coverDir + File.separator, coverFileName) {

                @Override
                public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
                    if (file.getAbsolutePath() != null) {
                        download(ebook_url, file.getAbsolutePath());
                    }
                }

            });

        } else {
            download(ebook_url, coverDir + "/" + coverFileName);
        }

    }

    /**
     * Passes the result on so the dispatcher can call showDownLoad or one of the denial handlers
     * for its request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EbookDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Builds the task record. The stored file name is the MD5 form of "ebook<bookId>.epub", so it
     * depends only on the book id. A record left in the error state is restarted with a new
     * listener. With any other state, or with no record, a new task is added, and the URL is first
     * passed through DesUtils.encrypt.
     */
    private void download(String url, String coverPath) {
        // The manager is kept in the field so the dialog's cancel button can reach it later.
        downloadManager = DownloadService.getDownloadManager(this);
        String plainFileName = "ebook" + bookDetials.getId() + ".epub";
        String fileName = StringHelper.formatMD5(plainFileName);
        downloadEBookTo = new DownloadEBookTo();
        downloadEBookTo.setBookCover(coverPath);
        downloadEBookTo.setBookTitle(bookDetials.getTitle());
        downloadEBookTo.setBookId(bookDetials.getId());
        downloadEBookTo.setTotalfilesize(bookDetials.getFile_size());
        downloadEBookTo.setFileName(fileName);
        downloadEBookTo.setDownload_type("ebook");

        DownloadInfo unfinishInfo = DownloadInfoHelper.getEbookUnfinnshInfo(this, String.valueOf(id));
        // state 5: the earlier download failed, restart it
        if (unfinishInfo != null && unfinishInfo.getState() == DownloadManager.ERROR) {
            unfinishInfo.setListener(getdownloadListener());
            downloadManager.restartEBookTask(unfinishInfo.getUrl(), downloadEBookTo);
        } else {
            downloadManager.addDownloadEBookTask(DesUtils.encrypt(url), getdownloadListener(), downloadEBookTo);
        }

    }

    /**
     * Reports download events to the dialog; onError writes the message to the log.
     */
    private DownloadListener getdownloadListener() {
        return new DownloadListener() {
            @Override
            public void onProgress(DownloadInfo downloadInfo) {

                // The fraction becomes a whole percentage by truncation: 0.376 gives 37.
                int progress = (int) (downloadInfo.getProgress() * 100);
                mDialog.setProgress(progress);
            }

            @Override
            public void onFinish(DownloadInfo downloadInfo) {
                mDialog.setProgress(100);
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // After onFinish the download record should exist, and go_read looks it up to open
                // the file.
                go_read();
                Toast.makeText(EbookDetailActivity.this, "加载完成", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
                LogUtil.e(tag, "DownloadListener ==== onerror === " + errorMsg);
            }
        };
    }

    /**
     * Runs when both storage permissions are held, either straight from the check or after the
     * user grants the request.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showDownLoad() {
        checkStoragePermissionSuccess();
    }

    /**
     * Called when the request is denied but the system would still show a rationale next time.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showDeniedDownLoad() {
        Toast.makeText(this, getString(R.string.denied_for_storage_permission), Toast.LENGTH_SHORT).show();

    }

    /**
     * Called when the denial counts as permanent. Confirm opens the app's settings page; the
     * cancel button has no listener.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showNeverAskForDownLoad() {
        AlertDialogUtil.showDialog2(this, getString(R.string.confirm), getString(R.string.cancel),
                getString(R.string.dialog_title), getString(R.string.go_setting_storage_permission),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new PermissionSettingsHelper(EbookDetailActivity.this).openAppSettings();
                    }
                }, null);
    }

    /**
     * Reading needs a login and a purchased book. Only then does the permission check run, and it
     * may show the system request first.
     */
    private View.OnClickListener getGoReadlistener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.checkLogin(EbookDetailActivity.this)) {
                    if (bookDetials.isHas_purchased()) {
                        // check showDownLoad_permission
                        EbookDetailActivityPermissionsDispatcher.showDownLoadWithPermissionCheck(EbookDetailActivity.this);
                    } else {
                        Toast.makeText(EbookDetailActivity.this, "未购买，请购买后开始阅读", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * The dialog is shown first so both branches can update and close it. A book not marked as
     * downloaded goes through the whole download chain; otherwise it is opened at once.
     */
    private void checkStoragePermissionSuccess() {
        mDialog.show();
        if (!DownloadInfoHelper.getEbookDownloaded(this, String.valueOf(id))) {
            download();
        } else {
            go_read();
        }
    }

    /**
     * Looks up the download record and decrypts its target file into
     * cache/ebooktemp/<bookId>temp.epub (book 42 gives 42temp.epub). When decryption completes it
     * closes the dialog and starts FBReader with the file path as data and the id as a long
     * "book_id" extra.
     */
    private void go_read() {
        mDialog.setProgress(100);
        DownloadInfo ebookDownloadInfo = DownloadInfoHelper.getEbookDownloadInfo(this, String.valueOf(id));
        if (ebookDownloadInfo != null) {
            File tempEbook = new File(getTempFile(), ebookDownloadInfo.getEbook().getBookId() + "temp.epub");
            FileHelper.decryption(new File(ebookDownloadInfo.getTargetPath()), tempEbook, new FileHelper.DecryptionListener() {
                @Override
                public void onDecryption(File file) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    Intent intent = new Intent(EbookDetailActivity.this, FBReader.class)
                            .setAction("android.fbreader.action.VIEW")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("book_id", (long) id);
                    intent.setData(Uri.parse(file.getAbsolutePath()));
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Creates the ebooktemp folder under the app cache when it is missing and returns it in both
     * cases.
     */
    public File getTempFile() {
        File tempFile = new File(getCacheDir().getAbsolutePath() + "/" + "ebooktemp");
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }
        return tempFile;
    }

    /**
     * A logged-in user who has not bought the book gets a confirm dialog with its title and price,
     * and confirming runs onBuyBook. A user who has bought it gets a toast.
     */
    @NonNull
    private View.OnClickListener gebuyListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (MyApplication.checkLogin(mContext)) {
                    if (!bookDetials.isHas_purchased()) {
                        String msg = getString(
                                R.string.dialog_buy_ebook,
                                bookDetials.getTitle(), bookDetials.getPrice());

					/* show the buy dialog */
                        AlertDialogUtil.showDialog(
                                EbookDetailActivity.this, getString(R.string.buys),
                                msg, onBuyBook(), null);
                    } else {
                        Toast.makeText(EbookDetailActivity.this, "少侠已经买过了哦~", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };
    }

    /**
     * Does the toggle in onPostExecute of an AsyncTask with no background work. This moves it to a
     * later pass of the main thread instead of running it inside the click.
     */
    @NonNull
    private View.OnClickListener onClickDetials() {
        return new View.OnClickListener() {
            public void onClick(final View view) {
                new AsyncTask<Void, Void, Void>() {
                    // The clicked view shadows the details_more field; initialize attaches this
                    // listener to that same label.
                    private TextView details_more = (TextView) view;

                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        int linesCount = detail.getLineCount();
                        // expanding is true while the label still reads "expand". That click
                        // expands the text, selects the view and switches the label to "collapse".
                        // For a 6-line detail, one click sets 6 lines and the next sets 2. Text of
                        // 2 lines or fewer is never resized.
                        boolean expanding = getString(R.string.label_expand_full_text).equals(details_more.getText().toString());
                        details_more.setSelected(expanding);
                        details_more.setText(expanding ? getString(R.string.label_collapse_full_text) : getString(R.string.label_expand_full_text));
                        if (linesCount > 2) {
                            detail.setLines(expanding ? linesCount : 2);
                        }
                    }

                    ;
                }.execute();
            }

            ;
        };
    }

    /**
     * Confirm handler that buys the whole book by the activity's id and reuses the shared purchase
     * callback.
     */
    private DialogInterface.OnClickListener onBuyBook() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpHelper.buy2("ebook", id, getBuyRequestCallBack());
            }
        };
    }

    /**
     * Used for both book and package purchases. On success the book button is set to bought at
     * once, and then the details are requested again so that the package flags and the read check
     * use fresh data.
     */
    private HttpHelper.Callback getBuyRequestCallBack() {
        return new HttpHelper.Callback() {
            @Override
            public void onSuccess(int statusCode, String result) {
                Toast.makeText(EbookDetailActivity.this, R.string.label_buy_success, Toast.LENGTH_SHORT).show();
                tv_ebook_details_buy.setText(R.string.has_buy);
                tv_ebook_details_buy.setEnabled(false);
                getData();
            }

            @Override
            public void onFailure(int statusCode, String result) {
                // This path parses with GsonUtil, while the detail failure handler uses GsonUtil2.
                // A null result still means the body could not be parsed.
                FailureRequest request = new GsonUtil().parseJson(result, FailureRequest.class);
                if (request == null) {
                    Toast.makeText(EbookDetailActivity.this, R.string.net_go_out, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EbookDetailActivity.this, request.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Closes a dialog that is still visible so it is not left attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Handles a tap on the package grid. The position indexes bookDetials' package list, which
     * holds the same items that were copied into the adapter. An unbought package gets a confirm
     * dialog that buys it by the package's own id. A bought package, or a null list, shows the
     * already-bought toast.
     */
    @Override
    public void onClick(final int position) {
        if (MyApplication.checkLogin(mContext)) {
            if (bookDetials.getPackages() != null
                    && !bookDetials.getPackages().get(position).isHas_purchased()) {
                String msg = getString(
                        R.string.dialog_buy_ebook_package, bookDetials
                                .getPackages().get(position).getTitle(),
                        bookDetials.getPackages().get(position).getPrice());

				/* show the buy dialog */
                AlertDialogUtil.showDialog(EbookDetailActivity.this,
                        getString(R.string.prompt), msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                HttpHelper.buy2("ebook_package", bookDetials
                                        .getPackages().get(position).getId(), getBuyRequestCallBack());
                            }
                        }, null);

            } else {
                Toast.makeText(EbookDetailActivity.this, "少侠已经买过了哦~", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
