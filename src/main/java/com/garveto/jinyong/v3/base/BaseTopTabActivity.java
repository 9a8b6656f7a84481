/*
 * Builds a tabbed screen. initData creates empty title and fragment lists, calls the subclass's
 * initTabs to fill them, then gives both to a CommonTopTabViewPagerAdapter and links the TabLayout
 * to the ViewPager. The two lists must be filled in matching order. setTabMode must be called
 * before initData, for example in preCreate, to take effect.
 */
package com.garveto.jinyong.v3.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.myself.data.CommonTopTabViewPagerAdapter;
import com.garveto.jinyong.listener.TabSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTopTabActivity extends BaseActivity {

    public List<String> titles;
    public List<Fragment> fragments;
    public TabLayout tabLayout;

    ViewPager viewPager;

    /**
     * -1 means unset. Any value other than MODE_SCROLLABLE gives fixed tabs.
     */
    int tabMode = -1;

    @Override
    public void initData(Bundle savedInstanceState) {

        tabLayout = findViewById(R.id.tab_findFragment_title);

        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        initTabs();

        tabLayout = findViewById(R.id.tab_findFragment_title);
        viewPager = findViewById(R.id.vp_findFragment_pager);

        if (tabMode == TabLayout.MODE_SCROLLABLE) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        viewPager.setAdapter(new CommonTopTabViewPagerAdapter(
                getSupportFragmentManager(),
                fragments,
                titles));
        tabLayout.setupWithViewPager(viewPager);

        // The listener is given the first tab, which is null if initTabs added no pages.
        TabSelectedListener listener = new TabSelectedListener(viewPager,
                18,context,
                tabLayout.getTabAt(0));

        tabLayout.addOnTabSelectedListener(listener);
    }

    public abstract void initTabs();

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.vp_findFragment_pager);
    }

    @Override
    public void initListeners() {

    }

    public void setTabMode(int mode) {
        tabMode = mode;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
