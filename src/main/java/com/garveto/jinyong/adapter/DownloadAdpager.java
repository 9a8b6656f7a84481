/*
 * Lists downloaded book volumes and offers a long-press delete. getView binds each Download2 from
 * getItem to a row showing cover, volume title, section count, download count and
 * downloaded-versus-total size in MiB. getDeleteListener returns a long-click listener that asks
 * for confirmation. It then removes the book's finished tasks from the DownloadManager obtained
 * through getInstance and drops the entry from the adapter's data.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.download.Download2;
import com.garveto.jinyong.helper.StringHelper;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.lzy.okhttpserver.FileHelper;
import com.lzy.okhttpserver.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import download.db.DownloadBook;
import download.db.DownloadInfo;

public class DownloadAdpager extends SuperAdapter<Download2> {
    /**
     * Obtained through DownloadManager.getInstance with the adapter's context in both
     * constructors; the delete path asks it for tasks and removes them.
     */
    private DownloadManager manager;
    /**
     * Refilled from the manager each time a delete is confirmed; it is only read inside that
     * callback.
     */
    private List<DownloadInfo> downloadInfos;

    public DownloadAdpager(Context context) {
        super(context);
        manager = DownloadManager.getInstance(context);
    }

    public DownloadAdpager(Context context, List<Download2> datas) {
        super(context, datas);
        manager = DownloadManager.getInstance(context);
        System.out.println("datas = " + datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_download, null);
            holder = new Holder();
            // xUtils fills the Holder's @ViewInject fields from convertView once; the tag keeps
            // the Holder for reuse.
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Download2 downloadBook = getItem(position);
        FileHelper.getBitmapFile(downloadBook.coverImage, false, false);
        ImageLoaderUtils.display(context, holder.book_cover_image, downloadBook.coverImage);
        holder.book_title.setText(downloadBook.volumeTitle);
        // sectionCount is turned into a String by concatenation before it is passed as a format
        // argument; downloadCount goes in as is.
        holder.book_section_count.setText(context.getString(R.string.label_section_count, downloadBook.sectionCount + ""));
        holder.download_count.setText(context.getString(R.string.label_download_count, downloadBook.downloadCount));
        // Both byte counts go through StringHelper.format2MiB and fill the two placeholders of the
        // size label, downloaded first, then total.
        holder.download_file_size.setText(context.getString(R.string.label_download_file_size, StringHelper.format2MiB(downloadBook.downloadFileSize), StringHelper.format2MiB(downloadBook.totalFileSize)));
        return convertView;
    }

    public AdapterView.OnItemLongClickListener getDeleteListener() {

        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, long id) {
                // The clicked list position is shifted down by one before indexing datas, so list
                // row 1 maps to datas index 0.
                final Download2 downloadBook = datas.get(position-1);
                final int bookId = downloadBook.bookId;
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        downloadInfos = manager.getAllTask();
                        // URLs are gathered in a first pass and removed in a second, so the scan
                        // over downloadInfos ends before any task is removed.
                        List<String> urls = new ArrayList<String>();
                        for(int position=0;position<downloadInfos.size();position++){
                            DownloadBook book = downloadInfos.get(position).getBook();
                            int state = downloadInfos.get(position).getState();
                            // Only tasks in state FINISH whose book id matches are removed. Tasks for
                            // this book in any other state stay with the manager.
                            if(state ==DownloadManager.FINISH && book!=null && book.getBookId() == bookId){
                                urls.add(downloadInfos.get(position).getUrl());
                            }
                        }
                        for(int m=0;m<urls.size();m++){
                            manager.removeBookTask(urls.get(m));
                        }
                        // The entry is removed from datas by object, not by index, and then the
                        // list is redrawn.
                        datas.remove(downloadBook);
                        DownloadAdpager.this.notifyDataSetChanged();
                    }
                };
                AlertDialogUtil.showDialog(context, context.getString(R.string.label_delete), context.getString(R.string.dialog_confirm_delete_book), listener, null);
                // Returning true consumes the long press; the deletion itself waits for the
                // dialog's confirm button.
                return true;
            }
        };
    }


    public class Holder {
        @ViewInject(R.id.book_cover_image)
        public ImageView book_cover_image;
        @ViewInject(R.id.book_title)
        public TextView book_title;
        @ViewInject(R.id.book_section_count)
        public TextView book_section_count;
        @ViewInject(R.id.download_count)
        public TextView download_count;
        @ViewInject(R.id.download_file_size)
        public TextView download_file_size;

    }
}
