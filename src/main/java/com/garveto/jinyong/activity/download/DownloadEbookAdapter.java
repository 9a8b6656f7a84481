/*
 * Backs a ListView of downloaded e-books. Rows are recycled through a Holder stored in each view's
 * tag, and each row shows only a cover and a title. setmData installs the list to show.
 * getDeleteListener returns a long-press handler that the caller attaches to the ListView. After
 * confirmation it cancels the book's download task by URL and removes the book from that same
 * list.
 */
package com.garveto.jinyong.activity.download;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garveto.jinyong.R;
import com.garveto.jinyong.helper.DownloadInfoHelper;
import com.garveto.jinyong.other.PermissionsChecker;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.lzy.okhttpserver.download.DownloadManager;

import java.util.List;

import download.db.DownloadEBook;
import download.db.DownloadInfo;

public class DownloadEbookAdapter extends BaseAdapter {

    private Context context;
    private List<DownloadEBook> mData;
    /**
     * Obtained once in the constructor from DownloadManager.getInstance and used only to remove
     * e-book tasks.
     */
    private  DownloadManager manager;
    PermissionsChecker permissionsChecker;


    /**
     * The caller's list object is kept, not copied, so deletions made by the long-press handler
     * also change the caller's list.
     */
    public void setmData(List<DownloadEBook> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public DownloadEbookAdapter(Context context) {
        this.context = context;
        manager= DownloadManager.getInstance(context);
        permissionsChecker=new PermissionsChecker(context);
    }

    @Override
    public int getCount() {
        // Before setmData is called the adapter reports zero rows, so getItem is never reached
        // with a null list.
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift whenever a book is removed.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // A row is inflated only when no recycled view is offered. Its Holder rides in the view
        // tag so later calls skip the id lookups.
        if (view == null) {
            view = View.inflate(context, R.layout.ebook_view_download, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final DownloadEBook entity = (DownloadEBook) getItem(i);
        ImageLoaderUtils.displayRadiu(context, holder.book_cover_image, entity.getBookCover());
        holder.book_title.setText(entity.getBookTitle());
        // INVISIBLE hides the three counters but keeps their space, so row height stays the same.
        holder.book_section_count.setVisibility(View.INVISIBLE);
        holder.download_count.setVisibility(View.INVISIBLE);
        holder.download_file_size.setVisibility(View.INVISIBLE);

        return view;
    }



    /**
     * position indexes mData directly, which assumes the ListView has no header rows ahead of the
     * adapter's items.
     */
    public AdapterView.OnItemLongClickListener getDeleteListener() {
        AdapterView.OnItemLongClickListener deleteListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry is captured before the dialog opens, so the confirm callback removes
                // this object rather than whatever sits at the position later.
                final DownloadEBook download=mData.get(position);
                AlertDialogUtil.showDialog(context, context.getString(R.string.label_delete), context.getString(R.string.dialog_confirm_delete_book), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadInfo info=  DownloadInfoHelper.getEbookDownloadInfo(context, download.getBookUid());
                        // When no download record is found, the book is only dropped from the list
                        // and no task is removed.
                        if(info!=null){
                            manager.removeEBookTask(info.getUrl());
                        }
                        // Removes the first entry equal to the captured book and then redraws the
                        // list.
                        mData.remove(download);
                        notifyDataSetChanged();
                    }
                }, null);
                // Returning true consumes the long press so it does not also count as a click.
                return true;
            }

        };
        return deleteListener;
    }


    public class Holder {
        @Bind(R.id.book_cover_image)
        ImageView book_cover_image;
        @Bind(R.id.book_title)
        TextView book_title;
        @Bind(R.id.book_section_count)
        TextView book_section_count;
        @Bind(R.id.download_count)
        TextView download_count;

        @Bind(R.id.download_file_size)
        TextView download_file_size;

        public Holder(View view) {
            // Looks up the five fields by their ids in the given row view.
            ButterKnife.bind(this, view);
        }
    }


}
