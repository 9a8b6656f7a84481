/*
 * Renders a post's detail screen as a mixed list. TYPE_DETAIL items show the post with its
 * attached images in a three-column grid, and TYPE_COMMENT items show a nested comment list under
 * a checkbox. Tapping an image collects every attachment with its thumbnail's on-screen position
 * and opens a zoomable preview at that index. The checkbox state comes from one click counter
 * shared by the whole adapter, and each click is also forwarded to a PostClickListener.
 */
package com.garveto.jinyong.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.wuxia.MyZoomFragment;
import com.garveto.jinyong.activity.wuxia.post.PostDetailItem;
import com.garveto.jinyong.entity.AttachmentEntity;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.UserViewInfo;
import com.garveto.jinyong.to.WuxiaPostDetailTo;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PostDetailAdapter extends BaseMultiItemQuickAdapter<PostDetailItem, BaseViewHolder> {
    /**
     * Counts checkbox taps across all comment rows; its parity decides whether a rebound checkbox
     * is checked.
     */
    int clickCount = 0;
    Context context;
    PostClickListener clickListener;

    public PostDetailAdapter(Context context, @Nullable List<PostDetailItem> data) {
        super(data);
        this.context = context;
        addItemType(PostDetailItem.TYPE_DETAIL, R.layout.item_multiple_post_detail_type_1);
        addItemType(PostDetailItem.TYPE_COMMENT, R.layout.item_multiple_post_detail_type_2);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, PostDetailItem item) {

        switch (helper.getItemViewType()) {
            case PostDetailItem.TYPE_DETAIL:
                bindDetail(helper, item);
                break;
            case PostDetailItem.TYPE_COMMENT:
                bindComments(helper, item);
                break;
        }
    }

    /**
     * Assumes the detail's account and attachments are non-null; with no attachments the image
     * grid is not set up at all.
     */
    private void bindDetail(BaseViewHolder helper, PostDetailItem item) {
        final WuxiaPostDetailTo data = item.getData().detail;
        if (data != null) {
            helper.setText(R.id.tv_username, data.account.nickname);
            helper.setText(R.id.tv_content, data.content);
            helper.setText(R.id.tv_time, TimeUtils.formatRelativeTime(data.modified));
            ImageLoader.loadAvatar(context, (ImageView) helper.getView(R.id.iv_user_head), data.account.head);
            if (data.attachments.size() > 0) {
                final RecyclerView recycerView = helper.getView(R.id.gridview_images);
                final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
                // Nested scrolling is turned off so the grid scrolls with the outer list instead
                // of on its own.
                recycerView.setNestedScrollingEnabled(false);
                recycerView.setLayoutManager(layoutManager);
                final BaseQuickAdapter adapter = new AttachmentImageAdapter(R.layout.item_post_detail_image, data.attachments);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // Built fresh on every tap from all attachments, in grid order, so list
                        // indexes line up with the tapped position.
                        List<UserViewInfo> infos = new ArrayList<>();
                        for (int i = 0; i < data.attachments.size(); i++) {
                            infos.add(new UserViewInfo(data.attachments.get(i).image));
                        }
                        //获取目前可见的第一个条目的position
                        int first = layoutManager.findFirstVisibleItemPosition();
                        // Only thumbnails from the first visible one onward get bounds. Earlier
                        // entries are left without bounds, and a child that is not laid out leaves
                        // an empty Rect.
                        for (int i = first; i < infos.size(); i++) {
                            //拿到当前条目的view
                            View itemView = recycerView.getChildAt(i - layoutManager.findFirstVisibleItemPosition());
                            Rect bounds = new Rect();
                            if (itemView != null) {
                                ImageView thumbView = itemView.findViewById(R.id.image);
                                thumbView.getGlobalVisibleRect(bounds);
                            }
                            infos.get(i).setBounds(bounds);
                        }
                        // context must be an Activity here, or the cast throws ClassCastException.
                        // The preview opens at the tapped image with a numeric page indicator.
                        com.previewlibrary.GPreviewBuilder.from((Activity) context)
                                .setData(infos)
                                .setCurrentIndex(position)
                                .setUserFragment(MyZoomFragment.class)
                                .setType(com.previewlibrary.GPreviewBuilder.IndicatorType.Number)
                                .start();
                    }
                });
                recycerView.setAdapter(adapter);
            }
        }
    }

    private void bindComments(BaseViewHolder helper, PostDetailItem item) {
        CommentTo commentTo = item.getData().comment;
        if (commentTo != null) {
            // A new CommentAdapterV3 and layout manager are attached on every bind, so the nested
            // list reflects this item's comments.
            CommentAdapterV3 adapterV3 = new CommentAdapterV3(context);
            RecyclerView recyclerView = helper.getView(R.id.recycler_view);
            CheckBox checkBox = helper.getView(R.id.cb);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapterV3);
            // Even counts leave the box unchecked and odd counts check it. After three taps
            // anywhere, every rebound comment row shows it checked.
            if (clickCount % 2 == 0) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickCount++;
                    if (clickListener != null)
                        clickListener.OnClick(view);
                }
            });
            adapterV3.setComments(commentTo.comment);
        }

    }


    public void setClickListener(PostClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface PostClickListener {
        void OnClick(View view);
    }

    /**
     * Inner rather than static because it reads the outer adapter's context for display metrics
     * and Glide.
     */
    private class AttachmentImageAdapter extends BaseQuickAdapter<AttachmentEntity, BaseViewHolder> {

        public AttachmentImageAdapter(int layoutResId, @Nullable List<AttachmentEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder helper, AttachmentEntity attachmentEntity) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float imgPadding = displayMetrics.density * 10;
            // Width of one cell: screen width minus four 10dp gaps, split three ways. On a 1080px
            // screen at density 3, padding is 30px and each image is (1080 - 120) / 3 = 320px.
            final int imgWidth = (int) ((displayMetrics.widthPixels - imgPadding * 4) / 3);
            ImageView image = helper.getView(R.id.image);

            GridLayoutManager.LayoutParams paramsImg = (GridLayoutManager.LayoutParams) image.getLayoutParams();

            // With three or more images the image fills its grid cell, and with one or two it
            // keeps the computed width. Its height is that width in both cases.
            if (getData().size() > 2) {
                paramsImg.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                paramsImg.width = imgWidth;
            }
            paramsImg.height = imgWidth;

            //按所在列设置左右边距
            int index = (getItemPosition(attachmentEntity) + 1) % 3;
            if (index == 1) {
                paramsImg.leftMargin = (int) imgPadding;
            }
            if (index == 2) {
                paramsImg.leftMargin = (int) imgPadding;
                paramsImg.rightMargin = (int) imgPadding;
            }
            if (index == 0) {
                paramsImg.rightMargin = (int) imgPadding;
            }
            paramsImg.topMargin = (int) imgPadding;
            image.setLayoutParams(paramsImg);
            // Images are cropped to fill the box, with R.drawable.icon shown if loading fails.
            com.bumptech.glide.Glide.with(context).load(attachmentEntity.image).error(R.drawable.icon).centerCrop().into(image);
        }
    }
}
