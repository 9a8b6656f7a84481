/*
 * Fills a grid with books, each cell showing the book title and cover, and opens
 * BookDetailsActivity when a cell is tapped. The adapter is given one title at construction and
 * sends that same title with every book's id, rather than the book's own title.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.listenlibrary.BookDetailsActivity;
import com.garveto.jinyong.entity.BookBaseEntity;
import com.garveto.jinyong.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 电子书目录
 */

public class EBookDirectoryGrideViewAdapter extends BaseAdapter {
    private Context context;
    private List<BookBaseEntity> mBookMoreList;
    private String mTitle;

    public EBookDirectoryGrideViewAdapter(Context context, List<BookBaseEntity> bookMoreList,String title) {
        this.context = context;
        this.mBookMoreList = bookMoreList;
        this.mTitle = title;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is read directly.
        return mBookMoreList.size();
    }
    /**
     * getItem and getItemId return null and 0 for every position, so items can only be reached
     * through the list given to the constructor.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // 不存在复用convertView，实例化转换视图
            convertView = View.inflate(context, R.layout.view_book_list_more_gridview, null);
            holder = new ViewHolder();
            // 注入控件
            ViewUtils.inject(holder,convertView);
            // 设置标记
            convertView.setTag(holder);
        } else {
            // 存在复用convertView，获取convertView的Tag中持有的视图持有者，利用视图复用
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_book_chapter.setText(mBookMoreList.get(position).getTitle());
        ImageLoaderUtils.display(context,holder.iv_book_more_icon,mBookMoreList.get(position).getCover());
        // A new listener is attached on every bind, capturing this call's position, so a recycled
        // cell opens the book it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BookDetailsActivity.class);
                intent.putExtra("bookId",mBookMoreList.get(position).getId());
                intent.putExtra("title",mTitle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds one cell's views, filled by ViewUtils.inject from the annotated ids; tv_book_recorder
     * is looked up but getView never writes to it.
     */
    private class ViewHolder {
        // 绑定控件
        @ViewInject(R.id.tv_book_recorder)
        TextView tv_book_recorder = null;
        @ViewInject(R.id.tv_book_chapter)
        TextView tv_book_chapter = null;
        @ViewInject(R.id.iv_book_more_icon)
        ImageView iv_book_more_icon = null;

    }
}
