/*
 * Shows a two-level list of collections. Each group row shows a collection's title, cover and an
 * arrow that follows the row's expanded state. Each child row is one bundle of that collection,
 * with a grid of its books. Data arrives through setCollections, which swaps the list and asks the
 * list view to redraw; every group and child lookup then indexes into that same list. Each child
 * row builds a fresh inner grid adapter over the bundle's books, and tapping a book in that grid
 * opens its details screen with the book's title and id.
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

public class CollectionsAdapter extends BaseExpandableListAdapter {
    /**
     * Null until setCollections is called. The two count methods treat null as empty, so the list
     * shows nothing instead of reaching into a missing list.
     */
    private List<CollectionsEntity> collections;
    private final Context context;

    public CollectionsAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is held as given, not copied. notifyDataSetChanged makes the attached list view ask
     * for counts again and rebind its visible rows.
     */
    public void setCollections(List<CollectionsEntity> collections) {
        this.collections = collections;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return collections.get(groupPosition).bundles.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child and group id is 0. Because hasStableIds returns false, the list view does
        // not rely on these ids.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        CollectionChildViewHolder copyHolder = null;
        // Rows are recycled. A new row is inflated and its views are looked up once, and the
        // holder stored in the tag lets a reused row skip those lookups.
        if (convertView == null) {
            view = View.inflate(context, R.layout.view_book_list_more, null);
            copyHolder = new CollectionChildViewHolder();
            copyHolder.bookGrid = view.findViewById(R.id.gv_book_more);
            copyHolder.name = view.findViewById(R.id.tv_book_name);
            copyHolder.form = view.findViewById(R.id.tv_book_form);
            view.setTag(copyHolder);
        } else {
            view = convertView;
            copyHolder = (CollectionChildViewHolder) view.getTag();
        }

        final CollectionChildViewHolder holder = copyHolder;

        BundleEntity data = collections.get(groupPosition).bundles.get(childPosition);
        // The name label shows the group's title, not anything from the bundle, so every child of
        // one collection shows the same name.
        holder.name.setText(collections.get(groupPosition).title);
        // Label names are joined with no separator: labels "A" and "B" give "AB". A bundle with no
        // labels gets an empty string.
        String str = "";
        for (int i = 0; i < data.labels.size(); i++) {
            str = str + data.labels.get(i).name;
        }
        holder.form.setText(str);
        BooksGridAdapter adapter = null;
        // A new grid adapter is made on every bind, because a recycled row may have shown another
        // bundle's books.
        adapter = new BooksGridAdapter(data.books);
        holder.bookGrid.setAdapter(adapter);

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 while no data is set; otherwise it returns the bundle count of that group.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        CollectionGroupViewHolder copyHolder = null;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_book_list, null);
            copyHolder = new CollectionGroupViewHolder();
            copyHolder.moreIcon = view.findViewById(R.id.iv_book_more);
            copyHolder.cover = view.findViewById(R.id.iv_book_cover);
            copyHolder.title = view.findViewById(R.id.tv_book_title);
            view.setTag(copyHolder);
        } else {
            view = convertView;
            copyHolder = (CollectionGroupViewHolder) view.getTag();
        }
        final CollectionGroupViewHolder holder = copyHolder;
        CollectionsEntity data = collections.get(groupPosition);
        holder.title.setText(data.title);
        ImageLoader.loadCover(context, holder.cover, data.cover);
        // An expanded group gets the right arrow and a collapsed one the down arrow. The icon is
        // set in both branches, so a recycled row never keeps the other state's icon.
        if (isExpanded) 
        	holder.moreIcon.setImageResource(R.drawable.icon_arrowright);
        else 
        	holder.moreIcon.setImageResource(R.drawable.icon_arrowdown);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class CollectionGroupViewHolder {
    	public ImageView moreIcon;
        public ImageView cover;
        public TextView title;
    }

    private class CollectionChildViewHolder {
        public MyGridView bookGrid;
        public TextView name;
        public TextView form;
    }

    /**
     * Backs the book grid inside one child row. It uses the outer adapter's context for inflation,
     * cover loading and navigation.
     */
    private class BooksGridAdapter extends BaseAdapter {
        private final List<BooksBaseEntity> books;

        public BooksGridAdapter(List<BooksBaseEntity> books) {
            super();
            this.books = books;
        }

        @Override
        public int getCount() {
            // A bundle whose books list is null shows an empty grid.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            BookItemViewHolder copyHolder = null;
            if (convertView == null) {
                view = View.inflate(context, R.layout.view_book_list_more_gridview, null);
                copyHolder = new BookItemViewHolder();
                copyHolder.chapter = view.findViewById(R.id.tv_book_chapter);
                copyHolder.recorder = view.findViewById(R.id.tv_book_recorder);
                copyHolder.icon = view.findViewById(R.id.iv_book_more_icon);
                view.setTag(copyHolder);
            } else {
                view = convertView;
                copyHolder = (BookItemViewHolder) view.getTag();
            }

            final BookItemViewHolder holder = copyHolder;
            final BooksBaseEntity book = books.get(position);
            holder.chapter.setText(book.title);
            // The recorder's name is shown after a fixed label prefix.
            holder.recorder.setText("播音：" + book.recorder);
            ImageLoader.loadCover(context, holder.icon, book.cover);
            // The click listener is replaced on each bind, so a recycled cell opens the book it
            // now shows, which is held in the final local.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Navigator.openBookDetails(context, book.title, book.id);
                }
            });

            return view;
        }

        private class BookItemViewHolder {
            public TextView chapter;
            public TextView recorder;
            public ImageView icon;

        }
    }
}
