/*
 * Shows one comic's chapter list with controls for reading, buying and downloading, and acts as
 * the view for a presenter. initViews reads the arguments from one of the three factories and asks
 * for the first page. showChapterList passes the returned page to the presenter's initComic, and
 * showChapters merges new rows into the shared chapters list and then asks for download tasks.
 * showTasks binds the download service once and attaches tasks to rows by chapter id. After that,
 * the progress, start, parse and error callbacks find a row by task or chapter id and redraw only
 * that row. Batch selection, sort order, purchase prompts and deletes are passed on to the adapter
 * and the presenter.
 */
package com.garveto.jinyong.activity.comic;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.MyApplication;
import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.PermissionSettingsHelper;
import com.garveto.jinyong.activity.comic.core.ComicIntent;
import com.garveto.jinyong.activity.comic.core.DownloadService;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.ChapterAndTask;
import com.garveto.jinyong.activity.comic.entity.Task;
import com.garveto.jinyong.activity.comic.impl.ComicPresenter;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.adapter.ChapterAdapter;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.eventBusEvent.PingEvent;
import com.garveto.jinyong.other.PermissionsChecker;
import com.garveto.jinyong.rawentity.ProductBuyRawIdStringEntity;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.to.ChapterListTo;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseMVPFragment;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import contract.ComicContract.ComicPresenterContract;
import contract.ComicContract.ComicView;
import result.ComicChapterResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChapterFragment extends BaseMVPFragment<ComicView, ComicPresenterContract> implements CompoundButton.OnCheckedChangeListener, ComicView, ChapterAdapter.BuyListener, ChapterAdapter.SectionListener, View.OnClickListener {

    TextView orderText;
    TextView batchText;

    LinearLayout batchLayout;

    RecyclerView recyclerView;

    SmartRefreshLayout refreshLayout;
    CheckBox checkBox;

    public LinearLayout checkTotalLayout;

    public TextView downloadText;
    public LinearLayout downloadLayout;

    public TextView deleteText;

    public LinearLayout deleteLayout;

    LinearLayout bottomMenu;
    /**
     * Backing list that is given to the adapter through setItems; the download callbacks use row
     * indexes returned by the adapter directly as indexes into this list.
     */
    public List<ChapterAndTask> chapters;

    private ServiceConnection serviceConnection;
    /**
     * Null until the connection created in showTasks connects; each use below checks for null
     * first.
     */
    private DownloadService.DownloadBinder downloadBinder;
    private ChapterAdapter adapter;
    private String comicId;
    private String title;
    private String cover;
    private String detail;
    private long pendingId = -1L;
    /**
     * Page number starting at 1. onEvent resets it to 1 and load-more increments it, and
     * showChapterList clears the rows only when it is 1.
     */
    private int page = 1;
    private int pageSize = 400;
    /**
     * Read from the isList argument. It hides the batch controls and turns on the adapter's edit
     * mode.
     */
    boolean isListMode = false;

    PermissionsChecker dialog;
    private String TAG = ChapterFragment.class.getSimpleName();

    /**
     * Stores the comic metadata and the isList flag under the keys that initViews reads back, so
     * the key strings must stay in step with those reads.
     */
    public static ChapterFragment newListInstance(String comicId, String title, String cover, String detail, boolean isListMode) {
        ChapterFragment fragment = new ChapterFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("comic", comicId);
        bundle.putCharSequence("title", title);
        bundle.putCharSequence("cover", cover);
        bundle.putCharSequence("detail", detail);
        bundle.putBoolean("isList", isListMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Skips the notify while RecyclerView is computing layout, because a notify at that point
     * throws IllegalStateException; the row then stays stale until its next update.
     */
    private void refreshItem(int idx) {
        if (!recyclerView.isComputingLayout()) {
            adapter.notifyItemChanged(idx);
        }
    }

    /**
     * The current mode comes from the label text, not from a field. The batch label enters
     * selection mode and shows the bottom menu, the complete label leaves it and restores the
     * icon, and any other text does nothing.
     */
    private void toggleBatchMode() {
        if (getString(R.string.batch).equals(batchText.getText().toString())) {
            bottomMenu.setVisibility(View.VISIBLE);
            batchText.setText(getString(R.string.complete));
            batchText.setTextColor(getResources().getColor(R.color.e66a17));
            batchText.setCompoundDrawables(null, null, null, null);
            adapter.setSelectionMode(true);
        } else if (getString(R.string.complete).equals(batchText.getText().toString())) {
            bottomMenu.setVisibility(View.GONE);
            batchText.setText(getString(R.string.batch));
            batchText.setTextColor(getResources().getColor(R.color._757575));
            Drawable drawable = getResources().getDrawable(R.drawable.currency_quantity);
            // setCompoundDrawables draws nothing visible unless the bounds are set explicitly, so
            // the intrinsic minimum size is applied first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            batchText.setCompoundDrawables(drawable, null, null, null);
            adapter.setSelectionMode(false);
        }
    }

    /**
     * Also keyed on the label text. The order_p label switches the adapter to descending and shows
     * order_i; any other text switches back to ascending.
     */
    private void toggleOrder() {
        Drawable drawable;
        if (getString(R.string.order_p).equals(orderText.getText().toString())) {
            adapter.setAscending(false);
            orderText.setText(getString(R.string.order_i));
            drawable = getResources().getDrawable(R.drawable.currency_negative);
        } else {
            adapter.setAscending(true);
            orderText.setText(getString(R.string.order_p));
            drawable = getResources().getDrawable(R.drawable.currency_positive);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        orderText.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Records the chapter as read through the presenter, which returns the id handed to the
     * reader. Every loaded chapter is then collected so the presenter can refresh its download
     * state. A non-empty refreshed list goes to the reader; otherwise the unrefreshed chapters go.
     * The reader mode comes from the comic preferences and defaults to 0.
     */
    private void openReader(String chapterId) {
        long id = getPresenter().updateReadChapter(chapterId);
        List<Chapter> allChapters = new ArrayList<>();
        for (int i = 0; i < chapters.size(); i++) {
            allChapters.add(chapters.get(i).chapter);
        }
        List<Chapter> list = getPresenter().updateChapterDownloadState(allChapters);
        int readerMode = MyApplication.getComicManager().getInt("pref_reader_mode", 0);
        if (list != null && list.size() > 0) {
            startActivity(AbstractComicReaderActivity.buildIntent(activity, id, list, comicId, title, cover, detail, readerMode));
        } else {
            startActivity(AbstractComicReaderActivity.buildIntent(activity, id, allChapters, comicId, title, cover, detail, readerMode));
        }
    }


    /**
     * Puts the task chapter ids in a set so each adapter row needs only one lookup. Matching rows
     * are flagged as downloaded but are not redrawn here.
     */
    private void markDownloaded(List<Task> tasks) {
        Set<String> set = new HashSet<>();
        for (Task task : tasks) {
            set.add(task.getChapterId());
        }
        for (ChapterAndTask ct : adapter.items) {
            if (set.contains(ct.chapter.getChapterId())) {
                ct.chapter.setDownloaded(true);
            }
        }
    }

    /**
     * Asks the presenter for the current page of pageSize chapters for this comic; callers set
     * page before calling.
     */
    private void loadChapters() {
        getPresenter().loadChapterPage(comicId, page, pageSize);
    }

    void showAllDelete() {
        adapter.confirmDelete();
    }

    void showAllDownLoad() {
        adapter.downloadSelected();
    }

    void showDeniedDownLoad() {
        ToastUtils.showToastResource(activity, R.string.denied_for_storage_permission);
    }

    /**
     * Further prompts are blocked, so the user is offered the app's system settings page.
     */
    void showNeverAskForDownLoad() {
        DialogUtils.showConfirmAlert(activity, getString(R.string.dialog_title), getString(R.string.go_setting_storage_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new PermissionSettingsHelper(activity).openAppSettings();
            }
        }, null);
    }

    /**
     * Same arguments as newListInstance but without isList or isdownload, so both read back as
     * false in initViews.
     */
    public static ChapterFragment newInstance(String comicId, String title, String cover, String detail) {
        ChapterFragment fragment = new ChapterFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("comic", comicId);
        bundle.putCharSequence("title", title);
        bundle.putCharSequence("cover", cover);
        bundle.putCharSequence("detail", detail);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When isDownload is true, initViews also calls initComic with an empty lastChapterId and no
     * chapter page.
     */
    public static ChapterFragment newDownloadInstance(String comicId, String title, String cover, String detail, boolean isDownload) {
        ChapterFragment fragment = new ChapterFragment();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("comic", comicId);
        bundle.putCharSequence("title", title);
        bundle.putCharSequence("cover", cover);
        bundle.putCharSequence("detail", detail);
        bundle.putBoolean("isdownload", isDownload);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDownloadParse(long taskId) {
        int idx = adapter.indexOfTask(taskId);
        if (idx != -1) {
            Task task = chapters.get(idx).task;
            if (task != null && task.getStatus() != DownloadService.STATE_PAUSE) {
                task.setStatus(DownloadService.STATE_PARSE);
                refreshItem(idx);
            }
        }

    }

    @Override
    public void showChapters(ComicChapterResult result) {
        // New rows keep the response order and go after the existing ones. For example, existing
        // ids a,b plus a response of b,c gives a,b,c.
        for (int i = 0; i < result.chapters.size(); i++) {
            ChapterAndTask ct = new ChapterAndTask();
            ct.chapter = result.chapters.get(i);
            // only add chapters that are not in the list yet
            boolean exists = false;
            for (ChapterAndTask c : chapters) {
                if (c.chapter.getId().equals(result.chapters.get(i).getId())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                chapters.add(ct);
            }
        }

        // The buy listener is set again on every call, then the adapter gets the merged list.
        adapter.setBuyListener(this);
        adapter.setItems(chapters);

        // Download status is queried after the rows exist, so showTasks has chapters to
        // attach tasks to.
        getPresenter().loadDownloadTasks(result.comic.getComicId(), false);
    }

    /**
     * Teenager mode blocks purchases and shows a tip instead. Otherwise a dialog shows the chapter
     * price. On confirm, a missing token shows a login prompt, and a present token sends a chapter
     * purchase request to the presenter.
     */
    public void confirmBuy(ChapterAndTask chapterTask) {
        if (!TeenagerModeManager.getInstance().isTeenagerMode()) {
            String messge = String.format(activity.getString(R.string.dialog_buy_section), chapterTask.chapter.getPrice());
            DialogUtils.showConfirmAlert(activity, activity.getString(R.string.prompt), messge, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (MyApplication.getToken() == null) {
                        ToastUtils.showToast(activity, activity.getString(R.string.login_listen));
                    } else {
                        LogUtils.log(TAG, "购买");
                        ProductBuyRawIdStringEntity pbte = new ProductBuyRawIdStringEntity("chapter", chapterTask.chapter.getChapterId());
                        getPresenter().buyProduct(pbte);
                    }
                }
            }, null);
        } else {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.teenager_open_tips));
        }

    }

    @Override
    public void showDeletedTaskIds(List<Long> taskIds) {
        // Removes the deleted tasks from the adapter's rows and confirms with a toast.
        adapter.removeTasks(taskIds);
        ToastUtils.showToast(activity, "删除成功");
    }

    @Override
    public void showChapterList(ChapterListTo to) {
        if (page == 1) {
            chapters.clear();
        }
        refreshLayout.finishLoadMore();
        if (this.comicId == null || "".equals(this.comicId) ) {
            return;
        }
        // Builds the comic description that initComic receives along with the page; id -1 and type
        // 5 are the same values used in initViews.
        ComicIntent ci = new ComicIntent();
        ci.id = -1;
        ci.type = 5;
        ci.comicId = this.comicId;
        ci.title = title;
        ci.cover = cover;
        ci.detail = detail;
        ci.loadAll = false;
        ci.autoDownload = false;
        // The first chapter's id becomes lastChapterId, or "" when the response has no
        // chapters.
        ci.lastChapterId = to.chapters.isEmpty() ? "" : to.chapters.get(0).id;
        this.getPresenter().initComic(ci, to);

    }

    @Override
    public void onSectionClick(final ChapterAndTask chapterTask, int idx) {
        confirmBuy(chapterTask);
    }

    @Override
    public void bindViews(View v) {
        orderText = (TextView) v.findViewById(R.id.book_section_order);
        batchText = (TextView) v.findViewById(R.id.book_section_batch);
        batchLayout = (LinearLayout) v.findViewById(R.id.ll_batch);
        recyclerView = (RecyclerView) v.findViewById(R.id.book_rv_section);
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.smart_reflesh);
        checkBox = (CheckBox) v.findViewById(R.id.cbox_total);
        checkTotalLayout = (LinearLayout) v.findViewById(R.id.check_total);
        downloadText = (TextView) v.findViewById(R.id.tv_download);
        downloadLayout = (LinearLayout) v.findViewById(R.id.book_section_download);
        deleteText = (TextView) v.findViewById(R.id.tv_delete);
        deleteLayout = (LinearLayout) v.findViewById(R.id.book_section_delete);
        bottomMenu = (LinearLayout) v.findViewById(R.id.section_bottom_menu);

        // Every clickable view shares this fragment as its listener, and onClick dispatches on the
        // view id.
        orderText.setOnClickListener(this);
        batchText.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        checkTotalLayout.setOnClickListener(this);
    }

    @Override
    public void showBuyResult(BuySuccessTo to) {
        if (to.product == null) {
            return;
        }
        if (to.product.chapter == null) {
            return;
        }
        // Stops at the first matching row; ids are unique because showChapters skips
        // duplicates.
        for (int i = 0; i < chapters.size(); i++) {
            if (to.product.chapter.id.equals(chapters.get(i).chapter.getChapterId())) {
                chapters.get(i).chapter.setPurchased(to.product.chapter.has_purchased);
                adapter.notifyItemChanged(i);
                break;
            }


        }


    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void onEvent(EventWrapper wrapper) {
        Object data = wrapper.getData();
        if (data instanceof PingEvent) {
            page = 1;
            loadChapters();
        }
    }



    @Override
    public void showComic(ComicEntity bookDetail) {

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_chapter;
    }

    @Override
    public void onSectionPause(ChapterAndTask section, int idx) {
        Task task = section.task;
        if (task != null) {
            task.setStatus(DownloadService.STATE_PAUSE);
            adapter.notifyItemChanged(idx);
            List<Task> tasks = new ArrayList<>();
            tasks.add(section.task);
            // downloadBinder is only set once showTasks has bound the service and the
            // connection has come up.
            if (downloadBinder != null) {
                downloadBinder.getTaskManager().cancel(section.task.getTaskId());
            }
        }
    }

    @Override
    public void onBuyRequest(String chapterId) {
        openReader(chapterId);
    }

    @Override
    public void showTasks(List<Task> tasks) {
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    downloadBinder = (DownloadService.DownloadBinder) iBinder;
                    if (tasks != null && tasks.size() > 0) {
                        downloadBinder.getTaskManager().addTasks(tasks);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {

                }
            };

            // BIND_AUTO_CREATE creates the service if it is not running; onDestroy unbinds with
            // this same connection.
            activity.bindService(new Intent(activity, DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < chapters.size(); i++) {
                for (int j = 0; j < tasks.size(); j++) {
                    if (tasks.get(j).getChapterId().equals(chapters.get(i).chapter.getChapterId())) {
                        chapters.get(i).task = tasks.get(j);
                    }
                }
            }
        }
        // The section listener is registered only here, after tasks are attached to rows.
        adapter.setSectionListener(this);
        adapter.setItems(chapters);

    }

    @Override
    public void showLoading() {

    }

    /**
     * Turns off both load-more and pull-to-refresh, then registers a listener that increments page
     * and loads it; showChapterList calls finishLoadMore after each page.
     */
    public void setupLoadMore() {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadChapters();
            }
        });
    }

    @Override
    protected ComicPresenterContract createPresenter() {
        return new ComicPresenter();
    }

    @Override
    protected ComicView createView() {
        return this;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        dialog = new PermissionsChecker(activity);
        comicId = getArguments().getString("comic");
        title = getArguments().getString("title");
        cover = getArguments().getString("cover");
        detail = getArguments().getString("detail");
        isListMode = getArguments().getBoolean("isList");
        boolean isDownLoad = getArguments().getBoolean("isdownload");
        if (isListMode) {
            batchLayout.setVisibility(View.GONE);
        }
        // Created before loadChapters because showChapterList and showChapters write into this
        // list and the adapter once the presenter responds.
        chapters = new ArrayList<>();

        adapter = new ChapterAdapter(activity);
        loadChapters();
        // Download-mode fragments also initialize the comic without a page; showChapterList later
        // does the same with the page's first chapter id.
        if (isDownLoad) {

            ComicIntent ci = new ComicIntent();
            ci.id = -1;
            ci.type = 5;
            ci.comicId = this.comicId;
            ci.title = title;
            ci.cover = cover;
            ci.detail = detail;
            ci.loadAll = false;
            ci.autoDownload = false;
            ci.lastChapterId = "";
            this.getPresenter().initComic(ci, null);
        }
        // Download requests from the adapter go straight to the presenter, not through this
        // fragment.
        adapter.setDownloadCallback(this.getPresenter());
        adapter.setEditMode(isListMode);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        checkBox.setOnCheckedChangeListener(this);
        this.setupLoadMore();

    }

    @Override
    public void onDeleteSections(List<ChapterAndTask> chapterTasks) {
        if (chapterTasks != null) {
            List<Chapter> removes = new ArrayList<>();
            for (ChapterAndTask ct : chapterTasks) {
                ct.chapter.setTaskId(ct.task.getTaskId());
                if (this.downloadBinder != null) {
                    this.downloadBinder.getTaskManager().cancel(ct.chapter.getTid());
                }
                removes.add(ct.chapter);
            }
            boolean eraseBook = false;
            int taskCount = 0;
            for (ChapterAndTask ct : chapters) {
                if (ct.task != null) {
                    taskCount++;
                }
            }
            // eraseBook becomes true when the selection count equals the number of rows that hold
            // a task. For example, 3 selected of 3 such rows gives true, and 2 of 3 gives false.
            if (chapterTasks.size() == taskCount) {
                eraseBook = true;
            }
            this.getPresenter().deleteChapterDownloads(removes, eraseBook);
        }
    }

    @Override
    public void onSectionResume(ChapterAndTask section, int idx) {

        Task task = section.task;
        if (task != null) {
            task.setStatus(DownloadService.STATE_WAIT);
            adapter.notifyItemChanged(idx);
            ArrayList<Task> tasks = new ArrayList<>();
            tasks.add(section.task);
            Intent i = DownloadService.buildIntent(activity, tasks);
            activity.startService(i);
        }
    }

    @Override
    public void onTaskProgress(Task task, int progress, int max) {

        int idx = this.adapter.indexOfSection(task.getChapterId());
        if (idx == -1) {
            return;
        }
        task.setProgress(max);
        task.setMax(progress);

        // A paused task (status 1) keeps that status while progress still updates. Otherwise,
        // progress 200 of max 500 gives 3, and 500 of 500 gives 0.
        if (task.getStatus() != DownloadService.STATE_PAUSE) {
            task.setStatus(max == progress ? DownloadService.STATE_FINISH : DownloadService.STATE_DOING);
        }
        // Stores the incoming task object on the row before redrawing it.
        chapters.get(idx).task = task;
        refreshItem(idx);
    }

    @Override
    public void onDownloadError(long taskId) {
        int idx = adapter.indexOfTask(taskId);
        if (idx != -1) {
            Task task = chapters.get(idx).task;
            if (task != null && task.getStatus() != DownloadService.STATE_PAUSE) {
                task.setStatus(DownloadService.STATE_ERROR);
                refreshItem(idx);
            }

        }
    }

    @Override
    public void onDownloadStarted(long taskId) {
        int idx = adapter.indexOfTask(taskId);
        if (idx != -1) {
            if (chapters.get(idx).task != null) {
                chapters.get(idx).task.setStatus(DownloadService.STATE_DOING);
            }
            refreshItem(idx);
        }
    }

    @Override
    public void showDownloadTasks(ArrayList<Task> tasks) {
        Intent i = DownloadService.buildIntent(activity, tasks);
        activity.startService(i);
        markDownloaded(tasks);
        ToastUtils.showToast(activity, "加入下载");

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.setSelectAction(isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_section_order:
                toggleOrder();
                break;
            case R.id.book_section_batch:
                toggleBatchMode();
                break;
            case R.id.book_section_download:
                showAllDownLoad();
                break;
            case R.id.book_section_delete:
                showAllDelete();
                break;
            case R.id.check_total:
                // Toggling the checkbox triggers onCheckedChanged, which applies the selection to
                // the adapter.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbind only when showTasks actually bound the service.
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
