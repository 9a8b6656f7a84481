/*
 * Pages a list of fragments given later through setFragments, with titles taken from a separate
 * list. Replacing the fragments changes every item id and marks every page as changed, so the
 * pager rebuilds its pages instead of keeping the old ones.
 */
package com.garveto.jinyong.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListenLibViewPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titles;
    private ArrayList<Fragment> fragments;
    private long updateTime;
    private boolean[] pageFlags;
    private FragmentManager fragmentManager;

    public ListenLibViewPagerAdapter(FragmentManager fm, List<String> dataList) {
        super(fm);
        this.fragmentManager = fm;
        this.titles = dataList;
    }

    public void setFragments(ArrayList<Fragment> fragments){
        // Each new list gets its own timestamp, which getItemId adds to every id, so the new
        // fragments get ids unlike the old ones and are attached instead of reused.
        updateTime = System.currentTimeMillis();
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Requires setFragments to have been called first.
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position) + updateTime;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles repeat when there are more pages than titles: with 3 titles, position 4 gets
        // titles[1]; titles must not be empty.
        return titles.get(position % titles.size());
    }

    @Override
    public int getItemPosition(Object object) {
        //加上之后才会刷新
        return POSITION_NONE;
    }
}
