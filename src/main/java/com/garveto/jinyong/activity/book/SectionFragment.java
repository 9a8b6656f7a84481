/*
 * Shows a book's sections in a RecyclerView driven by SectionAdapterV3, with controls for sort
 * order, batch selection, batch download and delete, and a play-all button that drives the shared
 * PlayManager. initViews reads the factory arguments, builds the adapter and repository, and
 * registers the fragment as a PlayManager listener until onDestroy. Book details can arrive
 * through showBookDetails before or after the views exist; they are kept in bookDetails and passed
 * to the adapter once it exists. A SectionEvent from the event bus starts a purchase, and a
 * successful purchase posts a ClearEvent and refreshes the player when it holds this book.
 */
package com.garveto.jinyong.activity.book;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.utils.PermissionSettingsHelper;
import com.garveto.jinyong.utils.DialogUtils;
import android.content.DialogInterface;
import com.garveto.jinyong.adapter.SectionAdapterV3;
import com.garveto.jinyong.entity.BaseV3Entity;
import com.garveto.jinyong.entity.SectionsEntity;
import com.garveto.jinyong.eventBusEvent.ChapterEvent;
import com.garveto.jinyong.eventBusEvent.ClearEvent;
import com.garveto.jinyong.eventBusEvent.SectionEvent;
import com.garveto.jinyong.rawentity.BuyRawEntity;
import com.garveto.jinyong.service.PlayManager;
import com.garveto.jinyong.service.PlayService;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.BuySuccessTo;
import com.garveto.jinyong.utils.ClickUtils;
import com.garveto.jinyong.utils.EventBusUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.v3.base.EventWrapper;
import com.garveto.jinyong.v3.base.MyFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiException;
import com.garveto.jinyong.v3.repository.BookRepository;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Acts as its own player, checkbox and click listener, so every callback works on the same fields
 * and adapter.
 */
public class SectionFragment extends MyFragment implements PlayManager.PlayerListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    public LinearLayout checkTotalLayout;
    public TextView downloadText;
    public LinearLayout downloadLayout;
    public LinearLayout deleteLayout;
    public TextView deleteText;
    RecyclerView sectionList;
    private SectionAdapterV3 adapter;
    TextView totalText;
    TextView playAllText;
    TextView batchText;
    TextView orderText;
    LinearLayout bottomMenu;
    CheckBox totalCheckBox;
    /**
     * Set from the arguments in initViews and compared by string equality with PlayManager's
     * current book id to choose between pause/resume and starting playback.
     */
    private String bookId;
    /**
     * Last value given to showBookDetails; it stays null until then, and while it is null the
     * play-all button does nothing.
     */
    private BookDetailsTo bookDetails;
    private BookRepository repository;
    private String TAG = SectionFragment.class.getSimpleName();
    /**
     * Comes from the isMusic argument (false through newInstance) and is passed to the adapter and
     * to playSectionFromStart.
     */
    private boolean isMusic;

    /**
     * Buys through the repository. On success it shows a toast, posts a ClearEvent, and asks
     * PlayManager to refresh only when the player currently holds this book, so playback of
     * another book is left alone.
     */
    private void buySection(BuyRawEntity buy) {
        this.repository.buyBook(buy, new ResultCallback<BuySuccessTo>() {
            @Override
            public void onSuccess(BuySuccessTo buySuccessTo) {
                Toast.makeText(activity, activity.getString(R.string.label_buy_success), Toast.LENGTH_SHORT).show();
                EventBusUtils.post(new EventWrapper<>(new ClearEvent()));
                // The null check comes first, so equals is never called on a missing player book
                // id.
                if (PlayManager.getInstance().getBookId() != null && PlayManager.getInstance().getBookId().equals(SectionFragment.this.bookId)) {
                    PlayManager.getInstance().refreshBook(false);
                }
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {
                if (throwable instanceof ApiException) {
                }
            }
        });

    }

    /**
     * Among the PlayerListener callbacks, only onPlayerStateChanged has any effect on this screen;
     * the others are left empty.
     */
    @Override
    public void onMessage(String message) {

    }

    /**
     * Only the paused and playing states are handled. Both hide the loading indicator that
     * play-all shows and recompute the button label, and playing also redraws every row.
     */
    @Override
    public void onPlayerStateChanged(int codeConstance) {
        // state codes as reported by the player service
        switch (codeConstance) {
            case PlayService.STATE_PAUSED:
                activity.hidePlayerLoading();
                updatePlayAllText();
                break;
            case PlayService.STATE_PLAYING:
                activity.hidePlayerLoading();
                updatePlayAllText();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgress(int currentTime, int totalTime) {

    }

    @Override
    public void onLoadError() {
    }

    @Override
    public void onStopTimeTick(int i) {

    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onPurchaseRequired() {

    }

    @Override
    public void onStopTimeReached() {
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Takes the same arguments as newInstanceWithMusic but stores the numeric id as a string, so
     * initViews always reads bookId as a String.
     */
    public static SectionFragment newInstanceWithIntId(int bookId, boolean showPlayBtn, boolean isMusic) {
        SectionFragment fragment = new SectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", String.valueOf(bookId));
        bundle.putBoolean("isShowPlay", showPlayBtn);
        bundle.putBoolean("isMusic", isMusic);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves isMusic false.
     */
    public static SectionFragment newInstance(String bookId, boolean showPlayBtn) {
        return newInstanceWithMusic(bookId, showPlayBtn, false);
    }

    public static SectionFragment newInstanceWithMusic(String bookId, boolean showPlayBtn, boolean isMusic) {
        SectionFragment fragment = new SectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putBoolean("isShowPlay", showPlayBtn);
        bundle.putBoolean("isMusic", isMusic);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Picks the label from player state: this book loaded and playing gives play_now, this book
     * loaded but not playing gives play_con, and any other book gives play_all. Nothing changes
     * while the service is null. The guards let it run before views are bound, and runOnUiThread
     * lets callers on any thread update the view.
     */
    private void updatePlayAllText() {
        if (PlayManager.getInstance().isServiceNull()) {
            return;
        }
        if (PlayManager.getInstance().getBookId() != null && PlayManager.getInstance().getBookId().equals(bookId)) {
            if (PlayManager.getInstance().isPlaying()) {
                if (activity != null && playAllText != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playAllText.setText(R.string.play_now);
                        }
                    });
                }
            } else {
                if (activity != null && playAllText != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playAllText.setText(R.string.play_con);
                        }
                    });
                }
            }
        } else {
            if (activity != null && playAllText != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playAllText.setText(R.string.play_all);
                    }
                });
            }
        }
    }

    //打开关闭batch模式
    private void toggleBatchMode() {

        // The button's own text holds the mode: batch means off and complete means on. Text
        // matching neither label leaves everything unchanged.
        if (getString(R.string.batch).equals(batchText.getText().toString())) {
            bottomMenu.setVisibility(View.VISIBLE);
            batchText.setText(getString(R.string.complete));
            batchText.setTextColor(getResources().getColor(R.color.e66a17));
            batchText.setCompoundDrawables(null, null, null, null);
            // Selection checkboxes show only in batch mode; turning the mode off hides the bottom
            // menu and disables selection again.
            adapter.setSelectable(true);
        } else if (getString(R.string.complete).equals(batchText.getText().toString())) {
            bottomMenu.setVisibility(View.GONE);
            batchText.setText(getString(R.string.batch));
            batchText.setTextColor(getResources().getColor(R.color._757575));
            Drawable drawable = getResources().getDrawable(R.drawable.currency_quantity);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first; with empty bounds the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            batchText.setCompoundDrawables(drawable, null, null, null);
            adapter.setSelectable(false);
        }
    }

    //切换正序倒序
    private void toggleOrder() {
        Drawable drawable;
        // The order_p label means the list is ascending. Any other text is treated as descending,
        // so the next tap switches back to ascending.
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
     * initViews uses playAllText, sectionList and totalCheckBox, so these lookups must already
     * have run when it is called.
     */
    @Override
    public void bindViews(View view) {
        this.playAllText = view.findViewById(R.id.play_all);
        this.orderText = view.findViewById(R.id.book_section_order);
        this.totalText = view.findViewById(R.id.book_section_total);
        this.batchText = view.findViewById(R.id.book_section_batch);
        this.sectionList = view.findViewById(R.id.book_rv_section);
        this.totalCheckBox = view.findViewById(R.id.cbox_total);
        this.checkTotalLayout = view.findViewById(R.id.check_total);
        this.downloadText = view.findViewById(R.id.tv_download);
        this.downloadLayout = view.findViewById(R.id.book_section_download);
        this.deleteText = view.findViewById(R.id.tv_delete);
        this.bottomMenu = view.findViewById(R.id.section_bottom_menu);
        this.deleteLayout = view.findViewById(R.id.book_section_delete);
        orderText.setOnClickListener(this);
        playAllText.setOnClickListener(this);
        batchText.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        checkTotalLayout.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_section;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Requires the arguments written by one of the static factories.
        this.bookId = getArguments().getString("bookId");
        boolean showPlayBtn = getArguments().getBoolean("isShowPlay");
        isMusic = getArguments().getBoolean("isMusic");
        adapter = new SectionAdapterV3(activity, isMusic, getDisposables());
        LogUtils.log(TAG, "initview === " + bookId);
        // Paired with removeListener in onDestroy.
        PlayManager.getInstance().addListener(this);
        this.repository = new BookRepository(getApiClient(), getDisposables());
        // The adapter shares this repository, and with it the fragment's disposables.
        adapter.setRepository(repository);
        if (!showPlayBtn) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            playAllText.setVisibility(View.INVISIBLE);
        }
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        sectionList.setLayoutManager(manager);
        sectionList.setAdapter(adapter);
        // Sets the first label from any playback that is already running.
        updatePlayAllText();
        totalCheckBox.setOnCheckedChangeListener(this);
        // Shows details that arrived before the adapter existed.
        if (bookDetails != null) {
            showBookDetails(bookDetails);
        }
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    protected void onEvent(EventWrapper eventWrapper) {
        // A SectionEvent carries a section to buy, sent with product type "section" and the
        // section's id. A ChapterEvent only redraws the list.
        if (eventWrapper.getData() instanceof SectionEvent) {
            BaseV3Entity entity = ((SectionEvent) eventWrapper.getData()).getSection();

            BuyRawEntity buy = new BuyRawEntity("section", entity.id);
            LogUtils.log(TAG, "buy == " + buy.getProduct_type());
            buySection(buy);
        } else if (eventWrapper.getData() instanceof ChapterEvent) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void showBookDetails(BookDetailsTo bookDetailsTo) {
        this.bookDetails = bookDetailsTo;
        LogUtils.log(TAG, "bookDetailsTo == " + bookDetailsTo.id);
        // Details that arrive before the views exist are shown by initViews.
        if (adapter == null) {
            return;
        }
        adapter.setBook(bookDetailsTo);
        // Adds up file_size across all sections and shows the total in megabytes. For example,
        // 3,145,728 bytes / 1024 / 1024 = 3.0, which formats as 3.00. The "#.00" pattern drops a
        // leading zero, so 524,288 bytes shows as .50.
        long bytes = 0;
        for (SectionsEntity section : bookDetailsTo.sections) {
            bytes += section.file_size;
        }
        DecimalFormat df = new DecimalFormat("#.00");

        String quantity = df.format(bytes / 1024.0 / 1024.0);
        totalText.setText("共" + quantity + "MB");

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also fires when the check_total row toggles the box in code, so both paths reach the
        // adapter the same way.
        adapter.setSelectMode(isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_section_order://正序倒序
                toggleOrder();
                break;
            case R.id.book_section_batch://批量
                toggleBatchMode();
                break;
            case R.id.book_section_download://批量下载
                // Runs only when ClickUtils.isValidClick() allows it.
                if (ClickUtils.isValidClick())
                    showAllDownLoad();
                break;
            case R.id.book_section_delete://批量删除
                if (ClickUtils.isValidClick())
                    showAllDelete();
                break;
            case R.id.play_all://批量播放
                // If no service exists yet, playback starts from the first section. If the service
                // holds this book, the tap toggles pause or resume and sets the label at once. If
                // it holds another book, this book starts from its first section. An empty section
                // list starts nothing.
                if (bookDetails != null) {
                    List<SectionsEntity> playList = bookDetails.sections;
                    if (PlayManager.getInstance().isServiceNull()) {
                        activity.showPlayerLoading();
                        if (playList != null && playList.size() > 0)
                            PlayManager.getInstance().playSectionFromStart(bookId, playList.get(0).id, isMusic);
                    } else {
                        // This local shadows the field and holds the player's book, which is
                        // compared against this.bookId.
                        String bookId = PlayManager.getInstance().getBookId();
                        if (this.bookId.equals(bookId)) {
                            if (PlayManager.getInstance().isPlaying()) {
                                playAllText.setText(R.string.play_con);
                                PlayManager.getInstance().pause(true);
                            } else {
                                playAllText.setText(R.string.play_now);
                                PlayManager.getInstance().resume();
                            }
                        } else {
                            activity.showPlayerLoading();
                            if (playList != null && playList.size() > 0)
                                PlayManager.getInstance().playSectionFromStart(this.bookId, playList.get(0).id, isMusic);
                        }
                    }
                }
                break;
            case R.id.check_total://全选
                // Flipping the box triggers onCheckedChanged, which passes the new state to the
                // adapter.
                totalCheckBox.setChecked(!totalCheckBox.isChecked());
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops player callbacks from reaching this fragment once it is destroyed.
        PlayManager.getInstance().removeListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * 批量删除
     */
    void showAllDelete() {
        LogUtils.log(TAG, "批量删除");
        // The adapter decides which sections are selected and performs the deletion.
        adapter.deleteSelected();

    }

    /**
     * 批量缓存
     */
    void showAllDownLoad() {
        LogUtils.log(TAG, "批量下载");
        // Downloads whatever sections the adapter has marked as selected.
        adapter.downloadSelected();
    }

    /**
     * Shows a toast saying storage permission was refused.
     */
    void showDeniedDownLoad() {
        ToastUtils.showToastResource(activity, R.string.denied_for_storage_permission);
    }

    /**
     * Further prompts are blocked, so the user is offered the app's system settings page.
     */
    void showNeverAskForDownLoad() {
        // Pressing confirm opens the app's settings page; passing null for the other listener
        // means cancelling does nothing further.
        DialogUtils.showConfirmAlert(activity, getString(R.string.dialog_title), getString(R.string.go_setting_storage_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new PermissionSettingsHelper(activity).openAppSettings();
            }
        }, null);
    }


}
