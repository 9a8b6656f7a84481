/*
 * Feeds a multi-type RecyclerView list where each WuxiaEntry becomes a banner, an events block or
 * a posts block. The constructor maps each type to a layout, and convert dispatches on the
 * holder's view type to the matching bind method. The banner binder builds an image list from the
 * entry's banners and routes clicks by which product field is set. The events and posts binders
 * each set the block heading from a string resource and put a fresh child adapter on the block's
 * nested RecyclerView.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.wuxia.WuxiaEntry;
import com.garveto.jinyong.entity.EBookSimpleEntity;
import com.garveto.jinyong.to.BannerTo;
import com.garveto.jinyong.to.WuxiaPostTo;
import com.garveto.jinyong.utils.TmallCouponUtils;
import com.garveto.jinyong.widget.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WuxiaAdapter extends BaseMultiItemQuickAdapter<WuxiaEntry, BaseViewHolder> {

    Context context;

    /**
     * TYPE_EVENT and TYPE_POST both inflate item_multiple_wuxia_type_2, so the two binders fill
     * the same ids (lw, recycler_view, ll_more) in different ways.
     */
    public WuxiaAdapter(Context context, @Nullable List<WuxiaEntry> data) {
        super(data);
        this.context = context;
        addItemType(WuxiaEntry.TYPE_BANNER, R.layout.item_multiple_wuxia_type_1);
        addItemType(WuxiaEntry.TYPE_EVENT, R.layout.item_multiple_wuxia_type_2);
        addItemType(WuxiaEntry.TYPE_POST, R.layout.item_multiple_wuxia_type_2);
    }

    /**
     * Configures the banner on each bind and rebuilds its image list from the entry's banners; a
     * null banner list leaves an empty image list and no click listener.
     */
    private void bindBanner(BaseViewHolder baseViewHolder, WuxiaEntry entry) {
        Banner banner = baseViewHolder.getView(R.id.banner);
        //设置样式，里面有很多种样式可以自己都看看效果
        banner.setDelayTime(5000);
        banner.setBannerStyle(1);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //设置图片资源:url或本地资源
        List<String> images = new ArrayList<>();
        // Covers are added in list order, which the click handler depends on when it maps a
        // clicked position back to a banner.
        if (entry.getWuxiaList().banners != null) {
            for (BannerTo bannerTo : entry.getWuxiaList().banners) {
                images.add(bannerTo.getCover());
            }
        }
        banner.setImages(images);

        // Captured as final so the anonymous listener reads the same list that supplied the
        // images.
        final List<BannerTo> banners = entry.getWuxiaList().banners;
        // 定义Banner图片的点击事件
        if (entry.getWuxiaList()!=null && entry.getWuxiaList().banners!=null){
            banner.setOnBannerClickListener(new Banner.OnBannerClickListener() {
                @Override
                public void onBannerClick(View view, int position) {
                    // The click position is offset by one from the list index: position 1 maps to
                    // banners.get(0), and position 0 or below is ignored.
                    if (banners == null || position <= 0) {
                        return;
                    }
                    // Only the first non-null target is opened, checked in the order event,
                    // bundle, book, non-empty URL, ebook; a product with none of these does
                    // nothing.
                    if (banners.get(position - 1).getProduct() != null) {
                        //产品class——活动页面
                        if (banners.get(position - 1).getProduct().getEvent() != null) {     //活动详情
                            String id = banners.get(position - 1).getProduct().getEvent().id;
                            String title = banners.get(position - 1).getProduct().getEvent().title;
                            Navigator.openUnderwordDetails(context, id, title);
                        }
                        //活动页面——套餐
                        else if (banners.get(position - 1).getProduct().getBundle() != null) {
                            String id = banners.get(position - 1).getProduct().getBundle().id;
                            String title = banners.get(position - 1).getProduct().getBundle().getTitle();
                            Navigator.openBundle(context, id, title);
                        }
                        //活动页面——bookid 我的书籍
                        else if (banners.get(position - 1).getProduct().getBook() != null) {  //单个听书
                            String bookTitle = banners.get(position - 1).getProduct().getBook().title;
                            String bookId = banners.get(position - 1).getProduct().getBook().id;
                            Navigator.openBookDetails(context, bookTitle, bookId);
                        }
                        //活动页面——URL
                        else if (banners.get(position - 1).getProduct().getUrl() != null && !"".equals(banners.get(position - 1).getProduct().getUrl())) {
                            String url = banners.get(position - 1).getProduct().getUrl();
                            TmallCouponUtils.openUri(context, url);
                        }
                        //活动页面 单本电子书
                        else if (banners.get(position - 1).getProduct().getEbook() != null) {
                            EBookSimpleEntity entity = banners.get(position - 1).getProduct().getEbook();
                            Navigator.openEbookDetail(context, entity.id, entity.getTitle());
                        }
                    }
                }
            });
        }


    }

    /**
     * Binds the events block. It sets the heading, gives the nested list a one-column grid and a
     * new WuxiaEventAdapter over the entry's events, and wires the more link.
     */
    private void bindEvents(BaseViewHolder baseViewHolder, WuxiaEntry entry) {
        TextView textView = baseViewHolder.getView(R.id.lw);
        textView.setText(context.getString(R.string.jinmi_events));
        WuxiaEventAdapter eventAdapter;
        RecyclerView recyclerView = baseViewHolder.getView(R.id.recycler_view);
        // A GridLayoutManager with a span count of one lays the items out in a single column, one
        // per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        eventAdapter = new WuxiaEventAdapter(context, R.layout.item_wuxia_event, entry.getWuxiaList().events);
        recyclerView.setAdapter(eventAdapter);
        // The more link is hidden only for a non-null empty list; a null list still shows it.
        // INVISIBLE keeps its space in the layout.
        if (entry.getWuxiaList().events  != null && entry.getWuxiaList().events.size() == 0) {
            baseViewHolder.getView(R.id.ll_more).setVisibility(View.INVISIBLE);
        } else {
            baseViewHolder.getView(R.id.ll_more).setVisibility(View.VISIBLE);

        }
        // The listener is set on every bind, replacing any earlier one on a recycled holder.
        baseViewHolder.getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openMoreWuxiaEvents(context);
            }
        });
    }

    /**
     * Binds the posts block in the same layout as events, but hides tv_more and opens a post's
     * detail screen when an item in the nested list is clicked.
     */
    private void bindPosts(BaseViewHolder baseViewHolder, WuxiaEntry entry) {
        TextView textView = baseViewHolder.getView(R.id.lw);
        textView.setText(context.getString(R.string.jinmi_share));
        baseViewHolder.getView(R.id.tv_more).setVisibility(View.INVISIBLE);
        WuxiaPostAdapter postAdapter;
        RecyclerView recyclerView = baseViewHolder.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        postAdapter = new WuxiaPostAdapter(context, R.layout.item_wuxia_post, entry.getWuxiaList().posts);
        postAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {
                // The index i from the child adapter indexes the entry's posts list directly,
                // which is the same list the child adapter was built with.
                Navigator.openPostDetail(entry.getWuxiaList().posts.get(i).id, entry.getWuxiaList().posts.get(i).title, context);
            }
        });

        recyclerView.setAdapter(postAdapter);
        // Same visibility rule as the events block: the link is hidden only for a non-null empty
        // list.
        if (entry.getWuxiaList().posts  != null && entry.getWuxiaList().posts.size() == 0) {
            baseViewHolder.getView(R.id.ll_more).setVisibility(View.INVISIBLE);
        } else {
            baseViewHolder.getView(R.id.ll_more).setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, WuxiaEntry entry) {
        // Dispatches on the view type the base adapter assigned for the entry; any other type is
        // left unbound.
        switch (baseViewHolder.getItemViewType()) {
            case WuxiaEntry.TYPE_BANNER:
                bindBanner(baseViewHolder, entry);
                break;
            case WuxiaEntry.TYPE_EVENT:
                bindEvents(baseViewHolder, entry);
                break;
            case WuxiaEntry.TYPE_POST:
                bindPosts(baseViewHolder, entry);
                break;
            default:
                break;
        }
    }
}
