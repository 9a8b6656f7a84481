/*
 * Shows downloaded books, one row each, with cover, title, section count, download count and
 * downloaded versus total size. The list and several fields are package-visible because the
 * long-click delete chain reads them: DownloadLongClickListener takes the row's book, the confirm
 * step removes its tasks through downloadManager, and the success step removes the book from
 * downloads and redraws this adapter.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.download.DownloadBookShow;
import com.garveto.jinyong.helper.PriceFormatter;
import com.garveto.jinyong.other.PermissionsChecker;
import com.garveto.jinyong.utils.ImageLoader;

import java.io.File;
import java.util.List;

//已下载书籍列表，长按可删除
public class DownloadAdapter extends BaseAdapter {

  public Context context = null;

  com.lzy.okhttpserver.download.DownloadManager downloadManager;

  public List<DownloadBookShow> downloads = null;

  PermissionsChecker helper;

  /**
   * The caller supplies the composite that collects each deletion's subscription, and so owns
   * disposing of it.
   */
  public AdapterView.OnItemLongClickListener createLongClickListener(io.reactivex.disposables.CompositeDisposable disposables) {
    return new DownloadLongClickListener(this, disposables);
  }

  public DownloadAdapter(Context context) {
    downloadManager = com.lzy.okhttpserver.download.DownloadManager.getInstance(context);
    helper = new PermissionsChecker(context);
    this.context = context;
  }

  public void setDownloads(List<DownloadBookShow> downloads) {
    this.downloads = downloads;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // A null list gives zero rows, so getItem is only asked for positions after setDownloads has
    // supplied a list.
    return downloads == null ? 0 : downloads.size();
  }

  @Override
  public DownloadBookShow getItem(int i) {
    return downloads.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    DownloadHolder holder = null;
    if (view == null) {
      view = View.inflate(context, R.layout.view_download, null);
      holder = new DownloadHolder(view);
      view.setTag(holder);
    } else {
      holder = (DownloadHolder) view.getTag();
    }
    DownloadBookShow book = getItem(position);
    // A cover string containing "http" is loaded as a remote image; any other value is taken as a
    // local file path and loaded as a centre-cropped bitmap, with the app icon shown on failure.
    if (book.coverImage.contains("http")) {
      ImageLoader.loadImage(context, holder.cover, book.coverImage);
    } else {
      com.bumptech.glide.Glide.with(context).load(Uri.fromFile(new File(book.coverImage))).asBitmap().centerCrop().error(R.drawable.icon).into(holder.cover);
    }
    holder.titleView.setText(book.volumeTitle);
    // The section count is turned into a string before it fills the format argument.
    holder.sectionCountView.setText(context.getString(R.string.label_section_count, book.sectionCount + ""));
    holder.downloadCountView.setText(context.getString(R.string.label_download_count, book.downloadCount));
    // Both byte sizes go through PriceFormatter.formatFileSize, so the downloaded size shows next
    // to the total size.
    holder.fileSizeView.setText(context.getString(R.string.label_download_file_size, PriceFormatter.formatFileSize(book.downloadFileSize), PriceFormatter.formatFileSize(book.totalFileSize)));
    return view;
  }

  public class DownloadHolder {

    ImageView cover;

    TextView titleView;

    TextView sectionCountView;

    TextView downloadCountView;

    TextView fileSizeView;


    public DownloadHolder(View root) {
      cover = (ImageView) root.findViewById(R.id.book_cover_image);
      titleView = (TextView) root.findViewById(R.id.book_title);
      downloadCountView = (TextView) root.findViewById(R.id.download_count);
      sectionCountView = (TextView) root.findViewById(R.id.book_section_count);
      fileSizeView = (TextView) root.findViewById(R.id.download_file_size);
    }
  }


}
