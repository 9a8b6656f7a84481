/*
 * Shows a comic's chapters in a RecyclerView, with a price, download progress and a selection
 * checkbox for each row. setItems supplies the ChapterAndTask list. onBindViewHolder maps each
 * adapter position to an item index, reversed when descending, and bindItem uses the chapter's
 * paid state, its download task state and editMode to choose between the download button, price,
 * progress bar and finished icon. Selection lives in selectedItems, keyed by item index and
 * written by checkbox listeners; confirmDelete and downloadSelected read it and hand the work to
 * SectionListener or to the presenter given to setDownloadCallback. Row clicks go to ViewHolder,
 * which reads the item and its index back from view tags set during binding.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.core.DownloadService;
import com.garveto.jinyong.activity.comic.entity.Chapter;
import com.garveto.jinyong.activity.comic.entity.ChapterAndTask;
import com.garveto.jinyong.other.PermissionsChecker;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.widget.RoundProgressBar;

import contract.ComicContract;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder> {

    private static final int DEFAULT_POSITION = 0;
    /**
     * Stays null until setItems is called. getItemCount and onBindViewHolder allow for that, but
     * indexOfTask, indexOfSection, removeTasks and downloadChapters read it directly.
     */
    public List<ChapterAndTask> items;
    SectionListener sectionListener;
    BuyListener buyListener;

    private final Context context;
    private String tag = ChapterAdapter.class.getSimpleName();
    private boolean ascending = true;
    /**
     * Maps item index (not adapter position) to the selected entry. The LinkedHashMap keeps
     * selection order, so deletes and downloads are issued in the order the user ticked rows.
     */
    private LinkedHashMap<Integer, ChapterAndTask> selectedItems;
    private boolean selectionMode = false;
    private int selectAction = 3;       //1-select all 2-select none 3-none
    /**
     * Section id to mark with the history tip. The empty default marks no row.
     */
    String keyword = "";
    PermissionsChecker storageHelper;
    /**
     * When true, bindItem hides every download control and shows only the price of unpaid
     * chapters.
     */
    boolean editMode;
    /**
     * Must be set before any download is started, because downloadChapters calls it without a null
     * check.
     */
    ComicContract.ComicPresenterContract downloadCallback;

    public ChapterAdapter(Context context) {
        this.context = context;
        selectedItems = new LinkedHashMap<>();
        storageHelper = new PermissionsChecker(context);
        editMode = false;
    }

    /**
     * Listeners and tags are set again on every bind because row views are recycled. The plain tag
     * holds the ChapterAndTask and glide_tag_id holds the item index.
     */
    private void bindItem(final ChapterAndTask chapterTask, ViewHolder viewHolder, final int position) {

        viewHolder.sectionLayout.setOnClickListener(viewHolder);
        viewHolder.sectionLayout.setOnLongClickListener(viewHolder);
        viewHolder.downloadLayout.setOnClickListener(viewHolder);
        viewHolder.sectionLayout.setTag(chapterTask);
        viewHolder.downloadLayout.setTag(chapterTask);

        // The checkbox is handled before the other views so that its visibility and checked state
        // match selectionMode and selectAction for this item index.
        bindCheckBox(position, chapterTask, viewHolder);

        viewHolder.titleText.setText(chapterTask.chapter.getTitle());
        viewHolder.timeText.setVisibility(View.GONE);
        viewHolder.sizeText.setVisibility(View.GONE);

        // Only a non-empty keyword that equals this chapter's section id shows the history tip.
        if (!"".equals(keyword) && chapterTask.chapter.getSectionId() != null && keyword.equals(chapterTask.chapter.getSectionId())) {
            viewHolder.historyTip.setVisibility(View.VISIBLE);
        }

        // Free or purchased chapters get a download button whose click is handled by the holder.
        // Any other chapter shows its price instead, formatted into the label_price string.
        if (chapterTask.chapter.isFree() || chapterTask.chapter.isPurchased()) {
            viewHolder.downloadLayout.setVisibility(View.VISIBLE);
            viewHolder.downloadLayout.setOnClickListener(viewHolder);
            viewHolder.downloadLayout.setTag(chapterTask);
            viewHolder.progressBar.setOnClickListener(viewHolder);
            viewHolder.progressBar.setTag(chapterTask);
            viewHolder.priceText.setVisibility(View.INVISIBLE);
            viewHolder.priceText.setTag(chapterTask);
        } else {
            viewHolder.downloadLayout.setVisibility(View.INVISIBLE);
            viewHolder.priceText.setVisibility(View.VISIBLE);
            viewHolder.priceText.setText(String.format(context.getString(R.string.label_price), chapterTask.chapter.getPrice()));
        }
        // Each view stores the item index, which is already reversed in descending order, so
        // ViewHolder.onClick can report the same index that selectedItems and indexOfTask use.
        viewHolder.progressBar.setTag(R.id.glide_tag_id, position);
        viewHolder.sectionLayout.setTag(R.id.glide_tag_id, position);
        viewHolder.priceText.setTag(R.id.glide_tag_id, position);

        // Hidden first, then shown only when the task has finished, so a recycled row never keeps
        // a finished icon it does not own.
        viewHolder.downloadFinishIcon.setVisibility(View.INVISIBLE);
        if(chapterTask.task==null) {
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
        }
        else {
            // state 0: download finished
            if(chapterTask.task.getState()== DownloadService.STATE_FINISH) {
                viewHolder.downloadFinishIcon.setVisibility(View.VISIBLE);
                viewHolder.downloadLayout.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.priceText.setVisibility(View.INVISIBLE);
            }
            else if(chapterTask.task.getState()==DownloadService.STATE_PARSE ||
                    chapterTask.task.getState()==DownloadService.STATE_WAIT ||
                    chapterTask.task.getState()==DownloadService.STATE_ERROR ||
                    chapterTask.task.getState()==DownloadService.STATE_PAUSE ||
                    chapterTask.task.getState()==DownloadService.STATE_DOING) {
                viewHolder.downloadFinishIcon.setVisibility(View.INVISIBLE);
                viewHolder.downloadLayout.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.priceText.setVisibility(View.INVISIBLE);
            }
            // The bar's values are written only when both max and progress are positive. For
            // example, max 100 and progress 40 draws 40 percent, while progress 0 leaves the bar
            // as it was.
            int progress = chapterTask.task.getProgress();
            int max = chapterTask.task.getMax();
            if (max > 0 && progress > 0) {
                viewHolder.progressBar.setMax(max);
                viewHolder.progressBar.setProgress(progress);
            }
        }

        // Runs last so that it overrides every visibility chosen above, whatever the task state.
        if(editMode) {
            if (!chapterTask.chapter.isFree() && !chapterTask.chapter.isPurchased()) {
                viewHolder.downloadLayout.setVisibility(View.INVISIBLE);
                viewHolder.priceText.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.downloadFinishIcon.setVisibility(View.GONE);
                viewHolder.priceText.setText(String.format(context.getString(R.string.label_price), chapterTask.chapter.getPrice()));
            } else {
                viewHolder.downloadLayout.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                viewHolder.priceText.setVisibility(View.INVISIBLE);
                viewHolder.downloadFinishIcon.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * The position argument is the item index passed down from onBindViewHolder, and it is the key
     * used for selectedItems.
     */
    private void bindCheckBox(int position, ChapterAndTask sectionTask, ViewHolder viewHolder) {

        viewHolder.checkBox.setTag(sectionTask);

        // Only free or purchased chapters can be selected, and only while selectionMode is on.
        if (selectionMode&&(sectionTask.chapter.isFree() || sectionTask.chapter.isPurchased())) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // selectAction 1 forces the row checked and records it, and 2 unchecks it and empties the
        // whole map. Either stays in force on every bind until a checkbox is toggled by hand.
        if(selectAction==1) {

            viewHolder.checkBox.setChecked(true);
            for (int i=DEFAULT_POSITION;i<items.size();i++) {
                if (sectionTask.chapter.isFree() || sectionTask.chapter.isPurchased()) {
                    selectedItems.put(position, sectionTask);
                }
            }
        }
        else if(selectAction==2) {
            viewHolder.checkBox.setChecked(false);
            if(selectedItems!=null) {
                selectedItems.clear();
            }
        }

        // Recycled checkboxes keep their old checked state, so in selection mode it is restored
        // from selectedItems for this item index.
        if (selectionMode&&sectionTask.chapter.getSectionId()!=null) {
            if (selectedItems != null) {
                ChapterAndTask currentSelectedItem = selectedItems.get(position);
                boolean isSelected = false;
                if(selectedItems != null && currentSelectedItem != null){
                    isSelected = true;
                }
                viewHolder.checkBox.setChecked(isSelected);
            }
        }

        // The listener captures this bind's position, so a toggle adds or removes the matching
        // item index. It also resets selectAction to 3, so later binds read selectedItems instead
        // of forcing all or none.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(selectedItems==null) {
                    selectedItems = new LinkedHashMap<>();
                }
                selectAction = 3;
                ChapterAndTask chapterTask = (ChapterAndTask) buttonView.getTag();
                if (isChecked) {
                    selectedItems.put(position, chapterTask);
                } else {
                    selectedItems.remove(position);
                }
            }
        });
    }


    /**
     * Copies the requested chapters, builds a list of every chapter in item order, and passes both
     * to addDownloadTasks. The full list lets the presenter see the chosen chapters among all of
     * them.
     */
    private void downloadChapters(List<Chapter> selectedChapters) {

        List<Chapter> selected = new ArrayList<>();
        selected.addAll(selectedChapters);

        List<Chapter> all = new ArrayList<>();
        for(int i=0;i<items.size();i++) {
            all.add(items.get(i).chapter);
        }

        downloadCallback.addDownloadTasks(all,selected);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Linear scan over items that returns the first index whose task id matches, or -1. Items with
     * no task never match.
     */
    public int indexOfTask(long taskId){
        final int size = items.size();

        for (int i = DEFAULT_POSITION; i != size; i++) {
            if (items.get(i).task != null && items.get(i).task.getId() == taskId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first index whose chapter has this section id, or -1. sectionId must not be
     * null, because equals is called on it.
     */
    public int indexOfSection(String sectionId){
        final int size = items.size();

        for (int i = DEFAULT_POSITION; i != size; i++) {
            if (sectionId.equals(items.get(i).chapter.getSectionId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Callbacks the adapter raises. onSectionClick comes from title and price clicks,
     * onDeleteSections from confirmDelete and long presses, onSectionResume from downloadSelected
     * and the progress bar, and onSectionPause from the progress bar. Every position argument is
     * an item index.
     */
    public interface SectionListener {
        void onSectionClick(final ChapterAndTask chapterTask, int position);

        void onDeleteSections(final List<ChapterAndTask> chapterTasks);

        void onSectionResume(final ChapterAndTask chapterTask, int position);

        void onSectionPause(final ChapterAndTask chapterTask, int position);
    }


    /**
     * Called from a click on a row's title area with that chapter's section id.
     */
    public interface BuyListener {
        void onBuyRequest(String sectionId);
    }

    /**
     * The callback runs only when the dialog's confirm button is pressed. Selected items with no
     * download task are left out, so onDeleteSections may get an empty list.
     */
    public void confirmDelete() {
        DialogUtils.showConfirmAlert(context, context.getString(R.string.prompt),
                context.getString(R.string.dialog_confirm_delete_section),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<ChapterAndTask> chapterTasks = new ArrayList<>();
                        for (Map.Entry<Integer, ChapterAndTask> entry : selectedItems.entrySet()) {
                            ChapterAndTask item = entry.getValue();
                            if (item.task != null) {
                                chapterTasks.add(item);
                            }
                        }
                        if (sectionListener != null) {
                            sectionListener.onDeleteSections(chapterTasks);
                        }
                    }
                }, null);
    }

    /**
     * Selected items that already have an unfinished task are resumed through the listener, keyed
     * by item index. Items with no task are gathered and started in one downloadChapters call, and
     * finished tasks are skipped.
     */
    public void downloadSelected() {
        List<Chapter> list = new ArrayList<>();
        for (Map.Entry<Integer, ChapterAndTask> entry : selectedItems.entrySet()) {
            ChapterAndTask chapterTask = entry.getValue();
            if (chapterTask.task != null) {
                if(sectionListener != null&&chapterTask.task.getState()!=DownloadService.STATE_FINISH) {
                    sectionListener.onSectionResume(chapterTask, entry.getKey());
                }
            }
            else {
                list.add(chapterTask.chapter);
            }
        }
        if(list.size()>0) {
            downloadChapters(list);
        }
    }

    /**
     * Setters that change how every row is drawn rebind the whole list.
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
        notifyDataSetChanged();
    }

    /**
     * true selects every eligible row on the next bind and false clears the selection; see
     * bindCheckBox.
     */
    public void setSelectAction(boolean select) {
        if (select) {
            selectAction = 1;
        } else {
            selectAction = 2;
        }
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * In descending order, adapter position p shows item size - p - 1. For example, with 10 items
     * position 0 binds item 9, and that reversed index is what gets stored in tags and selection.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (items != null) {
            // descending order shows the list reversed
            if (!ascending) {
                position = items.size() - position - 1;
            }
            bindItem(items.get(position), viewHolder, position);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.comic_chapter, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * Looks up the row's views once per holder and serves as the click and long-click listener for
     * the views tagged in bindItem.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout sectionLayout;
        TextView titleText;
        TextView sizeText;
        TextView timeText;
        TextView priceText;
        LinearLayout downloadLayout;
        RelativeLayout leftLayout;
        ImageView historyTip;
        RoundProgressBar progressBar;
        ImageView downloadFinishIcon;
        CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.cb_choose);
            sectionLayout = view.findViewById(R.id.book_section);
            timeText = view.findViewById(R.id.tv_time);
            sizeText = view.findViewById(R.id.tv_size);
            titleText = view.findViewById(R.id.section_title);
            priceText = view.findViewById(R.id.section_price);
            downloadLayout = view.findViewById(R.id.section_download);
            historyTip = view.findViewById(R.id.chapter_history_tip);
            progressBar = view.findViewById(R.id.section_progress2);
            downloadFinishIcon = view.findViewById(R.id.section_download_finish);
            leftLayout = view.findViewById(R.id.rl_left);

        }

        /**
         * Dispatches on the clicked view's id. The plain tag gives the ChapterAndTask and the
         * glide_tag_id tag gives its item index.
         */
        @Override
        public void onClick(View v) {
            final ChapterAndTask chapterTask = (ChapterAndTask) v.getTag();
            int position;
            switch (v.getId()) {
                case R.id.book_section:
                    if (chapterTask.chapter.isFree() || chapterTask.chapter.isPurchased()) {
                        buyListener.onBuyRequest(chapterTask.chapter.getSectionId());
                    } else {
                        position = (int) v.getTag(R.id.glide_tag_id);
                        if (sectionListener != null) {
                            sectionListener.onSectionClick(chapterTask, position);
                        }
                    }

                    break;
                // The download button queues just this row's chapter.
                case R.id.section_download:
                    List<Chapter> list = new ArrayList<>();
                    list.add(chapterTask.chapter);
                    downloadChapters(list);
                    break;
                case R.id.section_price:
                    if (sectionListener != null) {
                        position = (int) v.getTag(R.id.glide_tag_id);
                        sectionListener.onSectionClick(chapterTask, position);
                    }
                    break;
                // The progress bar toggles the download: a task that is parsing, running or
                // waiting is paused, a paused or failed task is resumed, and any other state is
                // ignored.
                case R.id.section_progress2:
                    position = (int) v.getTag(R.id.glide_tag_id);
                    if (sectionListener != null) {
                        if(chapterTask.task!=null) {
                            switch (chapterTask.task.getState()) {
                                case DownloadService.STATE_PARSE:
                                case DownloadService.STATE_DOING:
                                case DownloadService.STATE_WAIT:
                                    sectionListener.onSectionPause(chapterTask, position);
                                    break;
                                case DownloadService.STATE_PAUSE:
                                case DownloadService.STATE_ERROR:
                                    sectionListener.onSectionResume(chapterTask, position);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
            }
        }

        /**
         * Only the title area of a row with a task offers deletion, and not in edit mode. The
         * confirmed delete passes a one-item list to onDeleteSections.
         */
        @Override
        public boolean onLongClick(View v) {

            final ChapterAndTask chapterTask = (ChapterAndTask) v.getTag();
            if (v.getId() == R.id.book_section) {
                if(chapterTask.task!=null && !editMode) {
                    DialogUtils.showConfirmAlert(context,
                            context.getString(R.string.label_delete),
                            context.getString(R.string.dialog_confirm_delete_section),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (sectionListener != null) {
                                        List<ChapterAndTask> list = new ArrayList<>();
                                        list.add(chapterTask);
                                        sectionListener.onDeleteSections(list);
                                    }
                                }
                            }, null);
                }
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * The ids go into a HashSet for constant-time lookups, and duplicates do no harm. Each
     * matching item has its task set to null, so after the rebind its row shows no progress or
     * finished icon.
     */
    public void removeTasks(final List<Long> taskIds) {
        Set<Long> taskIdSet = new HashSet<>(taskIds);
        for (ChapterAndTask item : items) {
            if (item.task != null && taskIdSet.contains(item.task.getId())) {
                item.task = null;
            }
        }
        notifyDataSetChanged();
    }

    public void setItems(List<ChapterAndTask> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * setKeyword and setEditMode do not trigger a rebind, so the change appears only when rows are
     * next bound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setBuyListener(BuyListener buyListener) {
        this.buyListener = buyListener;
    }

    public void setSectionListener(SectionListener l) {
        this.sectionListener = l;
    }

    /**
     * Divides bytes by 1048576 and keeps two decimals. For example, 1572864 gives "1.50MB".
     * DecimalFormat follows the default locale, so the separator may be a comma.
     */
    public String formatSize(long size) {
        long base = 1024*1024;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format((float) size / base) + "MB";
    }

    public void setDownloadCallback(ComicContract.ComicPresenterContract downloadCallback) {
        this.downloadCallback = downloadCallback;
    }
}
