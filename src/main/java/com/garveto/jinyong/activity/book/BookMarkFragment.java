/*
 * Lists the bookmarks of one book in a ListView whose rows slide open to show a delete button.
 * loadBookmarks fetches through BookRepository and hands the result to the adapter. Deleting a row
 * calls removeBookmark and, on success, reloads the whole list. Tapping a row starts playback at
 * that bookmark. openSwipeViews is shared by the swipe callbacks, the scroll listener and row taps
 * so that one row at most stays open. With isMusic true nothing is fetched and the empty view is
 * shown.
 */
package com.garveto.jinyong.activity.book;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.entity.BookmarkEntityV3;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.to.BookMarksToV3;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.ToastUtils;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.BookRepository;
import com.garveto.jinyong.widget.SwipeView;

import java.util.ArrayList;

public class BookMarkFragment extends BaseFragment implements SwipeView.SwipeListener {
    RelativeLayout emptyLayout;
    ListView bookmarkList;

    private String bookId;

    private BookmarkAdapter adapter;
    private BookRepository bookmarkRepo;

    private String TAG = BookMarkFragment.class.getSimpleName();

    private boolean isMusic;

    //这里用于记录开启的swipe view，当有其他的打开时候关闭，当整个view消失的时候，移除view
    private ArrayList<SwipeView> openSwipeViews = new ArrayList<>();

    private class BookmarkAdapter extends BaseAdapter {
        /**
         * Null until the first successful load, so getCount reports 0 and getView is never asked
         * for a row.
         */
        private BookMarksToV3 data;
        ViewHolder holder;

        /**
         * Caches the holder in the view's tag, so a recycled row skips the findViewById lookups.
         */
        public ViewHolder getHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }

        public void setData(BookMarksToV3 data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (data != null) ? data.bookmarks.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_bookmark_section, null);
            }

            holder = getHolder(convertView);
            // Set again on every bind. reset() returns the slid state of a recycled view, which
            // may have been left open by the row it showed before.
            holder.swipeView.setOnSwipeStatusChangeListener(BookMarkFragment.this);
            holder.swipeView.reset();

            // Final, so the delete callback removes this row's bookmark id even after the view is
            // reused. The tag carries the same entity to the row's click listener.
            final BookmarkEntityV3 entity = data.bookmarks.get(position);
            holder.contentView.setText(entity.section.title);
            holder.contentView.setTag(entity);

            holder.timeView.setText(entity.last_modified);
            holder.deleteButton.setText(R.string.bt_bookmark_delete);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Failures are ignored and the list stays as it was. Success reloads
                    // everything rather than removing one row.
                    bookmarkRepo.removeBookmark(entity.id, new ResultCallback<RetrofitNetNullEntity>() {
                        @Override
                        public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                            ToastUtils.showToast(activity, "删除成功");
                            loadBookmarks();
                        }

                        @Override
                        public void onFailure(Throwable throwable, Boolean isNetworkError) {

                        }
                    });
                }
            });

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BookmarkEntityV3 entity = (BookmarkEntityV3) v.getTag();
                    // Closes any open row before navigating. Playback only starts when bookId is
                    // present.
                    if (openSwipeViews.size() > 0) {
                        closeOpenSwipeViews();
                    }
                    if (bookId != null)
                        Navigator.startPlay(activity, bookId, entity.section.id, entity.offset * 1000);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView contentView;
            TextView timeView;
            TextView deleteButton;
            SwipeView swipeView;

            public ViewHolder(View view) {
                contentView = (TextView) view.findViewById(R.id.content);
                timeView = (TextView) view.findViewById(R.id.hi);
                deleteButton = (TextView) view.findViewById(R.id.delete);
                swipeView = (SwipeView) view.findViewById(R.id.swipeView);
            }
        }
    }

    /**
     * Only closes rows; entries leave the list through onSwipeClosed.
     */
    private void closeOpenSwipeViews() {
        for (int i = 0; i < openSwipeViews.size(); i++) {
            if (openSwipeViews.get(i).getSwipeStatus() != SwipeView.SwipeStatus.Close) {
                openSwipeViews.get(i).close();
            }
        }
    }

    public static BookMarkFragment newInstance(String bookId) {
        return newInstance(bookId, false);
    }

    /**
     * Arguments are read back in initViews, so a fragment built any other way has no bookId.
     */
    public static BookMarkFragment newInstance(String bookId, boolean isMusic) {
        BookMarkFragment fragment = new BookMarkFragment();
        Bundle args = new Bundle();
        args.putString("bookId", bookId);
        args.putBoolean("isMusic", isMusic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindViews(View view) {
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_empty);
        bookmarkList = (ListView) view.findViewById(R.id.lv_bookmark_section);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_mark;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        bookId = getArguments().getString("bookId");
        isMusic = getArguments().getBoolean("isMusic", false);
        LogUtils.log(TAG, "mBookId == " + bookId);

        // The repository must exist before loadBookmarks and before any delete tap, both of which
        // use it.
        bookmarkRepo = new BookRepository(getApiClient(), getDisposables());

        bookmarkList.setOnScrollListener(createScrollListener());

        adapter = new BookmarkAdapter();
        bookmarkList.setAdapter(adapter);
        loadBookmarks();
    }

    /**
     * The empty layout follows the fetched count; a failure leaves both it and the list unchanged.
     * Albums skip the request and always show the empty layout.
     */
    private void loadBookmarks() {
        if (!isMusic) {
            bookmarkRepo.getBookmarks(bookId, new ResultCallback<BookMarksToV3>() {
                @Override
                public void onSuccess(BookMarksToV3 bookMarksToV3) {
                    if (bookMarksToV3.bookmarks.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.setData(bookMarksToV3);
                }

                @Override
                public void onFailure(Throwable throwable, Boolean isNetworkError) {
                }
            });
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the start of a finger drag closes rows; flings and idle states leave them
                // as they are.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && openSwipeViews.size() > 0) {
                    closeOpenSwipeViews();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }

    /**
     * Closes every other tracked row, so at most the newly opened one stays open, and tracks it
     * once.
     */
    @Override
    public void onSwipeOpened(SwipeView view) {
        for (int i = 0; i < openSwipeViews.size(); i++) {
            if (openSwipeViews.get(i) != view) {
                openSwipeViews.get(i).close();
            }
        }

        if (!openSwipeViews.contains(view)) {
            openSwipeViews.add(view);
        }

    }


    /**
     * Starting to swipe a row not yet tracked closes the rest. The add below has no contains
     * check, so a row that begins a second swipe appears twice; ArrayList.remove in onSwipeClosed
     * drops one occurrence per call.
     */
    @Override
    public void onSwipeBegin(SwipeView view) {
        if (!openSwipeViews.contains(view)) {
            closeOpenSwipeViews();
        }

        openSwipeViews.add(view);

    }

    @Override
    public void onSwipeClosed(SwipeView view) {
        openSwipeViews.remove(view);
    }

}
