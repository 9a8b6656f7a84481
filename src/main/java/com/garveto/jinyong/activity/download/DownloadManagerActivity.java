/*
 * Lists the unfinished book-section downloads held by the shared download manager and lets the
 * user start, pause, restart or remove each one, or act on all at once. initialize filters the
 * manager's tasks into unfinishedTask and attaches a DownloadBookTo built from each task's book
 * and section, and MyAdapter renders that list. Each getView call installs a fresh
 * MyDownloadListener on the row's DownloadInfo. Its progress callback redraws the row's
 * ViewHolder, and its finish callback drops the task from the list. The toggle cb1, the list
 * container ll and the empty placeholder rl_empty are recomputed from DownloadInfoHelper counts
 * after item clicks, on resume and when the executor reports that all tasks have ended.
 */
package com.garveto.jinyong.activity.download;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.helper.DownloadInfoHelper;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import com.lzy.okhttpserver.download.entity.DownloadBookTo;
import com.lzy.okhttpserver.listener.DownloadListener;
import com.lzy.okhttpserver.task.ExecutorWithListener;

import download.db.DownloadBook;
import download.db.DownloadInfo;
import download.db.SectionEntity;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerActivity extends BaseActivity implements
		View.OnClickListener, ExecutorWithListener.OnAllTaskEndListener {

	/**
	 * Obtained in initialize; every start, pause, restart and remove request from this screen goes
	 * through it.
	 */
	private DownloadManager downloadManager;
	private MyAdapter adapter;

	/**
	 * Pause-all/start-all toggle: when checked its text offers start-all, and when unchecked it
	 * offers pause-all.
	 */
	@ViewInject(R.id.cb1)
	private CheckBox cb1;

	/**
	 * Every task the manager reported at initialize; onAllTaskEnd scans this list, not
	 * unfinishedTask.
	 */
	private List<DownloadInfo> allTask;
	/**
	 * Backing list of the adapter: book-type tasks not finished at initialize, shrinking as tasks
	 * finish or are removed.
	 */
	private List<DownloadInfo> unfinishedTask;

	@ViewInject(R.id.ll)
	private LinearLayout ll;

	@ViewInject(R.id.rl_empty)
	private RelativeLayout rl_empty;

	DownloadBookTo downloadBookTo;

	@Override
	public void setTitleBar() {
		setTitleBarBackground(R.color.bar);
		setTitleText(getString(R.string.downloading), R.color.font_0)
				.showBackButton(1);
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		downloadManager = DownloadService.getDownloadManager(this);
		allTask = downloadManager.getAllTask();

		unfinishedTask = new ArrayList<DownloadInfo>();

		for (int i = 0; i < allTask.size(); i++) {
			DownloadInfo downloadInfo = allTask.get(i);
			// state 4: finished
			if (downloadInfo.getState() != DownloadManager.FINISH) {
				// Only tasks whose download type equals "book" are listed; unfinished tasks of any
				// other type never reach unfinishedTask.
				if ("book".equals(downloadInfo.getDownloadType())) {
					DownloadBook downloadBook = downloadInfo.getBook();
					SectionEntity downloadSection = downloadInfo
							.getSection();
					// Copies book and section metadata into a DownloadBookTo, which the item click
					// handler later hands back to addDownloadBookTask or restartBookTask.
					if (downloadBook != null && downloadSection != null) {

						downloadBookTo = new DownloadBookTo();
						downloadBookTo.setSectionId(downloadSection
								.getSectionId());
						downloadBookTo.setBookCover(downloadBook.getBookCover());
						downloadBookTo.setBookTitle(downloadBook.getBookTitle());
						downloadBookTo.setSectionTitle(downloadSection
								.getTitle());
						downloadBookTo.setBookId(downloadBook.getBookId());
						downloadBookTo.setTotalfilesize(downloadBook
								.getTotalFileSize());
						downloadBookTo.setCountofsections(downloadBook
								.getSectionCount());
						downloadBookTo.setNumber(downloadSection.getNumber());
						downloadBookTo.setFileName(downloadInfo.getFileName());
						downloadBookTo.setIsfree(downloadSection.isFree());
					}

					// The chunk entity is set before the task is listed, so a click can pass
					// getChunkEntity straight to the manager.
					downloadInfo.setChunkEntity(downloadBookTo);
					unfinishedTask.add(downloadInfo);
				}
			}
		}

		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes unfinishedTask directly, the same list the adapter draws.
				DownloadInfo downloadInfo = unfinishedTask.get(position);
				// states: 0 none, 2 downloading, 3 paused, 5 error
				switch (downloadInfo.getState()) {
				// Idle and paused tasks are queued again with the listener the row's getView
				// installed and the stored chunk entity.
				case DownloadManager.NONE:
				case DownloadManager.PAUSE:
					downloadManager.addDownloadBookTask(downloadInfo.getUrl(),
							downloadInfo.getListener(),
							downloadInfo.getChunkEntity());

					// When the helper's download count is exactly 3 after queuing, the toggle is
					// reset to unchecked with pause-all text.
					if (DownloadInfoHelper
							.getDownloadCounts(DownloadManagerActivity.this) == 3) {
						cb1.setChecked(false);
						cb1.setText(R.string.cb_all_pause);
					}

					break;
				// Failed tasks are restarted rather than re-added.
				case DownloadManager.ERROR:
					downloadManager.restartBookTask(downloadInfo.getUrl(),
							downloadInfo.getChunkEntity());
					break;

				case DownloadManager.DOWNLOADING:
					downloadManager.pauseBookTask(downloadInfo.getUrl());
					break;
				}

				// Same rule as onResume: with any counted tasks the list is shown and cb1 is
				// checked only when getDownloadCounts is zero; otherwise the empty placeholder
				// replaces the list.
				if (DownloadInfoHelper
						.getDownloadOtherCounts(DownloadManagerActivity.this) > 0) {
					ll.setVisibility(View.VISIBLE);
					rl_empty.setVisibility(View.GONE);
					if (DownloadInfoHelper
							.getDownloadCounts(DownloadManagerActivity.this) > 0) {
						cb1.setChecked(false);

					} else {
						cb1.setChecked(true);
					}
				} else {
					ll.setVisibility(View.GONE);
					rl_empty.setVisibility(View.VISIBLE);
				}

				if (cb1.isChecked()) {
					cb1.setText(R.string.cb_all_start);
				} else {
					cb1.setText(R.string.cb_all_pause);
				}
			}
		});
		// Registers for the executor's all-tasks-ended callback; onDestroy unregisters it, so the
		// registration lasts exactly as long as the activity.
		downloadManager.getThreadPool().getExecutor()
				.addOnAllTaskEndListener(this);
	}

	@Override
	public void onAllTaskEnd() {
		// Leaves as soon as any task in allTask is not FINISH, so the UI below changes only once
		// every task has finished.
		for (DownloadInfo downloadInfo : allTask) {
			if (downloadInfo.getState() != DownloadManager.FINISH) {
				return;
			}
		}

		// If the helper still counts other tasks, the toggle goes to checked with start-all text;
		// otherwise the empty placeholder replaces the list.
		if (DownloadInfoHelper.getDownloadOtherCounts(this) > 0) {
			cb1.setChecked(true);
			cb1.setText(R.string.cb_all_start);
		} else {
			rl_empty.setVisibility(View.VISIBLE);
			ll.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		downloadManager.getThreadPool().getExecutor()
				.removeOnAllTaskEndListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rows are redrawn from their DownloadInfo first, then visibility and toggle are
		// recomputed.
		adapter.notifyDataSetChanged();
		if (DownloadInfoHelper.getDownloadOtherCounts(this) > 0) {
			ll.setVisibility(View.VISIBLE);
			rl_empty.setVisibility(View.GONE);
			if (DownloadInfoHelper.getDownloadCounts(this) > 0) {
				cb1.setChecked(false);

			} else {
				cb1.setChecked(true);
			}
		} else {
			ll.setVisibility(View.GONE);
			rl_empty.setVisibility(View.VISIBLE);
		}

		if (cb1.isChecked()) {
			cb1.setText(R.string.cb_all_start);
		} else {
			cb1.setText(R.string.cb_all_pause);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb1: {

			// The checkbox has already flipped when onClick runs, so isChecked is the new state:
			// newly checked pauses everything, newly unchecked starts everything.
			if (cb1.isChecked()) {
				cb1.setText(R.string.cb_all_start);
				downloadManager.pauseAllBookTask();
			} else {

				cb1.setText(R.string.cb_all_pause);
				downloadManager.startAllBookTask();
			}
			break;
		}
		case R.id.cb2: {
			// The confirmation dialog appears only when getDownloadingCounts is positive; with
			// zero a toast reports there is nothing to delete.
			if (DownloadInfoHelper
					.getDownloadingCounts(DownloadManagerActivity.this) > 0) {
				AlertDialogUtil.showDialog(this,
						getString(R.string.dialog_title),
						getString(R.string.dialog_confirm_delete_all),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Tasks are removed from the manager first, then the local list is
								// emptied and the adapter refreshed so every row disappears.
								downloadManager.removeAllBookTask();
								unfinishedTask.clear();
								Toast.makeText(DownloadManagerActivity.this,
										R.string.toast_delete_success,
										Toast.LENGTH_SHORT).show();
								adapter.notifyDataSetChanged();
							}
						}, null);
			} else {
				Toast.makeText(this, R.string.toast_no_download_task,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_download_manager2;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return unfinishedTask == null ? 0 : unfinishedTask.size();
		}

		@Override
		public DownloadInfo getItem(int position) {
			return unfinishedTask.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownloadInfo downloadInfo = getItem(position);
			// Logs each row bind with its file name and URL.
			Log.e("downloadInfo", downloadInfo.getFileName() + "---"
					+ downloadInfo.getUrl());
			ViewHolder holder;
			// Inflates and tags a new holder only for fresh rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(DownloadManagerActivity.this,
						R.layout.item_download_manager, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Binds the holder to this row's DownloadInfo before the book and section text is
			// filled in.
			holder.refresh(downloadInfo);
			DownloadBook downloadBook = downloadInfo.getBook();
			if (downloadBook != null) {
				ImageLoaderUtils.display(DownloadManagerActivity.this,
						holder.icon, downloadBook.getBookCover());
				holder.name.setText(downloadBook.getBookTitle());
			}
			SectionEntity downloadSection = downloadInfo
					.getSection();
			if (downloadSection != null) {
				// The section number is zero-padded to two digits, so number 7 with title T shows
				// "第07章  T".
				holder.zhangjie.setText(String.format("第%02d章  %s",
						downloadSection.getNumber(),
						downloadSection.getTitle()));
			}
			holder.remove.setOnClickListener(holder);
			// A new listener is made on every bind, with this holder as its tag, so progress
			// callbacks redraw whichever holder last showed the task.
			DownloadListener listener = new MyDownloadListener();
			listener.setUserTag(holder);
			downloadInfo.setListener(listener);
			return convertView;
		}
	}

	/**
	 * Caches a row's views and the DownloadInfo currently bound to it, and handles the row's
	 * remove button.
	 */
	private class ViewHolder implements View.OnClickListener {
		private ImageView icon;
		private TextView name;
		private TextView zhangjie;
		private TextView downloadSize;
		private TextView netSpeed;
		private ProgressBar pbProgress;
		private Button remove;
		private RelativeLayout rl_download_status_downloading;
		private LinearLayout ll_download_status;
		private TextView tv_status;
		private ImageView iv_warning;
		private TextView tv_download_status;

		public ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.icon);
			name = (TextView) view.findViewById(R.id.name);
			zhangjie = (TextView) view.findViewById(R.id.zhangjie);
			downloadSize = (TextView) view.findViewById(R.id.downloadSize);
			tv_download_status = (TextView) view
					.findViewById(R.id.tv_download_status);

			netSpeed = (TextView) view.findViewById(R.id.netSpeed);
			pbProgress = (ProgressBar) view.findViewById(R.id.pbProgress);
			remove = (Button) view.findViewById(R.id.remove);
			rl_download_status_downloading = (RelativeLayout) view
					.findViewById(R.id.rl_download_status_downloading);
			ll_download_status = (LinearLayout) view
					.findViewById(R.id.ll_download_status);
			tv_status = (TextView) view.findViewById(R.id.tv_status);
			iv_warning = (ImageView) view.findViewById(R.id.iv_warning);
		}

		public void refresh(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
			refresh();
		}

		/**
		 * Set by refresh(DownloadInfo); refresh() and onClick both read it, so the holder must be
		 * bound before either runs.
		 */
		private DownloadInfo downloadInfo;

		private void refresh() {
			String currentSize = Formatter.formatFileSize(
					DownloadManagerActivity.this,
					downloadInfo.getDownloadLength());
			String totalSize = Formatter.formatFileSize(
					DownloadManagerActivity.this,
					downloadInfo.getTotalLength());
			downloadSize.setText(currentSize + "/" + totalSize);
			// Each state picks between the status panel and the progress panel; only DOWNLOADING
			// shows the progress panel with live speed.
			if (downloadInfo.getState() == DownloadManager.NONE) {
				ll_download_status.setVisibility(View.VISIBLE);
				rl_download_status_downloading.setVisibility(View.GONE);
				tv_status.setText(R.string.tv_download_waiting);
				iv_warning.setVisibility(View.GONE);
				netSpeed.setText(R.string.tv_stop);
			} else if (downloadInfo.getState() == DownloadManager.PAUSE) {
				ll_download_status.setVisibility(View.VISIBLE);
				rl_download_status_downloading.setVisibility(View.GONE);
				tv_status.setText(R.string.tv_pause_click_download);
				iv_warning.setVisibility(View.GONE);
				netSpeed.setText(R.string.tv_pauseing);
			} else if (downloadInfo.getState() == DownloadManager.ERROR) {
				ll_download_status.setVisibility(View.VISIBLE);
				tv_status.setText(R.string.tv_download_failed);
				iv_warning.setVisibility(View.VISIBLE);
				netSpeed.setText(R.string.tv_download_error);
				rl_download_status_downloading.setVisibility(View.GONE);
			} else if (downloadInfo.getState() == DownloadManager.WAITING) {
				rl_download_status_downloading.setVisibility(View.GONE);
				ll_download_status.setVisibility(View.VISIBLE);
				tv_status.setText(R.string.tv_download_waiting);
				iv_warning.setVisibility(View.GONE);
				netSpeed.setText(R.string.tv_download_waiting);
			} else if (downloadInfo.getState() == DownloadManager.FINISH) {
				rl_download_status_downloading.setVisibility(View.GONE);
				ll_download_status.setVisibility(View.VISIBLE);
				tv_status.setText(R.string.tv_download_finish);
				iv_warning.setVisibility(View.GONE);
				netSpeed.setText(R.string.tv_download_finish);

			} else if (downloadInfo.getState() == DownloadManager.DOWNLOADING) {
				rl_download_status_downloading.setVisibility(View.VISIBLE);
				ll_download_status.setVisibility(View.GONE);
				// Speed is formatted like the sizes and suffixed "/s", e.g. a formatted value of
				// "120 kB" shows "120 kB/s".
				String networkSpeed = Formatter.formatFileSize(
						DownloadManagerActivity.this,
						downloadInfo.getNetworkSpeed());
				netSpeed.setText(networkSpeed + "/s");
			}
			tv_download_status.setText(R.string.tv_downloading);
			// ProgressBar takes ints, so both lengths are cast; 512 of 2048 bytes downloaded fills
			// a quarter of the bar.
			pbProgress.setMax((int) downloadInfo.getTotalLength());
			pbProgress.setProgress((int) downloadInfo.getDownloadLength());
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == remove.getId()) {
				// Removes the task from the manager, then from the local list, and redraws.
				downloadManager.removeBookTask(downloadInfo.getUrl());
				unfinishedTask.remove(downloadInfo);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Per-row manager callbacks; the user tag is the ViewHolder set in getView.
	 */
	private class MyDownloadListener extends DownloadListener {
		@Override
		public void onProgress(DownloadInfo downloadInfo) {
			// Without a tag there is no row to redraw; otherwise refresh() redraws from the
			// holder's own bound DownloadInfo, not the callback argument.
			if (getUserTag() == null)
				return;
			ViewHolder holder = (ViewHolder) getUserTag();
			holder.refresh();
		}

		@Override
		public void onFinish(DownloadInfo t) {
			// A finished task leaves the list at once, so its row disappears on the next redraw.
			if (unfinishedTask != null) {
				unfinishedTask.remove(t);
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * Does nothing; an error shows only when the row is next refreshed in ERROR state.
		 */
		@Override
		public void onError(DownloadInfo downloadInfo, String errorMsg,
				Exception e) {
		}
	}
}
