/*
 * Shows search results as sections, one row type per result kind, each section holding its own
 * nested list. convert maps types 1 to 5 to books, ebooks, comics, cartoons and albums. Types 1 to
 * 4 share one layout whose RecyclerView gets a one-column grid, while type 5 uses its own layout,
 * where the view under the same id is a GridViewNoScroll fed by SearchResultAdapter2. Each bind
 * builds a new child adapter from the matching list on item.getTo(), and a tap on a comic, book,
 * ebook or cartoon opens its detail or player screen through Navigator.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.discovery.search.SearchResultIndex;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.widget.GridViewNoScroll;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchResultAdapter extends BaseMultiItemQuickAdapter<SearchResultIndex, BaseViewHolder> {
    Context context;

    public SearchResultAdapter(Context context, @Nullable List<SearchResultIndex> data) {
        super(data);
        this.context = context;
        // Four types reuse one layout because they differ only in the child adapter placed in
        // R.id.recycler_view. Type 5 needs a separate layout because the view under that id there
        // is a GridViewNoScroll.
        addItemType(1, R.layout.item_multiple_search_result_type_1);
        addItemType(2, R.layout.item_multiple_search_result_type_1);
        addItemType(3, R.layout.item_multiple_search_result_type_1);
        addItemType(4, R.layout.item_multiple_search_result_type_1);
        addItemType(5, R.layout.item_multiple_search_result_type_5);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, SearchResultIndex item) {
        switch (helper.getItemViewType()) {
            case 1:
                bindBooks(helper, item);
                break;
            case 2:
                bindEBooks(helper, item);
                break;
            case 3:
                bindComics(helper, item);
                break;
            case 4:
                bindCartoons(helper, item);
                break;
            case 5:
                bindAlbums(helper, item);
                break;
        }
    }

    private void bindBooks(BaseViewHolder holder, SearchResultIndex item) {

        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        // A GridLayoutManager with a span count of 1 stacks the children in a single column, like
        // a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        SearchResultBookAdapter adapter = new SearchResultBookAdapter(context, R.layout.item_search_result_book_list, item.getTo().books);
        recyclerView.setAdapter(adapter);
    }

    private void bindCartoons(BaseViewHolder holder, SearchResultIndex item) {

        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        SearchResultCartoonAdapter adapter = new SearchResultCartoonAdapter(context, R.layout.item_search_result_video, item.getTo().cartoons);
        recyclerView.setAdapter(adapter);
    }

    private void bindAlbums(BaseViewHolder holder, SearchResultIndex item) {

        // Albums do not use a RecyclerView: the grid view takes a SearchResultAdapter2 filled
        // through setBooks with the albums list.
        SearchResultAdapter2 adapter = new SearchResultAdapter2(context);
        GridViewNoScroll recyclerView = holder.getView(R.id.recycler_view);
        adapter.setBooks(item.getTo().albums);
        recyclerView.setAdapter(adapter);

    }

    private void bindComics(BaseViewHolder holder, SearchResultIndex item) {

        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        BaseQuickAdapter<ComicEntity, BaseViewHolder> adapter = new ComicListAdapter(R.layout.item_search_result_comic, context, item.getTo().comics);
        // The click listener reads comics from item.getTo() again when the tap happens, using the
        // tapped position as the index into that list.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Navigator.openComicDetail(context, item.getTo().comics.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void bindEBooks(BaseViewHolder holder, SearchResultIndex item) {

        RecyclerView recyclerView = holder.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        // Ebooks reuse the book list item layout but bind through SearchResultEBookAdapter, which
        // reads title and cover through getters.
        SearchResultEBookAdapter adapter = new SearchResultEBookAdapter(context, R.layout.item_search_result_book_list, item.getTo().ebooks);
        recyclerView.setAdapter(adapter);

    }


}
