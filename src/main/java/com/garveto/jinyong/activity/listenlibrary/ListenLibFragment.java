/*
 * Hosts the library's five sections as pages of a LazyViewPager under a scrollable tab row, plus a
 * search bar that opens the search screen. initViews builds the title list first because the tab
 * row and the pager adapter both read it, then adds tabs, attaches the adapter with one fragment
 * per title, and installs tab styling. The selected tab shows a bold custom TextView, and
 * unselected tabs drop it.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.R;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.activity.music.MusicListFragment;
import com.garveto.jinyong.adapter.ListenLibViewPagerAdapter;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.widget.lazyViewPager.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 听力库
 */

public class ListenLibFragment extends BaseFragment implements View.OnClickListener{

    TabLayout tabLayout;

    LinearLayout searchLayout;

    LazyViewPager viewPager;

    // view pager adapter
    private ListenLibViewPagerAdapter pagerAdapter;

    // fragment list
    private ArrayList<Fragment> fragments;

    private List<String> titles;

    /**
     * Page position i gets the fragment for title i, so this order must match initTitles; five
     * titles give five pages.
     */
    private void populateFragments() {
        fragments.clear();
        for (int i = 0; i < titles.size(); i++) {
            switch (i) {
                case 0:
                    fragments.add(ListenBookListFragment.newInstance());
                    break;
                case 1:
                    fragments.add(ListenEBookListFragment.newInstance());
                    break;
                case 2:
                    fragments.add(ComicListFragment.newInstance());
                    break;
                case 3:
                    fragments.add(VideoListFragment.newInstance());
                    break;
                case 4:
                    fragments.add(MusicListFragment.newInstance());
                default:
                    break;
            }
        }

        // Tells the pager its pages changed after the list was refilled.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindViews(View view) {
        tabLayout = view.findViewById(R.id.listen_lib_tab);

        searchLayout = view.findViewById(R.id.listen_lib_ll_search);

        viewPager = view.findViewById(R.id.listen_lib_vp);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_listen_lib;
    }

    /**
     * The order matters: titles must exist before tabs and the adapter are built, and tabs must
     * exist before setupTabStyling reads tab 0.
     */
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        //titles
        initTitles();

        //search
        searchLayout.setOnClickListener(this);

        //Tabs
        setupTabs();

        //ViewPager
        setupViewPager();

        //set listener
        setupTabStyling();
    }
    private void initTitles() {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add(getString(R.string.listen));
        titles.add(getString(R.string.read));
        titles.add(getString(R.string.comic));
        titles.add(getString(R.string.sound_cartoon));
        titles.add(getString(R.string.music));
    }

    private void setupTabs() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Tabs are added by hand from titles because the pager has no adapter yet at this point.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeAllTabs();
        for (int titleIdx = 0; titleIdx < titles.size(); titleIdx++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(titleIdx)));
        }
    }

    private void setupViewPager() {
        pagerAdapter = new ListenLibViewPagerAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        populateFragments();
        pagerAdapter.setFragments(fragments);
    }

    private void setupTabStyling() {
        // Tab 0 is styled up front, since the listener only reacts to later selection changes.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        firstTab.setCustomView(createTabView(firstTab.getText()));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setCustomView(createTabView(tab.getText()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Null restores the tab's default look when it loses selection.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private TextView createTabView(CharSequence title) {
        TextView textView = new TextView(activity);
        // applyDimension with pixel units returns 24 unchanged, so the text size ends up 24 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, 24, getResources().getDisplayMetrics()));
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        return textView;
    }

    @Override
    public void onClick(View view) {
        // Only the search bar is registered with this listener; other ids do nothing.
        switch (view.getId()) {
            case R.id.listen_lib_ll_search:
                Navigator.openSearch(activity);
                break;
        }
    }
}
