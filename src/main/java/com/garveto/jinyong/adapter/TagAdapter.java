/*
 * Supplies a FlowTagLayout with one TextView tag per item, inflated from item_directory_lable.
 * Items only grow: onlyAddAll appends and nothing here removes any. A caller that wants another
 * set makes a new adapter, as PoPAdapter does on each bind.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.LabelEntity;
import com.garveto.jinyong.widget.lablelayout.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of a FlowTagLayout: one label per item, showing a LabelEntity's name or a String itself.
 * No tag starts out selected.
 */
public class TagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {

    private final Context context;
    private final List<T> dataList = new ArrayList<>();

    public TagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates anew; with a null parent the layout
        // root's own layout params are dropped.
        View view = LayoutInflater.from(context).inflate(R.layout.item_directory_lable, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        T t = dataList.get(position);
        // An item of any other type leaves the tag with the layout's own text.
        if (t instanceof LabelEntity) {
            textView.setText(((LabelEntity) t).getName());
        } else if (t instanceof String) {
            textView.setText((String) t);
        }
        return view;
    }

    /**
     * Adds the items after those already there and redraws.
     */
    public void onlyAddAll(List<T> list) {
        // A null list throws from addAll; an empty list still triggers a redraw.
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return false;
    }
}
