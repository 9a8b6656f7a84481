/*
 * Builds the search landing screen from three row types: a history header with a delete icon, a
 * wrapping list of past terms, and a tab strip over a paged area. convert dispatches view types 1,
 * 2 and 3 to the matching bind method. The header forwards delete taps to the OnClickListener
 * given through setOnClickListener, while taps on history terms are handled by the nested
 * SearchHistoryAdapter through the event bus. Each bind creates its inner adapters and layout
 * manager afresh from the item's data.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.discovery.search.SearchHistoryAndHotIndex;
import com.garveto.jinyong.listener.TabSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchHistoryAndHotAdapter extends BaseMultiItemQuickAdapter<SearchHistoryAndHotIndex, BaseViewHolder> {
    Context context;

    /**
     * Callback for the header's delete icon. The adapter holds at most one, and each
     * setOnClickListener call replaces it.
     */
    public interface OnClickListener {
        public void deleteHistoryOnClick();
    }

    /**
     * May be null. The delete click reads this field when the tap happens, so a listener set after
     * binding still receives clicks.
     */
    OnClickListener listener;


    public SearchHistoryAndHotAdapter(Context context, @Nullable List<SearchHistoryAndHotIndex> data) {
        super(data);
        this.context = context;
        // These type numbers match the cases in convert: 1 is the header, 2 the history list and 3
        // the tabs. A row with any other type is left unbound.
        addItemType(1, R.layout.item_multiple_search_history_type_1);
        addItemType(2, R.layout.item_multiple_search_history_type_2);
        addItemType(3, R.layout.item_multiple_search_history_type_3);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, SearchHistoryAndHotIndex item) {
        switch (helper.getItemViewType()) {
            case 1:
                bindHistoryHeader(helper, item);
                break;
            case 2:
                bindHistoryList(helper, item);
                break;
            case 3:
                bindTabs(helper, item);
                break;
        }
    }

    /**
     * Every bind builds a new pager adapter and replaces the tab-selected listeners on the same
     * TabLayout.
     */
    private void bindTabs(BaseViewHolder holder, final SearchHistoryAndHotIndex item) {
        TabLayout tabLayout = (TabLayout) holder.getView(R.id.tab_hot_findFragment_title);
        ViewPager viewPager = (ViewPager) holder.getView(R.id.hot_mViewPager);
        // Five fixed tab titles. Their count drives getCount, so adding a title also adds a page.
        final List<String> tabs = new ArrayList<>();
        tabs.add("热搜");
        tabs.add("听书");
        tabs.add("看书");
        tabs.add("漫画");
        tabs.add("音乐");

        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps the index inside the list. For the positions 0 to 4 that the
                // pager asks for, it returns the same index; for example, 3 % 5 is 3.
                return tabs.get(position % tabs.size());
            }

            @NonNull
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Every page inflates the same view_search_hot layout whatever its position, so
                // the five pages differ only in their titles. The page is added to the container
                // here and returned as its own key, which isViewFromObject compares by identity
                // and destroyItem removes.
                View view = LayoutInflater.from(context).inflate(R.layout.view_search_hot, container, false);
                container.addView(view);

                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

        };

        tabLayout.clearOnTabSelectedListeners();
        // setupWithViewPager runs before the adapter is set. TabLayout watches the pager for
        // adapter changes and builds its tabs from getPageTitle once setAdapter runs.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        // getTabAt(0) is read only after setAdapter, so the tab passed in is one created for the
        // new pager adapter.
        tabLayout.addOnTabSelectedListener(new TabSelectedListener(viewPager, 18, context, tabLayout.getTabAt(0)));
    }

    private void bindHistoryList(BaseViewHolder holder, final SearchHistoryAndHotIndex item) {
        RecyclerView recyclerView = holder.getView(R.id.history_list);

        // Row direction with wrapping lays terms out left to right and starts a new line when a
        // line is full. Turning off vertical scrolling stops the history list from scrolling by
        // itself, leaving scrolling to the outer list.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(manager);
        // A new inner adapter is built on every bind from item.getTo().searchHistoryTo.
        SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter(R.layout.item_search_history, item.getTo().searchHistoryTo.searchHistoryEntities);
        recyclerView.setAdapter(historyAdapter);
    }

    private void bindHistoryHeader(BaseViewHolder holder, final SearchHistoryAndHotIndex item) {

        holder.setText(R.id.tv_search_history_title, item.getTo().title);
        // A new listener replaces the previous one on each bind, so a recycled header never calls
        // the delete callback twice for one tap.
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.deleteHistoryOnClick();
                }
            }
        });

    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
