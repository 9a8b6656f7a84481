/*
 * Backs the list of downloaded e-books. setItems hands in the list and redraws, and getView binds
 * the cover, title and trial tag into a recycled row. The long-click listener asks for
 * confirmation, then removes the book's download task and its row. The list given to setItems is
 * kept by reference, so a removal made here also changes the caller's list, which keeps the
 * fragment's position lookups in line with the rows.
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

import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.R;
import com.garveto.jinyong.helper.DownloadHelper;
import com.garveto.jinyong.other.PermissionsChecker;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.ImageLoader;
import com.lzy.okhttpserver.download.DownloadManager;

import java.util.List;

import download.db.DownloadEBook;
import download.db.DownloadInfo;

public class DownloadEBooksAdapter extends BaseAdapter {
    private Context context;
    private DownloadManager downloadManager;
    private List<DownloadEBook> items;
    PermissionsChecker permissionsChecker;

    public DownloadEBooksAdapter(Context context){
        this.context=context;
        downloadManager= DownloadManager.getInstance(context);
        this.permissionsChecker=new PermissionsChecker(context);
    }
    /**
     * A new listener object is built on each call, and each one reads the adapter's current items
     * list when it fires.
     */
    public AdapterView.OnItemLongClickListener getItemLongClickListener(){

        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fixed before the dialog opens, so the confirmed delete removes this
                // book even if positions move while the dialog is shown.
                final DownloadEBook downloadItem= items.get(position);
                DialogUtils.showConfirmAlert(context, context.getString(R.string.label_delete), context.getString(R.string.dialog_confirm_delete_book), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download record is looked up by the book's uid; when none exists,
                        // only the row is dropped and no task is removed.
                        DownloadInfo downloadInfo=DownloadHelper.getDownloadInfo(context,downloadItem.getBookUid());
                        if(downloadInfo!=null) {
                            downloadManager.removeEBookTask(downloadInfo.getUrl());
                        }
                        items.remove(downloadItem);
                        notifyDataSetChanged();
                    }
                },null);
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        };
    }
    public void setItems(List<DownloadEBook> items){
        this.items=items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setItems is first called the list is null, and the adapter reports zero rows
        // instead of failing.
        if(items!=null){
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift after a removal and are not stable.
        return position;
    }
    public  class EBookViewHolder{
        ImageView cover;
        TextView title;
        TextView sectionCount;
        TextView downloadCount;
        TextView fileSize;
        TextView trialTag;
        public EBookViewHolder(View view){

            this.cover=view.findViewById(R.id.book_cover_image);
            this.title=view.findViewById(R.id.book_title);
            this.downloadCount=view.findViewById(R.id.download_count);
            this.sectionCount=view.findViewById(R.id.book_section_count);
            this.fileSize=view.findViewById(R.id.download_file_size);
            this.trialTag=view.findViewById(R.id.is_trail);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        EBookViewHolder holder;
        if( convertView==null){
            // A new row is inflated only when there is no recycled view; the holder is stored as
            // the tag so later reuse skips the findViewById lookups.
            view=View.inflate(context, R.layout.ebook_view_download,null);
            holder=new EBookViewHolder(view);
            view.setTag(holder);
        }else{
            view=convertView;
            holder=(EBookViewHolder) view.getTag();
        }
        DownloadEBook item= (DownloadEBook) getItem(position);
        ImageLoader.loadImage(context,holder.cover,item.getBookCover());
        holder.title.setText(item.getBookTitle());
        // Counts and file size are hidden on every bind, so these views never show data in this
        // list.
        holder.sectionCount.setVisibility(View.INVISIBLE);
        holder.downloadCount.setVisibility(View.INVISIBLE);
        holder.fileSize.setVisibility(View.INVISIBLE);
        // A trial book is recognised by its uid containing AppConstants.trialTempKey; a null uid
        // counts as non-trial, and the else branch resets the tag that a recycled row may still
        // show.
        if(item.getBookUid()!=null&&item.getBookUid().contains(AppConstants.trialTempKey)){
            holder.trialTag.setVisibility(View.VISIBLE);
        }else{
            holder.trialTag.setVisibility(View.GONE);
        }

        return view;
    }
}
