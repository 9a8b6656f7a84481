package com.garveto.jinyong.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.garveto.jinyong.widget.ScrollBackListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters over one list of items: subclasses only make the rows. The adapter
 * keeps the list it is given (not a copy), so removing from datas removes the row.
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> datas;

    public SuperAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public SuperAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    /** Shows these items instead of the ones before. */
    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * What a ScrollBackListView does with a row swiped away. Null here: rows of an adapter that
     * does not override this cannot be swiped away.
     */
    public ScrollBackListView.RemoveListener getRemoveListener() {
        return null;
    }
}
