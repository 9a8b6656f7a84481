/*
 * Drives the image grid for composing a post, where each cell shows either a locally picked image
 * or an already uploaded attachment. One extra add cell follows the items while their count is
 * below maxCount. Tapping the add cell opens the PictureSelector gallery, limited to the free
 * slots, and hands the picker to the launcher given through setLauncher. The item list is shared
 * with the caller, and removal of uploaded attachments and drag sorting are handed to the
 * ItemDragListener. While the picker requests permissions, ExplainViewHandler overlays a tagged
 * text view that explains the permission and removes it on dismiss.
 */
package com.garveto.jinyong.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.data.MediaAttachment;
import com.garveto.jinyong.activity.wuxia.GlideImageEngine;
import com.garveto.jinyong.listener.ItemDragListener;
import com.garveto.jinyong.to.UserViewInfo;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.widget.MediumBoldTextView;

import java.util.ArrayList;
import java.util.List;

public class GridAddImageAdapter extends RecyclerView.Adapter<GridAddImageAdapter.ViewHolder> {
    /**
     * View type of the trailing add cell; VIEW_TYPE_IMAGE marks every other cell.
     */
    public static final int VIEW_TYPE_ADD = 1;
    public static final int VIEW_TYPE_IMAGE = 2;
    /**
     * Milliseconds that must pass between ACTION_DOWN and an ACTION_MOVE before the touch counts
     * as a drag.
     */
    private static final long LONG_PRESS_MS = 100L;
    /**
     * Lets removeExplainView find the exact view that addExplainView inserted.
     */
    private static final String EXPLAIN_VIEW_TAG = "TAG_EXPLAIN_VIEW";
    /**
     * Set on each ACTION_DOWN and cleared after the first sort toast or when the touch ends, so
     * the toast shows at most once per press.
     */
    private boolean sortTipPending = false;
    private boolean isDragging = false;
    /**
     * While true, a long press shows a toast instead of starting a drag; deleting a local image
     * recomputes it from the remaining items.
     */
    private boolean sortEnabled = false;
    private long lastTouchTime;//按住时间
    private LayoutInflater inflater;
    private List<MediaAttachment> items = new ArrayList<>();
    /**
     * Upper bound on items; it also decides whether the add cell is shown and how many images the
     * picker may select.
     */
    private int maxCount = 9;
    GlideImageEngine imageEngine;
    private OnAddClickListener addAction;
    private Context context;
    private ItemDragListener onItemActionListener;
    RecyclerView recyclerView;

    /**
     * Receives the picker result; set it through setLauncher before the add cell is tapped.
     */
    private ActivityResultLauncher<Intent> launcher;

    /**
     * The list is kept by reference, so removals made here also change the caller's list; the add
     * action is built once here.
     */
    public GridAddImageAdapter(Context ctx, List<MediaAttachment> items, int maxCount, RecyclerView recyclerView) {
        context = ctx;
        imageEngine = GlideImageEngine.getInstance();
        inflater = LayoutInflater.from(ctx);
        this.maxCount = maxCount;
        this.items = items;
        this.addAction = createAddAction();
        this.recyclerView = recyclerView;
    }

    private static void removeExplainView(ViewGroup container) {
        View explainView = container.findViewWithTag(EXPLAIN_VIEW_TAG);
        container.removeView(explainView);
    }

    /**
     * Builds a bold banner whose text depends on the first requested permission: camera,
     * microphone (with longer wording when isLongExplain is set), or storage for anything else.
     * permissionArray must hold at least one element. The banner goes below the status bar in a
     * RelativeLayout for the long form, or below R.id.title_bar in a ConstraintLayout otherwise.
     */
    private static void addExplainView(boolean isLongExplain, ViewGroup container, String[] permissionArray) {
        int padding10 = com.luck.picture.lib.utils.DensityUtil.dip2px(container.getContext(), 10F);
        int padding15 = com.luck.picture.lib.utils.DensityUtil.dip2px(container.getContext(), 15F);
        MediumBoldTextView explainView = new MediumBoldTextView(container.getContext());
        explainView.setTag(EXPLAIN_VIEW_TAG);
        explainView.setTextSize(14);
        explainView.setTextColor(Color.parseColor("#333333"));
        explainView.setPadding(padding10, padding15, padding10, padding15);
        String explainText = "";
        String explain;
        if (TextUtils.equals(permissionArray[0], com.luck.picture.lib.permissions.PermissionConfig.CAMERA[0])) {
            explain = "相机权限使用说明";
            explainText = explain + "\n" + "金庸听书用于拍照，录制视频等场景。";
        } else if (TextUtils.equals(permissionArray[0], Manifest.permission.RECORD_AUDIO)) {
            if (isLongExplain) {
                explain = "麦克风权限使用说明";
                explainText = explain + "\n" + "金庸听书用于录视频时采集声音";
            } else {
                explain = "录音权限使用说明";
                explainText = explain + "\n" + "金庸听书用于采集声音";
            }
        } else {
            explain = "设备存储权限使用说明";
            explainText = explain + "\n" + "为确保你能在相册里选择图片，" +
                    "金庸听书需要获取你的设备存储权限。" +
                    "允许后，你可以随时通过手机系统设置对授权进行管理。";
        }
        SpannableStringBuilder explainBuilder = new SpannableStringBuilder(explainText);
        // Both spans cover only the title, from 0 to explain.length(), so the text after the
        // newline keeps the view's 14sp size.
        explainBuilder.setSpan(new AbsoluteSizeSpan(com.luck.picture.lib.utils.DensityUtil.dip2px(container.getContext(), 16F)), 0, explain.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        explainBuilder.setSpan(new ForegroundColorSpan(0xFF333333), 0, explain.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        explainView.setText(explainBuilder);
        explainView.setBackground(ContextCompat.getDrawable(container.getContext(), R.drawable.ps_demo_permission_desc_bg));
        if (isLongExplain) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = com.luck.picture.lib.utils.DensityUtil.getStatusBarHeight(container.getContext());
            params.leftMargin = padding10;
            params.rightMargin = padding10;
            container.addView(explainView, params);
        } else {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topToBottom = R.id.title_bar;
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            params.leftMargin = padding10;
            params.rightMargin = padding10;
            container.addView(explainView, params);
        }
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public void setLauncher(ActivityResultLauncher<Intent> launcher) {
        this.launcher = launcher;
    }

    private void startPicker(com.luck.picture.lib.basic.PictureSelectionModel picker) {
        picker.forResult(launcher);
    }

    private OnAddClickListener createAddAction() {
        return new OnAddClickListener() {
            @Override
            public void onAddClick() {
                com.luck.picture.lib.basic.PictureSelectionModel picker = com.luck.picture.lib.basic.PictureSelector
                        .create(context)
                        .openGallery(com.luck.picture.lib.config.SelectMimeType.ofImage())
                        .setMaxSelectNum(maxCount - items.size())
                        .setPermissionDescriptionListener(createExplainHandler())
                        .setImageEngine(imageEngine);
                startPicker(picker);
            }
        };
    }

    private com.luck.picture.lib.interfaces.OnPermissionDescriptionListener createExplainHandler() {
        return new ExplainViewHandler();
    }

    public void setItems(List<MediaAttachment> items) {
        this.items = items;
    }

    public void setOnItemActionListener(ItemDragListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    /**
     * The add cell always sits at index items.size(), one past the last item.
     */
    private boolean isAddPosition(int position) {
        return position == items.size();
    }

    /**
     * Does not notify the adapter, so the grid changes only after the caller refreshes it;
     * setItems behaves the same way.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        // Example: maxCount 9 with 3 items gives 4 cells, the last being the add cell; with 9
        // items the grid has 9 cells and no add cell.
        if (items.size() < maxCount) {
            return items.size() + 1;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return VIEW_TYPE_ADD;
        }
        return VIEW_TYPE_IMAGE;
    }

    public String getMediaPath(LocalMedia media) {
        String localPath = null;
        if (media.getPath() != null) {
            localPath = media.getPath();
        } else if (media.getRealPath() != null) {
            localPath = media.getRealPath();
        }
        if (localPath != null && localPath.startsWith("content://")) {
            Uri contentUri = Uri.parse(localPath);
            localPath = com.luck.picture.lib.utils.PictureFileUtils.getPath(context, contentUri);
        }
        return localPath;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_ADD) {
            holder.imageView.setImageResource(R.drawable.add_img);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addAction.onAddClick();
                }
            });
            // INVISIBLE rather than GONE keeps the layout space of the delete button, so the add
            // cell lays out like an image cell.
            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            final MediaAttachment attachment = items.get(position);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, because earlier removals may have
                    // shifted this cell since it was bound.
                    final int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return; // Ignore invalid positions
                    }
                    // Uploaded attachments are only confirmed here; the listener has to remove the
                    // item and refresh the grid, since this branch changes no data itself.
                    if (attachment.attachment != null) {
                        DialogUtils.showConfirmAlert(context, context.getString(R.string.label_delete), context.getString(R.string.delete_post_image), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (onItemActionListener != null) {
                                    onItemActionListener.onItemRemoved(position);
                                }
                            }
                        }, null);

                    } else if (attachment.media != null) {
                        // A local image is removed from the shared list right away, without
                        // confirmation.
                        items.remove(position);
                        // 更新其他列表项的位置信息
                        notifyItemRemoved(position);
                        // A full list had no add cell; it comes back at the end.
                        if (items.size() == maxCount - 1) {
                            notifyItemInserted(items.size());
                        }
                        // Rebinds every cell from the removed index on, so each one captures the
                        // attachment now at its index.
                        notifyItemRangeChanged(position, items.size());
                        // The flag stays set only if some remaining item is a local image; an
                        // empty list leaves it unchanged because the loop does not run.
                        if(sortEnabled){
                            for (MediaAttachment item : items) {
                                if(item.media != null){
                                    sortEnabled = true;
                                    break;
                                }else{
                                    sortEnabled = false;
                                }
                            }
                        }

                    }
                }


            });

            //展示图片
            if (attachment.media != null) {
                // A content URI is loaded as a Uri only when the image was neither cropped nor
                // compressed; otherwise Glide gets the path string.
                String path = attachment.media.getAvailablePath();
                Glide.with(context)
                        .load(com.luck.picture.lib.config.PictureMimeType.isContent(path) && !attachment.media.isCut() && !attachment.media.isCompressed() ? Uri.parse(path) : path)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imageView);

            } else if (attachment.attachment != null) {
                Glide.with(context)
                        .load(attachment.attachment.image)
                        .centerCrop()
                        .into(holder.imageView);
            }

            //预览图片
            if (onItemActionListener != null) {
                // Preview opens only when an action listener is set at bind time.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final int position = holder.getAdapterPosition();
                        showPreview(position, v);
                    }
                });
            }

            //拖拽图片
            holder.imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false so the click listener still gets taps; a move more than
                    // LONG_PRESS_MS after the press either starts the drag or shows the sort
                    // toast.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            sortTipPending = true;
                            lastTouchTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            long currentTime = System.currentTimeMillis();
                            // Example: a press at 1000 ms and a move at 1150 ms gives 150 > 100,
                            // so the press counts as a drag.
                            if (currentTime - lastTouchTime > LONG_PRESS_MS) {
                                isDragging = true;
                                // The drag is requested on each qualifying move while sortEnabled
                                // is false; otherwise the user is told once per press to upload or
                                // delete the new images before sorting.
                                if(onItemActionListener != null && !sortEnabled){
                                    onItemActionListener.onStartDrag(holder);
                                }else if(sortTipPending){
                                    sortTipPending = false;
                                    ToastUtils.showToast(context, "您已添加新图片,请您上传或删除新图片之后再进行排序");
                                }

                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Ending the touch resets the timer and the toast flag for the next
                            // press.
                            lastTouchTime = 0;
                            sortTipPending = false;
                    }
                    return false;
                }
            });
        }
    }



    /**
     * Builds one preview entry per item, local images through getMediaPath and uploaded ones by
     * their image URL. It then gives visible entries the screen rectangle of their thumbnail and
     * starts the preview at the tapped position. Requires a GridLayoutManager and an Activity
     * context, as both are cast.
     */
    private void showPreview(final int position, final View v) {
        ArrayList<UserViewInfo> localMediaList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).media != null) {
                String path = getMediaPath(items.get(i).media);
                localMediaList.add(new UserViewInfo(path));

            } else if (items.get(i).attachment != null) {
                localMediaList.add(new UserViewInfo(items.get(i).attachment.image));
            }
        }

        //设置图片尺寸
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        for (int i = first; i < localMediaList.size(); i++) {
            // Child views are indexed from the first visible cell, so entry i maps to child i -
            // first; an entry with no child view keeps an empty Rect.
            View childAt = recyclerView.getChildAt(i - layoutManager.findFirstVisibleItemPosition());
            Rect bounds = new Rect();
            if (childAt != null) {
                ImageView thumbView = (ImageView) childAt.findViewById(R.id.fiv);
                thumbView.getGlobalVisibleRect(bounds);
            }
            localMediaList.get(i).setBounds(bounds);

        }
        com.previewlibrary.GPreviewBuilder.from((Activity) context)
                .setData(localMediaList)
                .setCurrentIndex(position)
                .setType(com.previewlibrary.GPreviewBuilder.IndicatorType.Number)
                .start();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one layout; onBindViewHolder sets the image and the delete button
        // for each type.
        View view = inflater.inflate(R.layout.item_filter_image, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout deleteButton;
        RelativeLayout itemLayout;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.fiv);
            deleteButton = itemView.findViewById(R.id.ll_del);
            itemLayout = itemView.findViewById(R.id.rlItemView);

        }
    }

    /**
     * Shows the permission banner while the picker asks for permissions and removes it on dismiss,
     * always in the short form placed below the title bar.
     */
    private static class ExplainViewHandler implements com.luck.picture.lib.interfaces.OnPermissionDescriptionListener {

        @Override
        public void onDismiss(Fragment fragment) {
            ViewGroup container = (ViewGroup) fragment.requireView();
            removeExplainView(container);
        }

        @Override
        public void onPermissionDescription(Fragment fragment, String[] permissionArray) {
            View requireView = fragment.requireView();
            // The banner is added only when the fragment's root view is a ViewGroup.
            if (requireView instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) requireView;
                addExplainView(false, container, permissionArray);
            }
        }
    }

    /**
     * Called when the add cell is tapped; the adapter supplies its own implementation from
     * createAddAction.
     */
    public interface OnAddClickListener {
        void onAddClick();
    }
}
