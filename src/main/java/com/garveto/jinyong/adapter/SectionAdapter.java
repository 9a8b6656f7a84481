/*
 * Binds a book's sections to list rows and drives each row's audio download. Each row shows a
 * numbered title, then either a price or download controls, depending on whether the section is
 * free or purchased. setDatas supplies the book and reads the context, which only the Context
 * constructor sets. getView reads play state and stored download records, and attaches
 * MyDownloadListener2 to sections already downloading. Clicking a row's download icon checks the
 * network and storage permission, then either resumes the stored record or fetches a URL through
 * downloadSection and downloadSection2 and queues a new task with MyDownloadListener. Clicking the
 * progress ring pauses the task.
 */
package com.garveto.jinyong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;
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
import com.garveto.jinyong.to.BookDetialTo;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.FlavorUtil;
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

public class SectionAdapter extends BaseAdapter {
    private List<SectionEntity> sectionsBeans;
    private Context context;
    private Map<Integer, View> views;
    /**
     * Static, so every adapter instance shares it and the last setDatas call wins. getView
     * compares it with PlayManager's book id, and newBookTo and the fresh-download path copy it.
     */
    public static int bookId;//当前点击章节对应的小说ID
    private String bookCover;
    private DownloadManager downloadManager;
    private String bookTitle;
    /**
     * Copied into every DownloadBookTo built by newBookTo as the book's total file size.
     */
    private int bookTotalSize;
    private BookDetialTo bookDetails;
    /**
     * Holds the transfer object from the most recent click or downloadSection2 call. Each download
     * action overwrites it, so it is never per row.
     */
    DownloadBookTo downloadBookTo;
    private PermissionsChecker permissionsChecker; // 权限检测器
    /**
     * Passed to PermissionsActivity when storage permission is missing.
     */
    private static final int REQUEST_CODE = 0; // 系统权限管理页面的参数
    private MyApplication application;
    private DownloadBookDao downloadBookDao;
    private DownloadSectionDao downloadSectionDao;


    public SectionAdapter() {
    }

    /**
     * Call after the Context constructor: it fetches the download manager with this.context, and
     * the no-argument constructor never sets that. notifyDataSetChanged makes the list redraw its
     * rows from the new sections.
     */
    public void setDatas(BookDetialTo bookDetails) {
        this.bookDetails = bookDetails;

        this.sectionsBeans = bookDetails.getSections();
        bookId = bookDetails.getId();
        bookCover = bookDetails.getCover();
        bookTitle = bookDetails.getTitle();
        bookTotalSize = bookDetails.getTotal_file_size();
        downloadManager = DownloadService.getDownloadManager(context);
        notifyDataSetChanged();
    }

    public SectionAdapter(Context context) {
        this.context = context;
        views = new HashMap<Integer, View>();
        downloadManager = DownloadService.getDownloadManager(context);
        permissionsChecker = new PermissionsChecker(context);
        downloadBookTo = new DownloadBookTo();
        downloadBookDao = new DownloadBookDao(context);
        downloadSectionDao = new DownloadSectionDao(context);
    }

    @Override
    public int getCount() {
        // Before setDatas runs, or if the book has no section list, the list shows zero rows.
        // getItem and getView are then never asked for a position.
        return sectionsBeans != null ? sectionsBeans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return sectionsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not section ids.
        return position;
    }

    /**
     * Scratch fields written by the resume path in onClick. They hold the stored book and section
     * of the last clicked record, not of any one row.
     */
    DownloadBook downloadBook;
    download.db.SectionEntity downloadSection;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and a new Holder, so the listeners and tags set below
        // belong to that one row instance.
        View view = LayoutInflater.from(context).inflate(R.layout.view_section2, parent, false);
        Holder holder = new Holder(view, position);
        final SectionEntity sectionEntity = sectionsBeans.get(position);
        // The section number is zero-padded to two digits: number 3 with title X gives "第03章 X",
        // and number 12 stays "第12章".
        holder.section_title.setText(String.format("第%02d章 %s", sectionEntity.getNumber(), sectionEntity.getTitle().toString()));
        // Only free or purchased sections get download controls. Each clickable view is tagged
        // with its entity so Holder.onClick can recover it from the clicked view.
        if (sectionEntity.isIs_free() || sectionEntity.isHas_purchased()) { // 免费或已购买
            holder.section_download.setVisibility(View.VISIBLE);
            holder.section_download.setOnClickListener(holder);
            holder.section_download.setTag(sectionEntity);
            holder.section_progress.setOnClickListener(holder);
            holder.section_progress.setTag(sectionEntity);
            holder.section_price.setVisibility(View.INVISIBLE);
            holder.section_price.setTag(sectionEntity);
//			判断该书是否在播放
            if (PlayManager.getInstance().getBookId().equals(String.valueOf(bookId))) {
//				判断该章节是否在播放
                if (PlayManager.getInstance().getSectionId().equals(sectionEntity.getId())) {
                    holder.section_play.setVisibility(View.VISIBLE);
                } else {
                    holder.section_play.setVisibility(View.GONE);
                }
            }
//			判断该章节是否下载完成
            if (!DownloadInfoHelper.getSectionIsDownloaded(context, sectionEntity.getId())) {
//				判断章节是否在下载中
                if (DownloadInfoHelper.getSectionIsDownloading(context, sectionEntity.getId())) {
                    //未下载完成且在下载中
                    holder.section_progress.setVisibility(View.VISIBLE);
                    holder.section_download_finish.setVisibility(View.INVISIBLE);
                    holder.section_download.setVisibility(View.INVISIBLE);
                    // Only reached when the section is reported as downloading, so a record is
                    // expected here.
                    DownloadInfo downloadInfo = DownloadInfoHelper.getSectionUnFinshInfo(context, sectionEntity.getId());
                    // The new listener finds this row's Holder through its user tag, not through a
                    // constructor argument.
                    MyDownloadListener2 myDownloadListener2 = new MyDownloadListener2();
                    myDownloadListener2.setUserTag(holder);
                    // Stores the record in the Holder before the listener is attached, so later
                    // refresh() calls from the listener read this same object.
                    holder.refresh(downloadInfo);
                    // The record's listener is set to the one built for this newly drawn row.
                    downloadInfo.setListener(myDownloadListener2);
                }
            } else {
                holder.section_download_finish.setVisibility(View.VISIBLE);
                holder.section_progress.setVisibility(View.INVISIBLE);
                holder.section_download.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.section_download.setVisibility(View.INVISIBLE);
            holder.section_price.setVisibility(View.VISIBLE);
            // FlavorUtil.isDM() decides between a formatted price from R.string.label_price and
            // the fixed "未购买" text.
            if (!FlavorUtil.isDM()) {
                holder.section_price.setText(String.format(context.getString(R.string.label_price), sectionEntity.getPrice()));
            } else {
                holder.section_price.setText("未购买");
            }
        }

        return view;
    }

    /**
     * Holds one row's views, its position and, after refresh(DownloadInfo), that row's download
     * record. It is also the click listener for the row's download icon and progress ring.
     */
    public class Holder implements View.OnClickListener {
        int position;
        TextView section_title;
        TextView section_price;
        ImageView section_download;
        ImageView section_play;
        RoundProgressBar section_progress;
        ImageView section_download_finish;
        private DownloadInfo downloadInfo;

        public Holder(View view, int position) {
            section_title = (TextView) view.findViewById(R.id.section_title);
            section_price = (TextView) view.findViewById(R.id.section_price);
            section_download = (ImageView) view.findViewById(R.id.section_download);
            section_play = (ImageView) view.findViewById(R.id.section_play);
            section_progress = (RoundProgressBar) view.findViewById(R.id.section_progress2);
            section_download_finish = (ImageView) view.findViewById(R.id.section_download_finish);
            this.position = position;
        }
        /**
         * Keeps the record so the no-argument refresh can redraw it on later progress callbacks.
         */
        public void refresh(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }
        /**
         * Relies on downloadInfo having been set by refresh(DownloadInfo) first. Progress 0.456
         * becomes 45 on a 0–100 scale, since the int cast truncates.
         */
        private void refresh(){
            section_progress.setMax(100);
            section_progress.setProgress((int) Math.abs(downloadInfo.getProgress() * 100));
        }

        @Override
        public void onClick(View v) {

            // The tag was set in getView to the row's SectionEntity, for both the download icon
            // and the progress ring.
            final SectionEntity entity = (SectionEntity) v.getTag();
            switch (v.getId()) {
                case R.id.section_download:
                    // When getNetworkType() returns TYPE_MOBILE and online play is on, the user
                    // must confirm first. The positive button then runs the same steps as the else branch
                    // below, so keep the two in step.
                    if (NetworkHelper.getInstance(context).getNetworkType() == NetworkHelper.TYPE_MOBILE && MyApplication.onlinePlay) {
                        DialogHelper.showAsk(context, R.string.label_online_download, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // NetWorkStatus shows its own settings dialog when offline; a
                                    // false result just ends the click.
                                    if (NetWorkStatus()) {
                                        // With storage permission granted, the download goes
                                        // ahead; otherwise PermissionsActivity is started to ask
                                        // for it.
                                        if (!permissionsChecker.lacksPermissions(Constant.STORAGES_PERMISSIONS)) {
                                            // A stored unfinished record means resume; none means
                                            // fetch a new URL from the server.
                                            DownloadInfo downloadInfo1 = DownloadInfoHelper.getSectionUnFinshInfo(context, entity.getId());
                                            if (downloadInfo1 != null) {
                                                downloadBook = downloadInfo1.getBook();
                                                downloadSection = downloadInfo1.getSection();
                                                // downloadBookTo is rebuilt from the stored book and
                                                // section when both exist; otherwise it is built
                                                // from the clicked section and this book.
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
                                                    downloadBookTo.setFileName(downloadInfo1.getFileName());
                                                    downloadBookTo.setIsfree(downloadSection.isFree());
                                                    downloadBookTo.setDownload_type("book");
                                                } else {
                                                    downloadBookTo = newBookTo(entity, downloadInfo1.getFileName());
                                                }
                                                // State ERROR goes through restartBookTask; any other
                                                // state re-adds the task with the listener already
                                                // on the record, so the row's existing listener
                                                // keeps receiving callbacks.
                                                if (downloadInfo1.getState() == DownloadManager.ERROR) {
                                                    downloadManager.restartBookTask(downloadInfo1.getUrl(), downloadBookTo);
                                                } else {
                                                    downloadManager.addDownloadBookTask(downloadInfo1.getUrl(), downloadInfo1.getListener(), downloadBookTo);
                                                }
                                                // The ring replaces the icon at once, without
                                                // waiting for any download callback.
                                                section_progress.setVisibility(View.VISIBLE);
                                                section_download.setVisibility(View.INVISIBLE);
                                            } else {
                                                // The cover is saved and the toast shown before the
                                                // server answers. downloadSection's callbacks may
                                                // later restore the download icon.
                                                HttpHelper.saveBookImage(bookCover, bookId);
                                                // Holder.this is needed because, inside the dialog
                                                // listener, this refers to the
                                                // DialogInterface.OnClickListener.
                                                downloadSection(entity, Holder.this);
                                                ToastUtil.ToastShow(context, "成功加入下载队列");
                                                section_progress.setVisibility(View.VISIBLE);
                                                section_download.setVisibility(View.INVISIBLE);
                                            }
                                        } else {
                                            // Casts the context to Activity, so this path needs
                                            // the adapter built with an Activity context.
                                            PermissionsActivity.startActivityForResult((Activity) context, REQUEST_CODE, Constant.STORAGES_PERMISSIONS);
                                        }
                                    }
                                }

                            }

                        });
                    } else {
                        // Reached on non-mobile networks, or when online play is off: no
                        // confirmation is asked.
                        if (NetWorkStatus()) {
                            if (!permissionsChecker.lacksPermissions(Constant.STORAGES_PERMISSIONS)) {
                                DownloadInfo downloadInfo1 = DownloadInfoHelper.getSectionUnFinshInfo(context, entity.getId());
                                if (downloadInfo1 != null) {
                                    downloadBook = downloadInfo1.getBook();
                                    downloadSection = downloadInfo1.getSection();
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
                                        downloadBookTo.setFileName(downloadInfo1.getFileName());
                                        downloadBookTo.setIsfree(downloadSection.isFree());
                                        downloadBookTo.setDownload_type("book");
                                    } else {
                                        downloadBookTo = newBookTo(entity, downloadInfo1.getFileName());
                                    }
                                    // State ERROR restarts the task; other states re-add it with the
                                    // record's own listener.
                                    if (downloadInfo1.getState() == DownloadManager.ERROR) {
                                        downloadManager.restartBookTask(downloadInfo1.getUrl(), downloadBookTo);
                                    } else {
                                        downloadManager.addDownloadBookTask(downloadInfo1.getUrl(), downloadInfo1.getListener(), downloadBookTo);
                                    }
                                    section_progress.setVisibility(View.VISIBLE);
                                    section_download.setVisibility(View.INVISIBLE);
                                } else {
                                    HttpHelper.saveBookImage(bookCover, bookId);
                                    // Here this is the Holder itself, since the code runs directly
                                    // in its onClick.
                                    downloadSection(entity, this);
                                    ToastUtil.ToastShow(context, "成功加入下载队列");
                                    section_progress.setVisibility(View.VISIBLE);
                                    section_download.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                PermissionsActivity.startActivityForResult((Activity) context, REQUEST_CODE, Constant.STORAGES_PERMISSIONS);
                            }
                        }
                    }
                    break;
                // Clicking the progress ring pauses the section's unfinished task and shows the
                // download icon again. With no unfinished record, nothing changes.
                case R.id.section_progress2:
                    DownloadInfo sectionUnFinshInfo = DownloadInfoHelper.getSectionUnFinshInfo(context,entity.getId());
                        if (sectionUnFinshInfo != null) {
                            downloadManager.pauseBookTask(sectionUnFinshInfo.getUrl());
                            section_progress.setVisibility(View.INVISIBLE);
                            section_download.setVisibility(View.VISIBLE);
                        }
                    break;
            }
        }

    }

    /**
     * Asks the server for the section's download URL, then queues it. A body that does not parse
     * is logged and the row's download icon is restored, as on failure, where a JSON body is also
     * shown as a toast.
     */
    private void downloadSection(final SectionEntity section, final Holder holder) {
        // The request is keyed by section id; the reply body is parsed in the callback.
        HttpHelper.getDownload3(section.getId(), new HttpHelper.Callback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // A missing "url" key does not throw. Whatever optString returns is passed on
                    // unchanged.
                    String url = jsonObject.optString("url");
                    downloadSection2(section, url, holder);

                } catch (Exception e) {
                    e.printStackTrace();
                    holder.section_progress.setVisibility(View.INVISIBLE);
                    holder.section_download.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                // The icons are restored before parsing, so they revert even when the body is not
                // JSON. A non-JSON body is only printed.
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
     * Builds the task for one section and queues it with a listener bound to the clicked row's
     * Holder.
     */
    private void downloadSection2(SectionEntity section, String url, Holder holder) {
        String userId;
        if (MyApplication.getAccount() != null) {
            userId = MyApplication.getAccount().username;
        }

        // The file name is derived from the section id. Section 42 feeds "section42.mp3" to
        // StringHelper.formatMD5.
        String fileName = StringHelper.formatMD5("section" + section.getId() + ".mp3");
        MyDownloadListener downloadListener = new MyDownloadListener(holder);
        downloadBookTo = newBookTo(section, fileName);
        // The URL is passed through DesUtils.encrypt before it is handed to the download manager.
        // The task's transfer object is also stored in the shared downloadBookTo field.
        downloadManager.addDownloadBookTask(DesUtils.encrypt(url), downloadListener, downloadBookTo);
    }

    /**
     * Combines the book-level fields from setDatas with the given section, so setDatas must have
     * run. countofsections is the size of the current section list, and download type is always
     * "book".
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
     * Used for newly queued tasks. It holds its Holder directly, so callbacks update the row that
     * was clicked.
     */
    private class MyDownloadListener extends DownloadListener {
        Holder holder;

        public MyDownloadListener(Holder holder) {
            this.holder = holder;
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Logs every progress callback at error level, with the raw fraction.
            Log.e("点击监听进度条", "。。。" + downloadInfo.getProgress());
            holder.section_download.setVisibility(View.GONE);
            holder.section_progress.setVisibility(View.VISIBLE);
            holder.section_progress.setMax(100);
            // Same 0–100 scale as Holder.refresh, but without Math.abs.
            holder.section_progress.setProgress((int) (downloadInfo.getProgress() * 100));
            // Makes the list call getView again for visible rows. Those rows are rebuilt with new
            // Holders from the stored download records, not from this listener's Holder.
            notifyDataSetChanged();
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // Swaps the ring for the finish icon on the Holder this listener was created with.
            holder.section_progress.setVisibility(View.INVISIBLE);
            holder.section_download_finish.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            // Only free or purchased rows reach a download, so on error the price stays hidden and
            // the download icon returns for a retry.
            holder.section_download.setVisibility(View.VISIBLE);
            holder.section_price.setVisibility(View.INVISIBLE);
            holder.section_progress.setVisibility(View.INVISIBLE);
            holder.section_download_finish.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Attached in getView to records already downloading. It reaches its Holder through
     * getUserTag(), which getView sets before attaching the listener.
     */
    private class MyDownloadListener2 extends DownloadListener {
        private Holder holder2;

        public MyDownloadListener2() {
            super();
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Progress without a user tag is ignored. onFinish and onError have no such check and
            // depend on the tag set in getView.
            if (getUserTag() == null) {
                return;
            }
            holder2 = (Holder) getUserTag();
            // Redraws from the record stored in the Holder by getView, not from the callback's
            // argument.
            holder2.refresh();
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // Logs the finished file's target path at error level.
            Log.e("downloadInfo", downloadInfo.getTargetPath() + "");
            holder2 = (Holder) getUserTag();
            holder2.section_progress.setVisibility(View.INVISIBLE);
            holder2.section_download_finish.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            holder2 = (Holder) getUserTag();
            // Same reset as MyDownloadListener.onError, applied to the Holder from the user tag.
            holder2.section_download.setVisibility(View.VISIBLE);
            holder2.section_price.setVisibility(View.INVISIBLE);
            holder2.section_progress.setVisibility(View.INVISIBLE);
            holder2.section_download_finish.setVisibility(View.INVISIBLE);
        }
    }

    // 检查网络是否可用，不可用时提示去设置
    private boolean NetWorkStatus() {
        // Returns at once. When offline, the settings dialog is shown without waiting for the
        // user, and callers just stop on false.
        boolean netStatus;
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();

        // No active network counts as unavailable. Otherwise the active network's isAvailable()
        // decides.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
        } else {
            netStatus = false;
        }

        if (!netStatus) {

            // The positive button opens settings; the null listener leaves the other button with
            // no action.
            AlertDialogUtil.showDialog2(
                    context,
                    context.getString(R.string.dialog_title_go_setting),
                    context.getString(R.string.dialog_no),
                    context.getString(R.string.dialog_net_alert),
                    context.getString(R.string.dialog_msg_go_net_setting),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Above API level 10 the general settings screen opens; on older
                            // versions, the wireless settings screen.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                context.startActivity(new Intent("android.settings.SETTINGS"));
                            } else {
                                context.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                            }
                        }
                    }, null);
        }
        return netStatus;
    }
}
