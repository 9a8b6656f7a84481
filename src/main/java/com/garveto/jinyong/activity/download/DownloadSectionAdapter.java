/*
 * Shows download sections with their formatted title and size, and supplies a long-click listener
 * that, after confirmation, removes a section's download task and its row. setData replaces the
 * backing list and redraws, and getView formats each entry from that list. The removal handler
 * looks up the section's DownloadInfo through DownloadInfoHelper by section id. It then removes
 * the task by URL through the shared manager before dropping the entry.
 */
package com.garveto.jinyong.activity.download;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.helper.DownloadInfoHelper;
import com.garveto.jinyong.helper.StringHelper;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import download.db.DownloadInfo;

import java.util.List;

public class DownloadSectionAdapter extends BaseAdapter {

	/**
	 * Null until setData runs; getCount then reports zero.
	 */
	private List<DownloadSectionShow> downloadSectionShows;
	private DownloadManager manager;
	private Context context;

	public DownloadSectionAdapter(Context context) {

		this.context = context;
		manager = DownloadService.getDownloadManager(context);
	}

	/**
	 * Keeps the caller's list itself, so removals made by the long-click handler change that same
	 * list.
	 */
	public void setData(List<DownloadSectionShow> downloadSectionShows) {
		this.downloadSectionShows = downloadSectionShows;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return downloadSectionShows == null ? 0 : downloadSectionShows.size();
	}

	@Override
	public Object getItem(int position) {
		return downloadSectionShows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_download_section, parent, false);
			viewHolder = new ViewHolder(convertView, position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// File size is formatted by StringHelper.format2MiB.
		viewHolder.tv_section_filesize.setText(StringHelper
				.format2MiB(downloadSectionShows.get(position).getFilesize()));

		// Two-digit zero-padded section number followed by the title, as in the activity's rows.
		viewHolder.tv_section_titile.setText(String.format("第%02d章  %s",
				downloadSectionShows.get(position).getSectionNumber(),
				downloadSectionShows.get(position).getSectionTitle()));

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_section_titile;
		private TextView tv_section_filesize;

		public ViewHolder(View convertView, int position) {
			tv_section_titile = (TextView) convertView
					.findViewById(R.id.tv_section_titile);
			tv_section_filesize = (TextView) convertView
					.findViewById(R.id.tv_section_filesize);
		}
	}

	/**
	 * Returns a new listener on each call; returning true consumes the long click.
	 */
	public AdapterView.OnItemLongClickListener getRemovelistner() {
		return new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> v, View view,
					final int position, long l) {
				AlertDialogUtil.showDialog(
						context,
						context.getString(R.string.label_delete),
						context.getString(R.string.dialog_confirm_delete_section),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Both the lookup and the removal index the list at position minus
								// 2, so they always address the same entry.
								int sectionId = downloadSectionShows.get(
										position - 2).getSectionId();
								// The section id is passed as a string; a null result removes
								// nothing and leaves the list unchanged.
								DownloadInfo downloadInfo = DownloadInfoHelper
										.getSectionFinshInfo(context, sectionId + "");
								if (downloadInfo != null) {
									manager.removeBookTask(downloadInfo
											.getUrl());
									downloadSectionShows.remove(position - 2);

									notifyDataSetChanged();
								}
							}
						}, null);
				return true;
			}
		};
	}
}
