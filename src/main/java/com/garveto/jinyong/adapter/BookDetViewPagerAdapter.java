/*
 * Pager adapter for a replaceable array of fragments whose titles come from a fixed list.
 * setFragments bumps dataVersion, which getItemId adds to each position, and getItemPosition
 * reports every page as gone, so replacing the array makes the pager drop its old fragments and
 * take the new ones from getItem.
 */
package com.garveto.jinyong.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garveto.jinyong.v3.base.BaseFragment;

import java.util.List;

public class BookDetViewPagerAdapter extends FragmentPagerAdapter {
    private BaseFragment[] fragments;
    private final List<String> titles;

    private FragmentManager fragmentManager;

    private boolean pageEnabled[];

    private long dataVersion;



    public BookDetViewPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.titles = titles;

    }

    public void setFragments(BaseFragment[] fragments) {
        // The new version is at least the old version plus the old page count, so new IDs never
        // overlap old ones even if the clock stands still: version 1000 with 3 pages used IDs 1000
        // to 1002, and the next version is at least 1003.
        dataVersion = Math.max(System.currentTimeMillis(), dataVersion + getCount());
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    /**
     * 需要重写这个方法，使它返回不一样的ID，否则刷新后内容不会变化
     */
    @Override
    public long getItemId(int position) {

        return super.getItemId(position) + dataVersion;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap around, so with 5 fragments and 3 titles position 4 gets title 1; the title
        // list must not be empty or the modulo throws.
        return titles.get(position % titles.size());
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
