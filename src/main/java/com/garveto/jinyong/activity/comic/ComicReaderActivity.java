/*
 * Continuous-scroll comic reader on the shared reader base. A zoomable RecyclerView shows chapter
 * images vertically when orientation is 2, and horizontally otherwise, with orientation 1 running
 * the reverse way. A scroll listener asks the presenter for the previous or next chapter when the
 * list reaches its start or last item. When the first visible image belongs to a different chapter
 * than before, the listener opens that chapter in the scroll direction. lastPosition tracks the
 * first visible adapter position and pageOffset that image's page within its chapter; together
 * they drive the seek bar.
 */
package com.garveto.jinyong.activity.comic;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.entity.ChapterImage;
import com.garveto.jinyong.widget.zoomablerecyclerivew.ZoomableRecyclerView;

import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ComicReaderActivity extends AbstractComicReaderActivity {

    /**
     * Adapter position of the first visible image. onScrolled updates it, and prepended pages
     * shift it.
     */
    private int lastPosition=0;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setupRecyclerView();
    }

    public void onDataLoaded() {

    }

    public void onEmpty() {

    }

    /**
     * Scrolls four fifths of the screen height (width when horizontal) so a fifth stays in view:
     * 1920 px gives 1536.
     * smoothScrollBy only starts the scroll, so the check below sees the position from before it.
     */
    @Override
    protected void turnPageNext() {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenHeight = size.y;
        if (orientation == 2) {
            recyclerView.smoothScrollBy(0, (screenHeight - (screenHeight / 5)));
        } else {
            // Horizontal steps also leave a fifth of the width in view: 1080 px gives 864.
            // Orientation 1 scrolls with a negative dx because its pages run the other way.
            int step = size.x - (size.x / 5);
            recyclerView.smoothScrollBy(orientation == 1 ? -step : step, 0);
        }
        if (layoutManager.findLastVisibleItemPosition() == (adapter.getItemCount() - 1)) {
            loadNextChapter();
        }
    }

    @Override
    protected void turnPagePrev() {
        // Mirrors turnPageNext with the signs flipped. If the first item is visible when the
        // scroll starts, the previous chapter is requested.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int screenHeight = size.y;
        if (orientation == 2) {
            recyclerView.smoothScrollBy(0, (-screenHeight + (screenHeight / 5)));
        } else {
            int step = size.x - (size.x / 5);
            recyclerView.smoothScrollBy(orientation == 1 ? step : -step, 0);
        }
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            loadPreviousChapter();
        }
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_comic_reader;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onProgressChanged(final DiscreteSeekBar seekBar, final int value, final boolean fromUser) {
        if (fromUser) {
            int targetPosition = lastPosition + value;
            // The seek value is a page within the current chapter. lastPosition + value -
            // pageOffset is that page's adapter position if the chapter were contiguous, and
            // findOffsetPosition refines it. Example: adapter position 12 showing page 2, seeking
            // to 5 gives 15.
            targetPosition = adapter.findOffsetPosition(targetPosition - pageOffset, value, value < pageOffset);
            layoutManager.scrollToPositionWithOffset(targetPosition,0);
        }

    }

    protected void setupRecyclerView() {
        // This reader always enables loading in both directions; no preference is read.
        loadPrevEnabled = true;
        loadNextEnabled = true;


        adapter.setReaderMode(1);
        // reading mode 2 scrolls vertically, modes 0 and 1 horizontally
        adapter.setVertical(orientation == 2);

        ((ZoomableRecyclerView) recyclerView).setVertical(orientation == 2);
        ((ZoomableRecyclerView) recyclerView).setScaleFactor(2.0f);
        ((ZoomableRecyclerView) recyclerView).setDoubleTap(true);
        ((ZoomableRecyclerView) recyclerView).setTapListenerListener(this);
        ((ZoomableRecyclerView) recyclerView).addItemDecoration(new SpacesItemDecoration(20));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A user drag cancels any pending programmatic scroll and hides the menu.
                        // Edge checks wait until the list is settling or idle.
                        cancelPendingScroll();
                        hideMenu();
                        return; // other callbacks need not to handle.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    default:
                        return;
                }

                if (loadPrevEnabled) {
                    boolean detected = false;

                    // Each orientation detects the start in its own direction; orientation 1 is
                    // reversed, so its start lies at the other horizontal edge.
                    if (orientation == 2) {
                        if (!recyclerView.canScrollVertically(-1)) {
                            detected = true;
                        }
                    }

                    if (orientation == 1) {
                        if (!recyclerView.canScrollHorizontally(1)) {
                            detected = true;
                        }
                    }

                    if (orientation == 0) {
                        if (!recyclerView.canScrollHorizontally(-1)) {
                            detected = true;
                        }
                    }

                    if (detected) {
                        getPresenter().loadPreviousChapter();
                    }
                }

                if (loadNextEnabled) {
                    // Reaching the last adapter item requests the next chapter. This can run on
                    // both the settling and the idle state of one fling.
                    int position = layoutManager.findLastVisibleItemPosition();

                    if (position == adapter.getItemCount() - 1) {
                        getPresenter().loadNextChapter();
                    }
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // Work happens only when the first visible item changes. A chapter crossing is
                // then detected by comparing the chapter ids of the old and new first images.
                int target = layoutManager.findFirstVisibleItemPosition();
                Log.e("target",target+"");
                Log.e("mLastPosition",lastPosition+"");
                if (target != lastPosition) {
                    ChapterImage image = adapter.getItem(target);
                    // The sign of the delta on the reading axis gives the direction. A zero delta
                    // on that axis opens nothing.
                    if (!adapter.getItem(lastPosition).getChapterId().equals(image.getChapterId())) {
                        switch (orientation) {
                            case 0:
                                if (dx > 0) {
                                    getPresenter().openNextChapter();
                                } else if (dx < 0) {
                                    getPresenter().openPreviousChapter();
                                }

                                break;
                            case 1:
                                // reversed horizontal direction
                                if (dx > 0) {
                                    getPresenter().openPreviousChapter();
                                } else if (dx < 0) {
                                    getPresenter().openNextChapter();
                                }

                                break;
                            case 2:

                                if (dy > 0) {
                                    getPresenter().openNextChapter();
                                } else if (dy < 0) {
                                    getPresenter().openPreviousChapter();
                                }

                                break;
                        }
                    }

                    // The new image's page within its chapter, read by updateProgress and
                    // onProgressChanged.
                    pageOffset = adapter.getItem(target).getPosition();
                    lastPosition = target;
                    updateProgress();
                }
            }
        });

    }



    /**
     * Reports the bottom of vertical scrolling: offset plus visible extent reaches the range, e.g.
     * 3000 + 1920 >= 4920. A null view counts as not at the end.
     */
    public boolean isScrolledToEnd(RecyclerView rv) {
        if (rv == null) {
            return false;
        }

        int offset = rv.computeVerticalScrollOffset() + rv.computeVerticalScrollExtent();
        return offset >= rv.computeVerticalScrollRange();
    }


    @Override
    protected int getCurrentPosition() {
        return lastPosition;
    }

    @Override
    public void onPrevLoadSuccess(List<ChapterImage> newPages) {
        super.onPrevLoadSuccess(newPages);
        Log.e("onPrevLoadSuccess","--------");
        // Keeps lastPosition on the same image once earlier pages sit in front of it. Example: 8
        // new pages turn position 3 into 11.
        lastPosition += newPages.size();
    }


}
