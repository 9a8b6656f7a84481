/*
 * Shows the sections of one book as list rows and starts, resumes and pauses their audio downloads
 * through the shared okhttpserver DownloadManager. getView inflates a new row for each position
 * and wraps it in a Holder. It then picks one of three states for the row: a price label for a
 * paid section that has not been bought, a finish icon for a downloaded section, or a progress
 * ring bound to the existing DownloadInfo through MyDownloadListener2. A tap on the download icon
 * checks the network type, connectivity and storage permission in that order. It then either
 * re-queues the unfinished task or calls downloadSection, which fetches a URL and passes it to
 * downloadSection2 for queuing with MyDownloadListener. The downloadManager field is fetched
 * lazily, and each download tap overwrites the downloadBookTo, downloadBook and downloadSection
 * fields.
 */
package com.garveto.jinyong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.SectionEntity;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.DownloadInfoHelper;
import com.garveto.jinyong.helper.HttpHelper;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.helper.StringHelper;
import com.garveto.jinyong.other.PermissionsActivity;
import com.garveto.jinyong.other.PermissionsChecker;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.FlavorUtil;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.utils.ToastUtil;
import com.garveto.jinyong.view.Constant;
import com.garveto.jinyong.widget.RoundProgressBar;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import com.lzy.okhttpserver.download.dao.DownloadBookDao;
import com.lzy.okhttpserver.download.dao.DownloadSectionDao;
import com.lzy.okhttpserver.download.entity.DownloadBookTo;
import com.lzy.okhttpserver.listener.DownloadListener;
import download.db.DownloadBook;
import download.db.DownloadInfo;
import com.garveto.jinyong.utils.DesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 章节列表适配器
 */
public class SectionAdapter4 extends BaseAdapter {

    private Context context;
    private List<SectionEntity> sectionsBeans;
    private Map<Integer, View> views;
    private MyApplication application;
    /**
     * Passed to PermissionsActivity.startActivityForResult, so the permission result comes back to
     * the hosting Activity under this request code.
     */
    private static final int REQUEST_CODE = 0;
    private PermissionsChecker permissionsChecker;
    private String bookCover;
    private String bookTitle;
    /**
     * The three package-private fields below are scratch values that each download tap overwrites,
     * either rebuilt from a stored record or made by newBookTo.
     */
    DownloadBookTo downloadBookTo;
    DownloadBook downloadBook;
    download.db.SectionEntity downloadSection;
    private DownloadBookDao downloadBookDao;
    private DownloadSectionDao downloadSectionDao;
    /**
     * Stays null until the first tap or the first downloadSection call fetches it from
     * DownloadService.
     */
    DownloadManager downloadManager = null;
    /**
     * Copied as the total file size into every DownloadBookTo built by newBookTo.
     */
    private int bookTotalSize;
    /**
     * Compared as a string with PlayManager's current book id to decide whether to show the play
     * marker, and used as the key when the cover is saved.
     */
    public int bookId;

    /**
     * Leaves every field unset, so getCount returns 0 until setDatas supplies a list.
     */
    public SectionAdapter4() {
    }

    /**
     * Context must be an Activity for the permission request in Holder.onClick, because it is cast
     * to Activity there.
     */
    public SectionAdapter4(Context context, List<SectionEntity> sectionsBeans, int bookId, String bookCover, String bookTitle, int bookTotalSize, MyApplication application) {
        this.context = context;
        this.sectionsBeans = sectionsBeans;
        this.application = application;
        views = new HashMap<Integer, View>();
        this.bookId = bookId;
        this.bookCover = bookCover;
        this.bookTitle = bookTitle;
        this.bookTotalSize = bookTotalSize;
        this.downloadBookDao = new DownloadBookDao(context);
        this.downloadSectionDao = new DownloadSectionDao(context);
        permissionsChecker = new PermissionsChecker(context);
    }

    /**
     * Replaces all book data and recreates the permission checker for the new context, then calls
     * notifyDataSetChanged so the list calls getView again for every row. The two DAO fields are
     * not set here.
     */
    public void setDatas(Context context, List<SectionEntity> sectionsBeans, int bookId, String bookCover, String bookTitle, int bookTotalSize, MyApplication application) {
        this.context = context;
        LogUtil.e("setDatas", "setDatas");
        this.sectionsBeans = sectionsBeans;
        this.application = application;
        views = new HashMap<Integer, View>();
        this.bookId = bookId;
        this.bookCover = bookCover;
        this.bookTitle = bookTitle;
        this.bookTotalSize = bookTotalSize;
        permissionsChecker = new PermissionsChecker(context);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty instead of throwing.
        return sectionsBeans != null ? sectionsBeans.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return sectionsBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and ignores the recycled view. As a result, every row gets
        // its own Holder and listeners, and a view that scrolled away keeps whatever listener was
        // bound to it.
        View v = LayoutInflater.from(context).inflate(R.layout.view_section2, viewGroup, false);
        Holder holder = new Holder(v,i);
        SectionEntity section = this.sectionsBeans.get(i);
        // %02d pads the number to two digits, so number 7 with title "Intro" renders as 第07章
        // Intro.
        holder.section_title.setText(String.format("第%02d章 %s", section.getNumber(), section.getTitle().toString()));
        // A paid, unbought section gets no click listeners or tags, so its download controls stay
        // hidden and inert.
        if (!section.isIs_free() && !section.isHas_purchased()) {//收费
            holder.section_download.setVisibility(View.INVISIBLE);
            holder.section_price.setVisibility(View.VISIBLE);
            // FlavorUtil.isDM selects a fixed not-purchased label in place of the formatted price.
            if (!FlavorUtil.isDM())
            holder.section_price.setText(String.format(context.getString(R.string.label_price), section.getPrice()));
            else holder.section_price.setText("未购买");
        } else {//免费或购买
            holder.section_download.setVisibility(View.VISIBLE);
            // The Holder handles clicks for both the download icon and the progress ring, and the
            // section is stored as each view's tag so onClick can recover which row was tapped.
            holder.section_download.setOnClickListener(holder);
            holder.section_download.setTag(section);
            holder.section_progress.setOnClickListener(holder);
            holder.section_progress.setTag(section);
            holder.section_price.setVisibility(View.INVISIBLE);
            holder.section_price.setTag(section);
            // The play marker is only touched when this adapter's book is the one PlayManager is
            // playing; for any other book, section_play keeps its layout default.
            if (PlayManager.getInstance().getBookId().equals(String.valueOf(bookId))) {
                if (PlayManager.getInstance().getSectionId().equals(section.getId())) {
                    holder.section_play.setVisibility(View.VISIBLE);
                } else {
                    holder.section_play.setVisibility(View.GONE);
                }
            }
            // When a section is neither downloaded nor downloading, the download icon set visible
            // above stays the only control shown.
            if (!DownloadInfoHelper.getSectionIsDownloaded(context, section.getId())) {
                if (DownloadInfoHelper.getSectionIsDownloading(context, section.getId())) {//在未下载列表中并且在下载中
                    holder.section_progress.setVisibility(View.VISIBLE);
                    holder.section_download_finish.setVisibility(View.INVISIBLE);
                    holder.section_download.setVisibility(View.INVISIBLE);
                    // refresh runs before setListener so the ring shows the stored progress at
                    // once. The listener carries the holder as its user tag, so later progress
                    // events redraw this row.
                    DownloadInfo downloadInfo1 = DownloadInfoHelper.getSectionUnFinshInfo(context, section.getId());
                    MyDownloadListener2 myDownloadListener2 = new MyDownloadListener2();
                    myDownloadListener2.setUserTag(holder);
                    holder.refresh(downloadInfo1);
                    downloadInfo1.setListener(myDownloadListener2);
                }

            } else {//已下载完成
                holder.section_download_finish.setVisibility(View.VISIBLE);
                holder.section_progress.setVisibility(View.INVISIBLE);
                holder.section_download.setVisibility(View.INVISIBLE);
            }
        }
        return v;
    }


    /**
     * Holds one row's views and its position, and acts as the click listener for that row's
     * download icon and progress ring.
     */
    public class Holder implements View.OnClickListener {

        TextView section_title;
        TextView section_price;
        ImageView section_download;
        ImageView section_play;
        RoundProgressBar section_progress;//圆形进度条
        ImageView section_download_finish;

        public Holder(View v, int position) {
            section_title = (TextView) v.findViewById(R.id.section_title);
            section_price = (TextView) v.findViewById(R.id.section_price);
            section_download = (ImageView) v.findViewById(R.id.section_download);
            section_play = (ImageView) v.findViewById(R.id.section_play);
            section_progress = (RoundProgressBar) v.findViewById(R.id.section_progress2);
            section_download_finish = (ImageView) v.findViewById(R.id.section_download_finish);
            this.position = position;
        }

        private DownloadInfo downloadInfo;
        int position;

        /**
         * Keeps the DownloadInfo so the no-argument refresh, called by MyDownloadListener2 on each
         * progress event, can redraw from it.
         */
        public void refresh(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }

        private void refresh() {
            section_progress.setMax(100);
            // Progress is a fraction scaled to a percentage and truncated; for example, 0.425
            // becomes 42 out of a maximum of 100.
            section_progress.setProgress((int) Math.abs(downloadInfo.getProgress() * 100));
        }

        @Override
        public void onClick(View v) {
            // Only free or purchased rows have click listeners, and getView sets their tag to the
            // section first, so the cast always sees a SectionEntity.
            SectionEntity section = (SectionEntity) v.getTag();
            if (downloadManager == null) downloadManager = DownloadService.getDownloadManager(context);
            switch (v.getId()) {
                case R.id.section_download:
                    // The download starts directly when NetworkHelper reports a status other than
                    // TYPE_MOBILE or when online play is off. With TYPE_MOBILE and online play on,
                    // the user must first confirm through a dialog.
                    if (NetworkHelper.getInstance(context).getNetworkType() != NetworkHelper.TYPE_MOBILE || !MyApplication.onlinePlay) {
                        // NetWorkStatus shows its own settings dialog when offline and returns
                        // false, so the tap ends with no state change.
                        if (NetWorkStatus()) {

                            //判断是否授权
                            if (permissionsChecker.lacksPermissions(Constant.STORAGES_PERMISSIONS)) {
                                PermissionsActivity.startActivityForResult((Activity) context, REQUEST_CODE, Constant.STORAGES_PERMISSIONS);
                            } else {

                                // An unfinished record means the section is already queued, so the
                                // task is re-added instead of fetching a new URL.
                                DownloadInfo unfinishedInfo = DownloadInfoHelper.getSectionUnFinshInfo(context, section.getId());
                                if (unfinishedInfo != null) {//已经加入下载队列的音频文件

                                    downloadBook = unfinishedInfo.getBook();
                                    downloadSection = unfinishedInfo.getSection();
                                    // The transfer object is rebuilt from the stored book and
                                    // section records so the re-added task keeps the metadata it
                                    // was first queued with. If either record is missing,
                                    // newBookTo fills it from this adapter's current data, keeping
                                    // the stored file name.
                                    if (downloadBook != null && downloadSection != null) {
                                        downloadBookTo = new DownloadBookTo();
                                        downloadBookTo.setSectionId(downloadSection.getSectionId());
                                        downloadBookTo.setBookCover(downloadBook.getBookCover());
                                        downloadBookTo.setBookTitle(downloadBook.getBookTitle());
                                        downloadBookTo.setSectionTitle(downloadSection.getTitle());
                                        downloadBookTo.setBookId(downloadBook.getBookId());
                                        downloadBookTo.setTotalfilesize(downloadBook.getTotalFileSize());
                                        downloadBookTo.setCountofsections(downloadBook.getSectionCount());
                                        downloadBookTo.setNumber(downloadSection.getNumber());
                                        downloadBookTo.setFileName(unfinishedInfo.getFileName());
                                        downloadBookTo.setIsfree(downloadSection.isFree());
                                        downloadBookTo.setDownload_type("book");
                                    } else {
                                        downloadBookTo = newBookTo(section, unfinishedInfo.getFileName());
                                    }
                                    // State ERROR goes through restartBookTask. Any other state
                                    // re-adds the task with the listener already attached to the
                                    // record.
                                    if (unfinishedInfo.getState() == DownloadManager.ERROR) {
                                        downloadManager.restartBookTask(unfinishedInfo.getUrl(), downloadBookTo);
                                    } else {
                                        downloadManager.addDownloadBookTask(unfinishedInfo.getUrl(), unfinishedInfo.getListener(), downloadBookTo);
                                    }
                                    this.section_progress.setVisibility(View.VISIBLE);
                                    this.section_download.setVisibility(View.INVISIBLE);
                                } else {//还没有加入到下载队列的音频文件
                                    // The cover is saved before the URL request. The toast and the
                                    // ring appear at once, before the request returns, and
                                    // downloadSection's callbacks show the download icon again on
                                    // failure.
                                    HttpHelper.saveBookImage(bookCover, bookId);
                                    downloadSection(section, this);
                                    ToastUtil.ToastShow(context, "成功加入下载队列");//加入下载队列成功
                                    this.section_progress.setVisibility(View.VISIBLE);
                                    this.section_download.setVisibility(View.INVISIBLE);

                                }

                            }
                        }
                    } else {
                        // On mobile data with online play on, the same checks and queuing run only
                        // after the user presses the positive button; any other button does
                        // nothing.
                        DialogHelper.showAsk(context, R.string.label_online_download, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    if (NetWorkStatus()) {

                                        //判断是否授权
                                        if (permissionsChecker.lacksPermissions(Constant.STORAGES_PERMISSIONS)) {
                                            PermissionsActivity.startActivityForResult((Activity) context, REQUEST_CODE, Constant.STORAGES_PERMISSIONS);
                                        } else {

                                            DownloadInfo unfinishedInfo = DownloadInfoHelper.getSectionUnFinshInfo(context, section.getId());
                                            if (unfinishedInfo != null) {//已经加入下载队列的音频文件

                                                downloadBook = unfinishedInfo.getBook();
                                                downloadSection = unfinishedInfo.getSection();
                                                if (downloadBook != null && downloadSection != null) {
                                                    downloadBookTo = new DownloadBookTo();
                                                    downloadBookTo.setSectionId(downloadSection.getSectionId());
                                                    downloadBookTo.setBookCover(downloadBook.getBookCover());
                                                    downloadBookTo.setBookTitle(downloadBook.getBookTitle());
                                                    downloadBookTo.setSectionTitle(downloadSection.getTitle());
                                                    downloadBookTo.setBookId(downloadBook.getBookId());
                                                    downloadBookTo.setTotalfilesize(downloadBook.getTotalFileSize());
                                                    downloadBookTo.setCountofsections(downloadBook.getSectionCount());
                                                    downloadBookTo.setNumber(downloadSection.getNumber());
                                                    downloadBookTo.setFileName(unfinishedInfo.getFileName());
                                                    downloadBookTo.setIsfree(downloadSection.isFree());
                                                    downloadBookTo.setDownload_type("book");
                                                } else {
                                                    downloadBookTo = newBookTo(section, unfinishedInfo.getFileName());
                                                }
                                                if (unfinishedInfo.getState() == DownloadManager.ERROR) {
                                                    downloadManager.restartBookTask(unfinishedInfo.getUrl(), downloadBookTo);
                                                } else {
                                                    downloadManager.addDownloadBookTask(unfinishedInfo.getUrl(), unfinishedInfo.getListener(), downloadBookTo);
                                                }
                                                // Holder.this is qualified because inside the dialog
                                                // listener, plain this refers to the anonymous
                                                // DialogInterface listener.
                                                SectionAdapter4.Holder.this.section_progress.setVisibility(View.VISIBLE);
                                                SectionAdapter4.Holder.this.section_download.setVisibility(View.INVISIBLE);
                                            } else {//还没有加入到下载队列的音频文件
                                                HttpHelper.saveBookImage(bookCover, bookId);
                                                downloadSection(section, SectionAdapter4.Holder.this);
                                                ToastUtil.ToastShow(context, "成功加入下载队列");//加入下载队列成功
                                                SectionAdapter4.Holder.this.section_progress.setVisibility(View.VISIBLE);
                                                SectionAdapter4.Holder.this.section_download.setVisibility(View.INVISIBLE);

                                            }

                                        }
                                    }
                                }
                            }
                        });
                    }

                    break;
                // Pausing swaps the ring back to the download icon, so the next tap on that icon
                // resumes through the unfinished-record branch.
                case R.id.section_progress2://下载进度暂停
                    DownloadInfo unfinishedInfo = DownloadInfoHelper.getSectionUnFinshInfo(context, section.getId());
                    // If no unfinished record exists, the tap leaves the row unchanged.
                    if (unfinishedInfo != null) {
                        downloadManager.pauseBookTask(unfinishedInfo.getUrl());//点击进度暂停
                        this.section_progress.setVisibility(View.INVISIBLE);
                        this.section_download.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    }


    /**
     * Requests the section's download URL and hands it to downloadSection2 on success. A body that
     * cannot be parsed is printed and the row's download button is shown again.
     */
    private void downloadSection(SectionEntity section, final Holder holder) {
        if (downloadManager == null) {
            downloadManager = DownloadService.getDownloadManager(context);
        }
        HttpHelper.getDownload3(section.getId(), new HttpHelper.Callback() {
            @Override
            public void onSuccess(int i, String result) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    // optString does not throw on a missing key, so only a body that is not valid
                    // JSON reaches the catch block.
                    String url = jobj.optString("url");
                    downloadSection2(section, url, holder);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.section_progress.setVisibility(View.INVISIBLE);
                    holder.section_download.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                // The download icon comes back before the body is parsed, so the row recovers even
                // when the error body is not JSON; in that case only a stack trace is printed.
                holder.section_progress.setVisibility(View.INVISIBLE);
                holder.section_download.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    Toast.makeText(context, jsonObject.toString(), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the task for a section that is not yet queued and adds it with a listener bound to
     * the tapped row.
     */
    private void downloadSection2(SectionEntity section, String url, Holder holder) {
        String username = "";
        if (MyApplication.getAccount() != null) {
            username = MyApplication.getAccount().username;
        }
        // The file name comes only from the section id: StringHelper.formatMD5 is applied to
        // "section" + id + ".mp3", for example "section15.mp3" for id 15.
        String sectionMp3Name = StringHelper.formatMD5(new StringBuilder().append("section" + section.getId()).append(".mp3").toString());
        MyDownloadListener myDownloadListener = new MyDownloadListener(holder);
        downloadBookTo = newBookTo(section, sectionMp3Name);
        // The URL goes through DesUtils.encrypt before it is handed to the manager as the task
        // URL.
        downloadManager.addDownloadBookTask(DesUtils.encrypt(url), myDownloadListener, downloadBookTo);
    }

    /**
     * Builds a transfer object from the adapter's current book fields and the given section. The
     * section count is the list size, so a list of 40 rows records 40 sections. The download type
     * "book" matches the type used on the rebuild path.
     */
    private DownloadBookTo newBookTo(SectionEntity section, String fileName) {
        DownloadBookTo bookTo = new DownloadBookTo();
        bookTo.setSectionId(section.getId());
        bookTo.setBookCover(bookCover);
        bookTo.setBookTitle(bookTitle);
        bookTo.setSectionTitle(section.getTitle());
        bookTo.setBookId(bookId);
        bookTo.setTotalfilesize(bookTotalSize);
        bookTo.setCountofsections(sectionsBeans.size());
        bookTo.setNumber(section.getNumber());
        bookTo.setFileName(fileName);
        bookTo.setIsfree(section.is_free());
        bookTo.setDownload_type("book");
        return bookTo;
    }

    /**
     * Listener for downloads queued from downloadSection2, tied to the Holder of the row that was
     * tapped.
     */
    private class MyDownloadListener extends DownloadListener {
        Holder holder;

        public MyDownloadListener(Holder holder) {
            this.holder = holder;
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            LogUtil.e("点击监听进度条", "。。。" + downloadInfo.getProgress());
            // Every progress event hides the download icon and shows the ring, because the row may
            // still show the icon when the first event arrives.
            holder.section_download.setVisibility(View.GONE);
            holder.section_progress.setVisibility(View.VISIBLE);
            holder.section_progress.setMax(100);
            holder.section_progress.setProgress((int) (downloadInfo.getProgress() * 100));
            // notifyDataSetChanged on each progress event makes the list call getView again. The
            // new rows find the section downloading and bind MyDownloadListener2 to the fresh
            // views.
            SectionAdapter4.this.notifyDataSetChanged();
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // Marks the tapped row as finished; newly inflated rows pick up the downloaded state
            // from DownloadInfoHelper in getView.
            holder.section_progress.setVisibility(View.INVISIBLE);
            holder.section_download_finish.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            LogUtil.e("下载失败", "。。。通知更新");
            // On failure the row returns to its idle look, with only the download icon visible, so
            // the user can retry.
            holder.section_download.setVisibility(View.VISIBLE);
            holder.section_price.setVisibility(View.INVISIBLE);
            holder.section_progress.setVisibility(View.INVISIBLE);
            holder.section_download_finish.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Listener attached in getView to sections already downloading. It finds its row through the
     * user tag instead of a constructor argument.
     */
    private class MyDownloadListener2 extends DownloadListener {

        private Holder holder2;

        public MyDownloadListener2() {
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Progress events that arrive without a user tag are ignored.
            if (getUserTag() == null) return;
            holder2 = (Holder) getUserTag();
            // Redraws from the DownloadInfo stored in the holder by getView, not from the
            // argument.
            holder2.refresh();
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            LogUtil.e("downloadInfo", "" + downloadInfo.getTargetPath());
            // Reads the holder from the user tag again on each event instead of reusing holder2
            // from an earlier call.
            holder2 = (Holder) getUserTag();
            holder2.section_progress.setVisibility(View.INVISIBLE);
            holder2.section_download_finish.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            holder2 = (Holder) getUserTag();
            holder2.section_download.setVisibility(View.VISIBLE);
            holder2.section_price.setVisibility(View.INVISIBLE);
            holder2.section_progress.setVisibility(View.INVISIBLE);
            holder2.section_download_finish.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns whether the active network reports itself available. With no active network, or one
     * that is unavailable, it shows a dialog offering to open system settings and returns false.
     */
    private boolean NetWorkStatus() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Boolean isConnection = false;
        cm.getActiveNetworkInfo();
        if (cm.getActiveNetworkInfo() != null) {
            isConnection = cm.getActiveNetworkInfo().isAvailable();
        }
        if (!isConnection) {
            AlertDialogUtil.showDialog2(context, context.getString(R.string.dialog_title_go_setting), context.getString(R.string.dialog_no),
                    context.getString(R.string.dialog_net_alert), context.getString(R.string.dialog_msg_go_net_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 先判断当前系统版本
                            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) { // 3.0以上
                                // Above API level 10 the general settings screen opens; otherwise
                                // the wireless settings screen opens.
                                context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                            } else {
                                context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        }
                    }, null);
        }
        return isConnection;
    }

}
