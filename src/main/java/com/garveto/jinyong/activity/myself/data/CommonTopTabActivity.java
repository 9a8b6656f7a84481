/*
 * Base for screens made of a fixed tab strip over a swipeable pager of fragments. initialize
 * creates empty title and fragment lists, lets the subclass fill them through addFragment, then
 * builds the pager adapter from both lists and ties the tabs to the pager. Because addFragment
 * runs after both lists exist and before the adapter is built, whatever it adds is in place when
 * the pager is set up.
 */
package com.garveto.jinyong.activity.myself.data;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonTopTabActivity extends BaseActivity {

    public List<String> list_title;
    public List<Fragment> fragments;

    public TabLayout tabFindFragmentTitle;
    @ViewInject(R.id.vp_findFragment_pager)
    private ViewPager vpFindFragmentPager;

    @Override
    public void setTitleBar() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        tabFindFragmentTitle = (TabLayout) findViewById(R.id.tab_findFragment_title);
        list_title=new ArrayList<>();
        fragments = new ArrayList<>();
        addFragment();
        tabFindFragmentTitle = (TabLayout) findViewById(R.id.tab_findFragment_title);
        vpFindFragmentPager = (ViewPager) findViewById(R.id.vp_findFragment_pager);
        // MODE_FIXED spreads all tabs across the strip's width instead of letting them scroll.
        tabFindFragmentTitle.setTabMode(TabLayout.MODE_FIXED);
        CommonTopTabViewPagerAdapter commomTopTabViewPagerAdapter = new CommonTopTabViewPagerAdapter(getSupportFragmentManager(), fragments, list_title);
        vpFindFragmentPager.setAdapter(commomTopTabViewPagerAdapter);
        // setupWithViewPager builds the tabs from the pager adapter's page titles and keeps the
        // selected tab and the current page in step.
        tabFindFragmentTitle.setupWithViewPager(vpFindFragmentPager);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_common_top_tab;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called once from initialize, when both lists already exist and are empty. Subclasses fill
     * fragments and list_title here.
     */
    public abstract void addFragment();
}
