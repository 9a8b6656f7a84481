/*
 * Feeds an ExpandableListView with two levels: each CollectionsEntity is a group row showing its
 * title, cover and an arrow, and each of the collection's bundles is a child row. A child row
 * shows the parent collection's title, the bundle's label names and a grid of the bundle's books,
 * which the inner BookGridAdapter fills. Tapping a book cell opens the e-book detail screen
 * through Navigator. Every row uses the view-holder pattern: a view is inflated only when none is
 * recycled, and its holder travels in the view's tag. The collection list is the shared state, and
 * setCollections replaces it.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BooksBaseEntity;
import com.garveto.jinyong.entity.BundleEntity;
import com.garveto.jinyong.entity.CollectionsEntity;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.widget.MyGridView;

import java.util.List;

public class ExpandableCollectionAdapter extends BaseExpandableListAdapter {

    private final Context context;

    /**
     * Null until setCollections runs; the count methods then report 0, while getChild, getGroup
     * and the view methods index it directly.
     */
    private List<CollectionsEntity> collections;

    public ExpandableCollectionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then tells the list view to rebind
     * every visible row.
     */
    public void setCollections(List<CollectionsEntity> collections) {
        this.collections = collections;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return collections.get(groupPosition).bundles.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child id is 0, and every group id below is 0 too; hasStableIds returns false, so
        // the list does not rely on these ids.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder viewHolder;
        // Inflate and cache the three child views only for a new row; a recycled row already
        // carries its ChildViewHolder in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_book_list_more, null);
            viewHolder = new ChildViewHolder();
            viewHolder.bookGrid = (MyGridView) convertView.findViewById(R.id.gv_book_more);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_book_name);
            viewHolder.formText = (TextView) convertView.findViewById(R.id.tv_book_form);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        BundleEntity bundle = collections.get(groupPosition).bundles.get(childPosition);
        // The name text shows the parent collection's title, so every child of one group shows the
        // same name.
        viewHolder.nameText.setText(collections.get(groupPosition).title);
        // Label names are joined with no separator: labels "A" and "B" give "AB", and an empty
        // label list leaves the text empty.
        String forms = "";
        for (int i = 0; i < bundle.labels.size(); i++) {
            forms = forms + bundle.labels.get(i).name;
        }
        viewHolder.formText.setText(forms);
        // A fresh grid adapter is built on each bind, so a recycled child row always shows the
        // current bundle's books.
        viewHolder.bookGrid.setAdapter(new BookGridAdapter(bundle.books));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With no collections set, every group reports zero children.
        return collections != null ? collections.get(groupPosition).bundles.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return collections.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return collections != null ? collections.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_book_list, null);
            viewHolder = new GroupViewHolder();
            viewHolder.moreIcon = (ImageView) convertView.findViewById(R.id.iv_book_more);
            viewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_book_cover);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_book_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        CollectionsEntity entity = collections.get(groupPosition);
        viewHolder.titleView.setText(entity.title);
        ImageLoader.loadImage(context, viewHolder.coverView, entity.cover);

        // An expanded group gets the right arrow and a collapsed group gets the down arrow, set on
        // every bind so recycled rows match their state.
        if (isExpanded) {
            viewHolder.moreIcon.setImageResource(R.drawable.icon_arrowright);
        } else {
            viewHolder.moreIcon.setImageResource(R.drawable.icon_arrowdown);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupViewHolder {
        public ImageView moreIcon;
        public ImageView coverView;
        public TextView titleView;
    }

    private class ChildViewHolder {
        public TextView formText;
        public MyGridView bookGrid;
        public TextView nameText;
    }

    /**
     * Inner adapter for one bundle's grid; it reads the outer context for inflating, image loading
     * and navigation.
     */
    private class BookGridAdapter extends BaseAdapter {
        private final List<BooksBaseEntity> books;

        public BookGridAdapter(List<BooksBaseEntity> books) {
            this.books = books;
        }

        @Override
        public int getCount() {
            // A null book list gives an empty grid.
            return books != null ? books.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return books.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BookItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.view_book_list_more_gridview, null);
                viewHolder = new BookItemViewHolder();
                viewHolder.chapterText = (TextView) convertView.findViewById(R.id.tv_book_chapter);
                viewHolder.recorderText = (TextView) convertView.findViewById(R.id.tv_book_recorder);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_book_more_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BookItemViewHolder) convertView.getTag();
            }

            final BooksBaseEntity book = books.get(position);
            viewHolder.chapterText.setText(book.title);
            // Grid cells never show the recorder line.
            viewHolder.recorderText.setVisibility(View.GONE);
            ImageLoader.loadImage(context, viewHolder.iconView, book.cover);

            // A new listener is attached on each bind and captures this cell's book, so a recycled
            // cell opens the book it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openEbookDetail(context, book.id, book.title);
                }
            });

            return convertView;
        }

        private class BookItemViewHolder {
            public TextView chapterText;
            public TextView recorderText;
            public ImageView iconView;
        }
    }
}
