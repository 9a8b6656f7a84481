/*
 * List adapter that shows label items from a layout holding a single TextView, and reports no
 * position as preselected. Data enters only through onlyAddAll and clearAndAddAll, and both
 * refresh the attached view.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.widget.lablelayout.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class LableAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {
    private final Context mContext;
    private final List<T> mDataList;//数据List


    public LableAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is never reused; with a null
        // parent the root's layout params from XML are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_directory_lable, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        T t = mDataList.get(position);
        // Items that are not Strings still get a row, but it keeps the layout's default text.
        if (t instanceof String) {
            textView.setText((String) t);
        }

        return view;
    }

    /**
     * 追加数据源，同时刷新布局
     *
     * @param list 数据源
     */
    public void onlyAddAll(List<T> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Clearing first and then delegating means only one notifyDataSetChanged is sent for the whole
     * replacement.
     */
    public void clearAndAddAll(List<T> list) {
        mDataList.clear();
        onlyAddAll(list);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // Returning false for every position means no label starts out selected.
        return false;
    }
}
