/*
 * Backs a RecyclerView list of one book's sections. Each row shows the title, duration and size,
 * plus a price for locked sections or download controls for free and purchased ones. Row taps
 * play, buy, start, pause or delete downloads through the DownloadManager from DownloadService; a
 * new download first asks the BookRepository for a URL, then queues the task on an io thread. A
 * checkbox mode collects sections into selectedSections, keyed by section number, for batch delete
 * or download. Callers must call setRepository and setBook before any row action, since both
 * fields are read without null checks outside binding.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.AppConstants;
import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.entity.DownloadUrlEntity;
import com.garveto.jinyong.entity.SectionsEntity;
import com.garveto.jinyong.eventBusEvent.SectionEvent;
import com.garveto.jinyong.helper.DialogHelper;
import com.garveto.jinyong.helper.DownloadHelper;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.helper.PriceFormatter;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.utils.DateUtils;
import com.garveto.jinyong.utils.DesUtils;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.BookRepository;
import com.garveto.jinyong.widget.RoundProgressBar;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import com.lzy.okhttpserver.download.entity.DownloadBookTo;
import com.lzy.okhttpserver.listener.DownloadListener;

import download.db.DownloadBook;
import download.db.DownloadInfo;
import download.db.SectionEntity;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;

public class SectionAdapterV3 extends RecyclerView.Adapter<SectionAdapterV3.ViewHolder> {
    private static final int TYPE_DEFAULT = 0;
    private final Context context;
    private BookDetailsTo book;
    private String bookId;
    private String TAG = SectionAdapterV3.class.getSimpleName();
    /**
     * When false, onBindViewHolder maps positions from the end of book.sections; the list itself
     * is never reordered.
     */
    private boolean ascending = true;
    /**
     * Checkboxes appear only when this is true and the section is free or purchased.
     */
    private boolean selectable = false;
    /**
     * 1 means select all, 2 means clear all and 3 means follow selectedSections. setSelectMode
     * sets 1 or 2, and any checkbox change resets it to 3.
     */
    private int selectMode = 3;
    /**
     * Keyed by section number, not adapter position, so a selection stays with its section when
     * the order is reversed. Two sections with the same number would share one entry.
     */
    private SparseArray<SectionsEntity> selectedSections;
    /**
     * Chooses the "music" or "book" download_type for new tasks and is passed on to playback.
     */
    public boolean isMusic;
    /**
     * Fetched once in the constructor; every call into it below is guarded by a null check.
     */
    DownloadManager downloadManager = null;
    /**
     * Dereferenced unchecked in requestDownloadUrl, so setRepository must run before any download
     * is requested.
     */
    BookRepository repository;

    /**
     * Supplied by the caller; each Rx chain below adds its Disposable here so the owner can
     * dispose them together.
     */
    CompositeDisposable disposables;


    public SectionAdapterV3(@NonNull Context context, boolean isMusic, CompositeDisposable disposables) {
        this.context = context;
        this.isMusic = isMusic;
        selectedSections = new SparseArray<>();
        if (downloadManager == null) {
            downloadManager = DownloadService.getDownloadManager(context);
        }
        this.disposables = disposables;

    }

    /**
     * 开始下载任务
     */
    private void startDownloadTask(DownloadInfo task, SectionsEntity sectionEntity) {
        // Rebuilt from the stored task's book and section records. It stays null if either record
        // is missing, and then the non-error branch only refreshes the list without re-queuing.
        DownloadBookTo entity = null;
        DownloadBook bookInfo = task.getBook();
        SectionEntity sectionInfo = task.getSection();
        if (bookInfo != null && sectionInfo != null) {
            entity = new DownloadBookTo();
            entity.setSectionId(sectionInfo.getId());
            entity.setBookCover(bookInfo.getBookCover());
            entity.setBookTitle(bookInfo.getBookTitle());
            entity.setSectionTitle(sectionInfo.getTitle());
            entity.setBookId(bookInfo.getBookUid());
            entity.setTotalfilesize(bookInfo.getTotalFileSize());
            entity.setCountofsections(bookInfo.getSectionCount());
            entity.setNumber(sectionInfo.getNumber());
            entity.setFileName(task.getFileName());
            entity.setIsfree(sectionInfo.isFree());
            if (!isMusic) {
                entity.setDownload_type("book");
            } else {
                entity.setDownload_type("music");
            }
        }

        // In state ERROR the stored task's URL goes to removeBookTask() and a fresh download URL is requested. In
        // any other state the stored task is queued again with its own listener.
        if (task.getState() == DownloadManager.ERROR) {
            if (downloadManager != null) {
                downloadManager.removeBookTask(task.getUrl());
                // The error task is not retried. requestDownloadUrl builds a new task through
                // downloadSection, with a new URL and file name entry.
                requestDownloadUrl(sectionEntity);
            }
        } else {
            if (downloadManager != null) {
                if (entity != null) {
                    downloadManager.addDownloadBookTask(task.getUrl(), task.getListener(), entity);
                }
                // Runs even when entity is null, so the rows rebind from the helper's task state.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 检查网络
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isNetworkAvailable = false;
        if (manager.getActiveNetworkInfo() != null) {
            isNetworkAvailable = manager.getActiveNetworkInfo().isAvailable();
        }
        // With no active network, or one reported unavailable, a dialog offers the system Settings
        // screen. The method still returns false at once, so callers queue nothing and nothing
        // retries after the user returns.
        if (!isNetworkAvailable) {
            DialogUtils.showSwappedAlert(context, context.getString(R.string.dialog_title_go_setting),
                    context.getString(R.string.dialog_no), context.getString(R.string.dialog_net_alert),
                    context.getString(R.string.dialog_msg_go_net_setting),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }, null);
        }
        return isNetworkAvailable;
    }


    private void bindSection(SectionsEntity section, ViewHolder holder) {
        // The holder is the click target for every control in the row. The section goes into each
        // view's tag, so onClick reads the current section from the tapped view rather than from a
        // captured variable.
        holder.sectionLayout.setOnClickListener(holder);
        holder.sectionLayout.setOnLongClickListener(holder);
        holder.downloadLayout.setOnClickListener(holder);
        holder.sectionLayout.setTag(section);
        holder.downloadLayout.setTag(section);
        bindCheckBox(section, holder);
        holder.titleView.setText(section.title);
        holder.timeView.setText(DateUtils.formatDurationInt(section.length));
        holder.sizeView.setText(formatFileSize(section.file_size));

        // 初始化
        holder.downloadFinishView.setVisibility(View.INVISIBLE);
        // Both start hidden because a recycled holder may still show another section's finished
        // mark or progress ring.
        holder.progressBar.setVisibility(View.INVISIBLE);

        // Locked rows hide the download controls and show a price instead. Tapping the row then
        // goes to buySection through the book_section case in onClick.
        if (!section.is_free && !section.has_purchased) {    // 既不免费也未购买的
            holder.downloadLayout.setVisibility(View.INVISIBLE);
            holder.priceView.setVisibility(View.VISIBLE);
            // The play marker is set only when PlayManager's current book id equals this book's
            // id. Then it is visible on the row whose section id matches PlayManager's section.
            // book.id must be non-null here.
            if (book.id.equals(PlayManager.getInstance().getBookId())) {
                if (section.id.equals(PlayManager.getInstance().getSectionId())) {
                    holder.playView.setVisibility(View.VISIBLE);
                } else {
                    holder.playView.setVisibility(View.GONE);
                }
            }
            // 展示价格
            if (!NetworkUtils.isOfflineMode()) {
                // label_price is a format string filled with section.price; offline mode shows a
                // fixed not-purchased text in its place.
                holder.priceView.setText(String.format(context.getString(R.string.label_price), section.price));
            } else {
                // 展示未购买
                holder.priceView.setText("未购买");
            }
        } else {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.downloadLayout.setOnClickListener(holder);
            holder.downloadLayout.setTag(section);
            // The progress ring also gets the holder and the section, so tapping it reaches the
            // pause case in onClick.
            holder.progressBar.setOnClickListener(holder);
            holder.progressBar.setTag(section);
            holder.priceView.setVisibility(View.INVISIBLE);
            holder.priceView.setTag(section);

            if (book.id.equals(PlayManager.getInstance().getBookId())) {
                if (section.id.equals(PlayManager.getInstance().getSectionId())) {
                    holder.playView.setVisibility(View.VISIBLE);
                } else {
                    holder.playView.setVisibility(View.GONE);
                }
            }
            // A finished task is checked first and wins. For example, a section with both finished
            // and unfinished records shows only the finished mark. An unfinished task shows the
            // ring; no task leaves the download button visible.
            if (DownloadHelper.hasFinishedTask(context, section.id)) {
                holder.downloadFinishView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.downloadLayout.setVisibility(View.INVISIBLE);
            } else if (DownloadHelper.hasTask(context, section.id)) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadFinishView.setVisibility(View.INVISIBLE);
                holder.downloadLayout.setVisibility(View.INVISIBLE);

                DownloadInfo taskInfo = DownloadHelper.findUnfinishedTask(context, section.id + "");
                // A new listener is attached on every bind, tagged with this holder, so progress
                // events for the task redraw whichever row last bound it. bindTask draws the
                // current progress right away, before the first event.
                DownloadProgressListener progressListener = new DownloadProgressListener();
                progressListener.setUserTag(holder);
                holder.bindTask(taskInfo);

                taskInfo.setListener(progressListener);

            }
        }

    }

    /**
     * onProgress() looks up the holder again through getUserTag() on every event. onFinish() and
     * onError() reuse the holder saved by the last onProgress().
     */
    private class DownloadProgressListener extends DownloadListener {
        private ViewHolder holder;

        public DownloadProgressListener() {
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            // Events arriving with no holder tag are ignored.
            if (getUserTag() == null)
                return;
            holder = (ViewHolder) getUserTag();
            holder.updateProgress();
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // Swaps the progress ring for the finished mark on the row held by the listener.
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.downloadFinishView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            // Returns the row to its download button, so a later tap goes through
            // addToDownloadQueue and resumes or replaces the failed task.
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.downloadFinishView.setVisibility(View.INVISIBLE);
            holder.priceView.setVisibility(View.INVISIBLE);
            holder.downloadLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindCheckBox(SectionsEntity section, ViewHolder holder) {
        holder.checkBox.setTag(section);
        // Locked sections never get a visible box, so they cannot be picked by hand for batch
        // actions.
        if (selectable && (section.is_free || section.has_purchased)) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Modes 1 and 2 run on every bind, so each row bound while the mode is still 1 or 2
        // re-applies select-all or clear-all. The first manual checkbox change sets mode 3 and
        // ends this.
        if (selectMode == 1) {
            holder.checkBox.setChecked(true);
            for (int i = 0; i < book.sections.size(); i++) {
                if (section.is_free || section.has_purchased) {
                    selectedSections.put(book.sections.get(i).number, book.sections.get(i));
                }
            }
        } else if (selectMode == 2) {
            holder.checkBox.setChecked(false);
            if (selectedSections != null)
                selectedSections.clear();
        }

        // When selectable, the box state comes from selectedSections and overrides the mode's
        // setChecked above. For example, after mode 2 clears the map, get(number) returns null and
        // the box is unchecked.
        if (selectable && section.id != null) {
            if (selectedSections != null) {
                holder.checkBox.setChecked(selectedSections != null && selectedSections.get(section.number) != null);
            }
        }

        // The section is read from the button's tag, which was set to the current section at the
        // start of this bind, rather than from the method parameter.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (selectedSections == null) {
                    selectedSections = new SparseArray<>();
                }
                selectMode = 3;
                SectionsEntity section = (SectionsEntity) compoundButton.getTag();
                if (b) {
                    selectedSections.put(section.number, section);
                } else {
                    selectedSections.remove(section.number);
                }
            }
        });
    }


    /**
     * 移除下载任务
     */

    private void removeDownloadTask(String sectionId) {
        // Finds the task by section id and removes it by its URL. If no task exists, nothing
        // happens.
        DownloadInfo taskInfo = DownloadHelper.findTaskByKey(context, sectionId);
        if (taskInfo != null && downloadManager != null) {
            downloadManager.removeBookTask(taskInfo.getUrl());
        }
    }


    private void onDownloadClick(SectionsEntity section, SectionAdapterV3.ViewHolder viewHolder) {

        // With network type TYPE_MOBILE and online play on, a confirmation comes first. Only
        // BUTTON_POSITIVE, the confirm button, goes on to queue the download.
        if (NetworkHelper.getInstance(context).getNetworkType() == NetworkHelper.TYPE_MOBILE && MyApplication.onlinePlay) {
            DialogHelper.showAsk(context, R.string.label_online_download,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Network availability is checked again after the confirm, since
                                // the dialog may have waited for some time.
                                if (isNetworkAvailable()) {
                                    addToDownloadQueue(section, viewHolder);
                                }
                            }
                        }
                    });
        } else {
            if (isNetworkAvailable()) {
                addToDownloadQueue(section, viewHolder);
            }
        }
    }

    /**
     * 请求音频地址并下载
     */
    private void requestDownloadUrl(SectionsEntity section) {
        // On success the URL goes to downloadSection. onFailure does nothing, so no task is
        // created and no message is shown.
        repository.getDownloadUrl(section.id, new ResultCallback<DownloadUrlEntity>() {
            @Override
            public void onSuccess(DownloadUrlEntity downloadUrlEntity) {
                downloadSection(section, downloadUrlEntity.url);
            }

            @Override
            public void onFailure(Throwable t, Boolean isNetworkError) {

            }
        });
    }

    private void downloadSection(SectionsEntity section, final String downloadUrl) {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<DownloadBookTo>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<DownloadBookTo> emitter) throws Exception {

                // The file name is derived only from the section id, through PriceFormatter.md5
                // applied to "section" + id + ".mp3".
                String fileName = PriceFormatter.md5("section" + section.id + ".mp3");
                DownloadBookTo entity = new DownloadBookTo();
                entity.setSectionId(section.id + "");
                entity.setBookCover(book.cover);
                entity.setBookTitle(book.title);
                entity.setSectionTitle(section.title);
                // bookId comes from setBook, so setBook must run before any download is built
                // here.
                entity.setBookId(bookId + "");
                entity.setTotalfilesize(book.total_file_size);
                entity.setCountofsections(book.count_of_sections);
                entity.setNumber(section.number);
                entity.setFileName(fileName);
                entity.setIsfree(section.is_free);
                if (!isMusic) {
                    entity.setDownload_type("book");
                } else {
                    entity.setDownload_type("music");
                }

                if (downloadManager != null) {
                    // The URL is passed through DesUtils.encrypt before it becomes the task's URL.
                    // That stored value is what removeBookTask and pauseBookTask later receive
                    // through getUrl(). No listener is attached here; bindSection attaches one on
                    // the next bind.
                    downloadManager.addDownloadBookTask(DesUtils.encrypt(downloadUrl), null, entity);
                }

                // Emits one entity and never completes. The main-thread subscriber then refreshes
                // the list so the new task appears.
                emitter.onNext(entity);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DownloadBookTo>() {
                    @Override
                    public void accept(DownloadBookTo downloadTaskEntity) throws Exception {
                        LogUtils.error(TAG, "DownloadBook" + Thread.currentThread());
                        notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.error(TAG, "DownloadBook" + throwable.toString());
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at
     * the given position.
     * <p>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(ViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull SectionAdapterV3.ViewHolder holder, int position) {
        if (book != null) {
            int pos = position;
            if (!ascending) {       // 降序
                // Reverse mapping: with 10 sections, position 0 shows index 9 and position 9 shows
                // index 0.
                pos = book.sections.size() - position - 1;
            }
            bindSection(book.sections.get(pos), holder);
        }
    }


    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    @NonNull
    public SectionAdapterV3.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot must be false; RecyclerView adds the row itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_section, parent, false);
        return new ViewHolder(root);
    }

    public void setRepository(BookRepository repository) {
        this.repository = repository;
    }

    /**
     * book must be non-null because book.id is read at once. selectedSections is not cleared when
     * a new book is set.
     */
    public void setBook(BookDetailsTo book) {
        this.book = book;
        this.bookId = book.id;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout sectionLayout;
        TextView timeView;
        TextView sizeView;
        TextView titleView;
        TextView priceView;
        LinearLayout downloadLayout;
        ImageView playView;
        RoundProgressBar progressBar;
        CheckBox checkBox;
        ImageView downloadFinishView;
        private DownloadInfo downloadTask;

        public ViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.cb_choose);
            sectionLayout = (LinearLayout) view.findViewById(R.id.book_section);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            sizeView = (TextView) view.findViewById(R.id.tv_size);
            titleView = (TextView) view.findViewById(R.id.section_title);
            priceView = (TextView) view.findViewById(R.id.section_price);
            downloadLayout = (LinearLayout) view.findViewById(R.id.section_download);
            playView = (ImageView) view.findViewById(R.id.section_play);
            progressBar = (RoundProgressBar) view.findViewById(R.id.section_progress2);
            downloadFinishView = (ImageView) view.findViewById(R.id.section_download_finish);

        }

        /**
         * The max is fixed at 100 and the task's progress is scaled by 100, taken as absolute and
         * truncated. For example, 0.456 draws 45. bindTask must have set downloadTask first.
         */
        public void updateProgress() {
            progressBar.setMax(100);
            progressBar.setProgress((int) Math.abs(downloadTask.getProgress() * 100));
        }

        public void bindTask(DownloadInfo taskInfo) {
            this.downloadTask = taskInfo;
            updateProgress();
        }

        @Override
        public void onClick(View view) {
            SectionsEntity section = (SectionsEntity) view.getTag();
            switch (view.getId()) {
                case R.id.section_download:
                    // The download button passes this holder along so the row can switch to its
                    // progress ring after queuing.
                    onDownloadClick(section, this);
                    break;
                case R.id.section_progress2:
                    // Tapping the progress ring sends the unfinished task's URL to pauseBookTask() and swaps
                    // the row back to the download button. Nothing changes if no unfinished task
                    // exists.
                    DownloadInfo task = DownloadHelper.findUnfinishedTask(context, section.id + "");
                    if (task != null && downloadManager != null) {
                        downloadManager.pauseBookTask(task.getUrl());
                        progressBar.setVisibility(View.INVISIBLE);
                        downloadLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.book_section:
                    // Free or purchased sections open playback through
                    // Navigator.startPlayWithNetworkCheck with this book and section; others start
                    // the purchase prompt.
                    if (section.is_free || section.has_purchased) {
                        Navigator.startPlayWithNetworkCheck(context, bookId, section.id, 0, isMusic);
                    } else {
                        // 执行购买操作
                        buySection(section);
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View view) {
            final SectionsEntity section = (SectionsEntity) view.getTag();
            switch (view.getId()) {
                case R.id.book_section:
                    // Long press on the row asks for confirmation, then removes the section's
                    // download task and rebinds. Only sectionLayout registers this holder for long
                    // clicks.
                    DialogUtils.showConfirmAlert(context, context.getString(R.string.label_delete),
                            context.getString(R.string.dialog_confirm_delete_section),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    removeDownloadTask(section.id);
                                    notifyDataSetChanged();
                                }
                            }, null);
                    break;
                default:
                    break;
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    public String formatFileSize(long fileSize) {
        // Divides by 1048576, which is 1024 × 1024, and keeps two decimals. For example, 1572864
        // bytes gives "1.50MB" and 0 gives "0.00MB".
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        String fileSizeString = df.format((float) fileSize / 1048576);
        return fileSizeString + "MB";
    }

    public void buySection(final SectionsEntity section) {
        // In teenager mode only a toast is shown and no purchase dialog opens.
        if (!TeenagerModeManager.getInstance().isTeenagerMode()) {
            String message = String.format(context.getString(R.string.dialog_buy_section), section.price);
            DialogUtils.showConfirmAlert(context, context.getString(R.string.prompt), message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The refresh broadcast goes out on confirm before the login check, so it is
                    // sent even when no token exists.
                    context.sendBroadcast(new Intent().setAction(AppConstants.refreshDataAction));
                    if (MyApplication.getToken() == null) {
                        LogUtils.error(TAG, "登录");
                        ToastUtils.showToast(context, context.getString(R.string.login_listen));
                    } else {
                        LogUtils.error(TAG, "购买");
                        // The purchase is not done here; a SectionEvent wrapped in an EventWrapper
                        // is posted to the event bus.
                        EventBusUtils.post(new EventWrapper<>(new SectionEvent(section)));
                    }
                }
            }, null);
        } else {
            ToastUtils.showToast(context, context.getResources().getString(R.string.teenager_open_tips));
        }

    }

    @Override
    public int getItemCount() {
        // The list is empty until setBook is called.
        if (book == null) {
            return 0;
        }
        return book.sections.size();
    }


    public void deleteSelected() {
        DialogUtils.showConfirmAlert(context, context.getString(R.string.prompt),
                context.getString(R.string.dialog_confirm_delete_section),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Removal runs on an io thread and emits each removed section. The
                        // main-thread subscriber then rebinds once per section, or once on error.
                        // Entries are visited in ascending key order, and selectedSections is not
                        // emptied afterwards.
                        Disposable disposable = Observable.create(new ObservableOnSubscribe<SectionsEntity>() {
                            @Override
                            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<SectionsEntity> emitter) throws Exception {

                                for (int i = 0; i < selectedSections.size(); i++) {
                                    int key = selectedSections.keyAt(i);
                                    SectionsEntity section = selectedSections.get(key);
                                    if (section != null) {
                                        LogUtils.error(TAG, section.title);
                                        removeDownloadTask(section.id);
                                        emitter.onNext(section);
                                    }
                                }
                            }
                        })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<SectionsEntity>() {
                                    @Override
                                    public void accept(SectionsEntity sectionsEntity) throws Exception {
                                        LogUtils.error(TAG, "delete" + sectionsEntity.title);
                                        notifyDataSetChanged();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        LogUtils.error(TAG, "delete-Throwable");
                                        notifyDataSetChanged();
                                    }
                                });

                        disposables.add(disposable);

                    }
                }, null);
    }

    public void downloadSelected() {
        DialogUtils.showConfirmAlert(context, context.getString(R.string.prompt),
                "确定要下载所选章节吗？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A section that already has a task is restarted unless its task is in
                        // state FINISH. Without a task, only free or purchased sections get a URL
                        // request.
                        for (int i = 0; i < selectedSections.size(); i++) {
                            int key = selectedSections.keyAt(i);
                            SectionsEntity section = selectedSections.get(key);
                            // This loop runs on the main thread inside the dialog callback. Each
                            // lookup is by section id; tasks in state FINISH are skipped.
                            DownloadInfo task = DownloadHelper.findTaskByKey(context, section.id);
                            if (task != null) {
                                if (task.getState() != DownloadManager.FINISH) {
                                    startDownloadTask(task, section);
                                }
                            } else {
                                if (section.is_free || section.has_purchased) {
                                    requestDownloadUrl(section);
                                }
                            }
                        }
                    }
                }, null);
    }

    public void addToDownloadQueue(SectionsEntity section, SectionAdapterV3.ViewHolder viewHolder) {
        // An unfinished task is resumed or replaced through startDownloadTask; otherwise a new URL
        // is requested. The row switches to the ring in both cases. The toast shows before the URL
        // request returns, so it appears even if that request later fails.
        DownloadInfo unfinishedTask = DownloadHelper.findUnfinishedTask(context, section.id + "");
        if (unfinishedTask != null) {
            startDownloadTask(unfinishedTask, section);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.downloadLayout.setVisibility(View.INVISIBLE);

        } else {
            requestDownloadUrl(section);
            ToastUtils.showToast(context, "成功加入下载队列");
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.downloadLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置是否升降序
     *
     * @param isAscending 是否升序
     */
    public void setAscending(boolean isAscending) {
        // Only the position mapping in onBindViewHolder changes; selections are keyed by number
        // and stay put.
        ascending = isAscending;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectAll) {
        // true sets mode 1 (select all) and false sets mode 2 (clear all); the rebind below
        // applies the mode row by row in bindCheckBox.
        if (selectAll) {
            selectMode = 1;
        } else {
            selectMode = 2;
        }
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        // Rebinding shows or hides every row's checkbox; selectedSections is kept as it is.
        this.selectable = selectable;
        notifyDataSetChanged();
    }
}
