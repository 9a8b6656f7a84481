/*
 * Backs an expandable list of collections: each group row is a collection with cover, title and an
 * expand indicator, and its children are the collection's bundles. Group and child counts come
 * straight from books and from each collection's getBundles list, so both must be non-null. Each
 * child row shows the collection title, the bundle's label names joined together, and a grid
 * filled by a new MyEBookGrideViewAdapter over that bundle's books.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.LabelEntity;
import com.garveto.jinyong.to.BookDirectoryBundlesTo;
import com.garveto.jinyong.to.CollectionsTo;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.garveto.jinyong.widget.MyGridView;
import com.garveto.jinyong.widget.lablelayout.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子书目录
 */

public class EBookDirectoryAdapter extends BaseExpandableListAdapter {

    private final List<CollectionsTo> books;
    private final Context context;
    private final List<Object> category;
    private final List<Object> labels;
    /**
     * Set afresh in every getGroupView call and used only within it; no other method reads it.
     */
    private EBookViewHolder mHolder;


    public EBookDirectoryAdapter(Context context, List<CollectionsTo> books) {
        this.context = context;
        this.books = books;
        this.category = new ArrayList<Object>();
        this.labels = new ArrayList<Object>();
    }

    @Override
    public int getGroupCount() {
        // Both branches give books.size(), so an empty list yields zero groups.
        return books.size() == 0 ? 0 : books.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return books.get(groupPosition).getBundles().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return books.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return books.get(groupPosition).getBundles().get(childPosition);
    }

    /**
     * Every group and child id is 0; hasStableIds returns false, so the ids are not declared
     * stable.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        mHolder = null;
        if (convertView == null) {
            // 不存在复用convertView，实例化转换视图
            convertView = View.inflate(context, R.layout.view_book_list, null);
            mHolder = new EBookViewHolder();
            // 注入控件
            ViewUtils.inject(mHolder, convertView);
            // 设置标记
            convertView.setTag(mHolder);
        } else {
            // 存在复用convertView，获取convertView的Tag中持有的视图持有者，利用视图复用
            mHolder = (EBookViewHolder) convertView.getTag();
        }

        CollectionsTo book = books.get(groupPosition);

        ImageLoaderUtils.display(context, mHolder.book_coverImage, book.getCover());
        mHolder.book_title.setText(book.getTitle());

        // The indicator is reset on each bind from isExpanded, because a recycled group view can
        // carry the other state's drawable.
        if (isExpanded) {
            mHolder.iv_more_book.setBackgroundResource(R.drawable.list_shou);
        } else {
            mHolder.iv_more_book.setBackgroundResource(R.drawable.ic_more_ora);

        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        EBookChildViewHolder holder;
        if (convertView == null) {
            // 不存在复用convertView，实例化转换视图
            convertView = View.inflate(context, R.layout.view_book_list_more, null);
            holder = new EBookChildViewHolder();
            // 注入控件
            ViewUtils.inject(holder,convertView);
            // 设置标记
            convertView.setTag(holder);
        } else {
            // 存在复用convertView，获取convertView的Tag中持有的视图持有者，利用视图复用
            holder = (EBookChildViewHolder) convertView.getTag();
        }
        CollectionsTo collectionsTo = books.get(groupPosition);
        // The child row's name shows the parent collection's title, not a bundle title.
        holder.tv_book_name.setText(collectionsTo.getTitle());
        // This local list shadows the labels field. The names are concatenated with no separator,
        // so labels A and B show as AB.
        List<LabelEntity> labels = collectionsTo.getBundles().get(childPosition).getLabels();
      String labelss = "";
      for(int i=0;i<labels.size();i++){
          labelss+=labels.get(i).getName();
      }
        holder.tv_book_form.setText(labelss);
        // A new grid adapter is made on every child bind, passing the bundle's books and the
        // collection title.
        holder.gv_book_more.setAdapter(new MyEBookGrideViewAdapter(context,books.get(groupPosition).getBundles().get(childPosition).getBooks(),books.get(groupPosition).getTitle()));
        return convertView;
    }

    /**
     * Holds the group row's views, filled by ViewUtils.inject from the ids in the annotations.
     */
    public class EBookViewHolder {
        @ViewInject(R.id.book_title)
        TextView book_title = null;
        @ViewInject(R.id.book_coverImage)
        ImageView book_coverImage = null;
        @ViewInject(R.id.iv_more_book)
        ImageView iv_more_book = null;
        @ViewInject(R.id.flow_lable)
        FlowTagLayout flow_lable = null;
    }

    public class EBookChildViewHolder {
        @ViewInject(R.id.tv_book_name)
        TextView tv_book_name = null;
        @ViewInject(R.id.tv_book_form)
        TextView tv_book_form = null;
        @ViewInject(R.id.gv_book_more)
        MyGridView gv_book_more = null;
    }


}
