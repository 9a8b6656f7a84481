/*
 * Shows downloaded books as rows with cover, title, section count, downloaded count and file
 * sizes, and offers a long-press listener that deletes a book's downloads. setDatas supplies the
 * list, and getView draws it through a Holder cached in each view's tag. The delete listener asks
 * for confirmation, then removes every section download task for the book on an I/O thread. Back
 * on the main thread it drops the row and refreshes. The caller passes a CompositeDisposable that
 * owns this deletion work.
 */
package com.garveto.jinyong.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.download.DownloadBookShow;
import com.garveto.jinyong.helper.DownloadInfoHelper;
import com.garveto.jinyong.helper.StringHelper;
import com.garveto.jinyong.other.PermissionsChecker;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.garveto.jinyong.utils.LogUtil;
import com.lzy.okhttpserver.download.DownloadManager;
import download.db.DownloadInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class DownloadBookAdapter extends BaseAdapter {
    public Context context = null;
    /**
     * Public backing list; it is null until setDatas is called, and the delete flow removes
     * finished rows from it in place.
     */
    public List<DownloadBookShow> datas = null;
    /**
     * Download manager taken from the context; here it is used only to remove tasks when a book is
     * deleted.
     */
    private DownloadManager manager;
    PermissionsChecker permissionsChecker;

    public DownloadBookAdapter(Context context) {
        this.manager = DownloadManager.getInstance(context);
        permissionsChecker = new PermissionsChecker(context);
        this.context = context;
    }

    public void setDatas(List<DownloadBookShow> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public DownloadBookShow getItem(int position) {
        // Direct list access; valid only for positions below getCount.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.view_download, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        DownloadBookShow download = getItem(position);
        // A cover path containing "http" is treated as a remote URL; anything else is treated as a
        // local file path.
        if (download.coverImage.contains("http")) {
            ImageLoaderUtils.displayRadiu(context, holder.book_cover_image, download.coverImage);
        } else {
            // Local covers are loaded through Glide as a center-cropped bitmap, with the app icon
            // shown if loading fails.
            Glide.with(context).load(Uri.fromFile(new File(download.coverImage))).asBitmap().centerCrop().error(R.drawable.icon).into(holder.book_cover_image);
        }
        holder.book_title.setText(download.volumeTitle);
        // The section count is turned into a string by concatenation before it is formatted into
        // the resource text.
        holder.book_section_count.setText(context.getString(R.string.label_section_count, "" + download.sectionCount));
        holder.download_count.setText(context.getString(R.string.label_download_count, download.downloadCount));
        // The downloaded and total sizes go through the same MiB formatter, so both figures share
        // a unit.
        holder.download_file_size.setText(context.getString(R.string.label_download_file_size, StringHelper.format2MiB(download.downloadFileSize), StringHelper.format2MiB(download.totalFileSize)));
        return view;
    }

    /**
     * Returns the list's long-press handler; deletions it starts are added to the given
     * CompositeDisposable, so clearing that container stops their callbacks.
     */
    public AdapterView.OnItemLongClickListener getDeleteListener(final CompositeDisposable compositeDisposable) {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object is captured at press time, and removal later uses this object
                // rather than the position, so a shifted list still loses the right row.
                final DownloadBookShow download = datas.get(position);
                final String bookId = download.bookId;
                AlertDialogUtil.showDialog(context, context.getString(R.string.label_delete),
                        context.getString(R.string.dialog_confirm_delete_book), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The progress dialog is shown before the work starts and is
                                // dismissed in both the success and the error callback.
                                final ProgressDialog loading = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                loading.setMessage("删除中，请稍后...");
                                loading.show();
                                // Lookup and task removal run on the I/O scheduler. The result is
                                // delivered on the main thread, where the list and adapter are
                                // changed.
                                Disposable disposable = Observable.just(bookId).
                                        subscribeOn(Schedulers.io()).
                                        map(new Function<String, DownloadBookShow>() {
                                            @Override
                                            public DownloadBookShow apply(String s) throws Exception {
                                                // Each section of the book has its own download
                                                // record, and every record's URL task is removed. An
                                                // empty result removes nothing but still lets the
                                                // row be dropped.
                                                List<DownloadInfo> infos = DownloadInfoHelper.getSectionsDownloadInfoByBookUid(bookId, context);
                                                for (int y = 0; y < infos.size(); y++) {
                                                    manager.removeBookTask(infos.get(y).getUrl());
                                                }

                                                // Emits the captured row so the main-thread consumer
                                                // knows which entry to remove.
                                                return download;
                                            }
                                        }).observeOn(AndroidSchedulers.mainThread()).
                                        subscribe(new Consumer<DownloadBookShow>() {
                                            @Override
                                            public void accept(DownloadBookShow downloadBookShow) throws Exception {
                                                LogUtil.e("DownloadBookAdapter", "-Consumer-" + downloadBookShow.bookId);
                                                // The list may have become null since the press, so
                                                // removal is guarded; notifyDataSetChanged then
                                                // redraws whatever remains.
                                                if (datas != null) {
                                                    datas.remove(downloadBookShow);
                                                }
                                                if (loading != null) {
                                                    loading.dismiss();
                                                }
                                                notifyDataSetChanged();
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                // On failure the row stays in the list; the dialog
                                                // is closed and an error is logged.
                                                if (loading != null) {
                                                    loading.dismiss();
                                                }
                                                LogUtil.e("DownloadBookAdapter", "-throwable-");
                                            }
                                        });
                                // Registering the subscription lets the owner dispose it, which
                                // stops callbacks arriving after the screen is gone.
                                compositeDisposable.add(disposable);

                            }
                        }, null);
                // Returning true consumes the long press, so the list does not also treat it as a
                // normal item click.
                return true;
            }
        };
    }

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById calls.
     */
    public class Holder {
        ImageView book_cover_image = null;
        TextView book_title = null;
        TextView download_count = null;
        TextView book_section_count = null;
        TextView download_file_size = null;

        public Holder(View view) {
            book_cover_image = (ImageView) view.findViewById(R.id.book_cover_image);
            book_title = (TextView) view.findViewById(R.id.book_title);
            download_count = (TextView) view.findViewById(R.id.download_count);
            book_section_count = (TextView) view.findViewById(R.id.book_section_count);
            download_file_size = (TextView) view.findViewById(R.id.download_file_size);

        }
    }
}
