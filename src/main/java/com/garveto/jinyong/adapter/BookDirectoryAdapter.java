package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garveto.jinyong.to.BookDirectoryBundlesTo;
import com.garveto.jinyong.to.CollectionsTo;

import java.util.List;

/**
 * Directory of the audiobook collections: the same two-level list as the e-book directory, but a
 * tap on a book of a bundle's grid opens the audiobook's details.
 */
public class BookDirectoryAdapter extends EBookDirectoryAdapter {

    private final Context context;

    public BookDirectoryAdapter(Context context, List<CollectionsTo> books) {
        super(context, books);
        this.context = context;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        EBookChildViewHolder holder = (EBookChildViewHolder) view.getTag();
        CollectionsTo collection = (CollectionsTo) getGroup(groupPosition);
        BookDirectoryBundlesTo bundle = (BookDirectoryBundlesTo) getChild(groupPosition, childPosition);
        holder.gv_book_more.setAdapter(new EBookDirectoryGrideViewAdapter(context, bundle.getBooks(), collection.getTitle()));
        return view;
    }
}
