/*
 * Shows a two-level list of collections for e-books. A group row shows a collection's title, cover
 * and expand arrow. A child row shows one bundle with its label text and a grid of its books.
 * setData supplies the list that all count, getter and view methods read, and it redraws the list.
 * Each bound child row gets a new grid adapter. The grid cells hide the recorder line, and tapping
 * a cell opens the e-book detail screen with the book's id and title.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.ActivityRequest;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BooksBaseEntity;
import com.garveto.jinyong.entity.BundleEntity;
import com.garveto.jinyong.entity.CollectionsEntity;
import com.garveto.jinyong.utils.ImageLoaderUtils;
import com.garveto.jinyong.widget.MyGridView;

import java.util.List;

public class ListenEBookListAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    /**
     * Stays null until setData runs; only the count methods guard against that, returning 0, while
     * the other methods read it unchecked.
     */
    private List<CollectionsEntity> mBookStoreTo;

    public ListenEBookListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<CollectionsEntity> bookStoreTo) {
        // The list is held by reference and is not copied, and the following notifyDataSetChanged
        // makes the view ask again for counts and rows.
        mBookStoreTo = bookStoreTo;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mBookStoreTo != null ? mBookStoreTo.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // For example, a collection holding 2 bundles yields two child rows.
        return mBookStoreTo != null ? mBookStoreTo.get(i).bundles.size() : 0;
    }

    @Override
    public Object getGroup(int i) {
        return mBookStoreTo.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return mBookStoreTo.get(i).bundles.get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // All ids are the constant 0; hasStableIds returns false, so the list does not rely on ids
        // to keep track of rows.
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        MyGroupViewholder myViewholder;
        // Only new rows are inflated and looked up; recycled ones reuse the holder stored in their
        // tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_book_list, null);
            myViewholder = new MyGroupViewholder();
            myViewholder.iv_book_more = (ImageView) view.findViewById(R.id.iv_book_more);
            myViewholder.iv_book_cover = (ImageView) view.findViewById(R.id.iv_book_cover);
            myViewholder.tv_book_title = (TextView) view.findViewById(R.id.tv_book_title);
            view.setTag(myViewholder);
        } else {
            myViewholder = (MyGroupViewholder) view.getTag();
        }
        CollectionsEntity collectionsEntity = mBookStoreTo.get(i);
        myViewholder.tv_book_title.setText(collectionsEntity.title);
        ImageLoaderUtils.displayRadiu(mContext, myViewholder.iv_book_cover, collectionsEntity.cover);
        // When the group is expanded, the arrow is icon_arrowright; when it is collapsed, the
        // arrow is icon_arrowdown.
        if (b) {
            myViewholder.iv_book_more.setImageResource(R.drawable.icon_arrowright);
        } else {
            myViewholder.iv_book_more.setImageResource(R.drawable.icon_arrowdown);
        }
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        MyChildViewholder myViewholder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.view_book_list_more, null);
            myViewholder = new MyChildViewholder();
            myViewholder.gv_book_more = (MyGridView) view.findViewById(R.id.gv_book_more);
            myViewholder.tv_book_name = (TextView) view.findViewById(R.id.tv_book_name);
            myViewholder.tv_book_form = (TextView) view.findViewById(R.id.tv_book_form);
            view.setTag(myViewholder);
        } else {
            myViewholder = (MyChildViewholder) view.getTag();
        }
        BundleEntity bundleEntity = mBookStoreTo.get(i).bundles.get(i1);
        // The name comes from the group's collection title, which is repeated on every child of
        // that group.
        myViewholder.tv_book_name.setText(mBookStoreTo.get(i).title);
        String form = "";
        // Concatenates label names directly, so "X", "Y", "Z" become "XYZ"; an empty label list
        // leaves the text empty.
        for (int i2 = 0; i2 < bundleEntity.labels.size(); i2++) {
            form += (bundleEntity.labels.get(i2).name);
        }
        myViewholder.tv_book_form.setText(form);
        // A fresh grid adapter is set on every bind, which replaces whatever books a recycled row
        // showed before.
        myViewholder.gv_book_more.setAdapter(new MyGrideViewAdapter(bundleEntity.books));
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    private class MyGroupViewholder {
        public ImageView iv_book_more;
        public ImageView iv_book_cover;
        public TextView tv_book_title;

    }

    private class MyChildViewholder {
        public MyGridView gv_book_more;
        public TextView tv_book_name;
        public TextView tv_book_form;
    }


    /**
     * Binds one bundle's books to the grid inside a child row and gets its Context from the
     * enclosing adapter.
     */
    private class MyGrideViewAdapter extends BaseAdapter {
        private final List<BooksBaseEntity> mBooks;

        public MyGrideViewAdapter(List<BooksBaseEntity> books) {
            mBooks = books;
        }

        @Override
        public int getCount() {
            // With a null book list, the grid has no cells.
            return mBooks != null ? mBooks.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mBooks.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyGridViewHolder gridViewHolder;
            if (view == null) {
                view = View.inflate(mContext, R.layout.view_book_list_more_gridview, null);
                gridViewHolder = new MyGridViewHolder();
                gridViewHolder.tv_book_chapter = (TextView) view.findViewById(R.id.tv_book_chapter);
                gridViewHolder.tv_book_recorder = (TextView) view.findViewById(R.id.tv_book_recorder);
                gridViewHolder.iv_book_more_icon = (ImageView) view.findViewById(R.id.iv_book_more_icon);
                view.setTag(gridViewHolder);
            } else {
                gridViewHolder = (MyGridViewHolder) view.getTag();
            }
            final BooksBaseEntity booksBaseEntity = mBooks.get(i);
            gridViewHolder.tv_book_chapter.setText(booksBaseEntity.title);
            // The recorder line is hidden on every bind, so these cells never show it, whether the
            // cell is new or reused.
            gridViewHolder.tv_book_recorder.setVisibility(View.GONE);
            ImageLoaderUtils.displayRadiu(mContext, gridViewHolder.iv_book_more_icon, booksBaseEntity.cover);
            // Each bind sets a new listener tied to this cell's book. Here the id comes first and
            // then the title, which is the reverse of the audio list's call.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityRequest.goEbookDetailActivity(mContext, booksBaseEntity.id, booksBaseEntity.title);
                }
            });
            return view;
        }

        private class MyGridViewHolder {
            public TextView tv_book_chapter;
            public TextView tv_book_recorder;
            public ImageView iv_book_more_icon;
        }
    }
}
