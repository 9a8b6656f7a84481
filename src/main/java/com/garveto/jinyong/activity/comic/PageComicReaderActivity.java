/*
 * Page-by-page comic reader. A RecyclerViewPager shows images horizontally, and page changes drive
 * chapter loading and switching. Landing on the first or last page requests the previous or next
 * chapter when preferences enable that direction. Moving onto another chapter's image opens that
 * chapter in the direction moved, and setupPager reads preferences for turn speed and the swipe
 * trigger offset.
 */
package com.garveto.jinyong.activity.comic;

import android.os.Build;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.comic.entity.ChapterImage;
import com.garveto.jinyong.widget.rvp.RecyclerViewPager;

import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class PageComicReaderActivity extends AbstractComicReaderActivity implements RecyclerViewPager.OnPageChangedListener {




    @Override
    public void onPageChanged(int oldPosition, int newPosition) {
        // Negative positions are skipped because both are used as adapter indexes below.
        if (oldPosition < 0 || newPosition < 0) {
            return;
        }

        if (loadPrevEnabled && newPosition == 0) {
            getPresenter().loadPreviousChapter();
        }

        if (loadNextEnabled && newPosition == adapter.getItemCount() - 1) {
            getPresenter().loadNextChapter();
        }

        ChapterImage newImage = adapter.getItem(newPosition);
        // The chapter change is found by comparing chapter ids; the direction comes from comparing
        // the two positions.
        if (!adapter.getItem(oldPosition).getChapterId().equals(newImage.getChapterId())) {
            if (newPosition > oldPosition) {
                getPresenter().openNextChapter();
            } else if (newPosition < oldPosition) {
                getPresenter().openPreviousChapter();
            }
        }

        // The image's page within its chapter, read by updateProgress and by the seek bar.
        pageOffset = newImage.getPosition();
        updateProgress();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setupPager();
    }

    @Override
    public void onPrevLoadSuccess(List<ChapterImage> newPages) {
        // Earlier pages are inserted at index 0, then the pager is notified that pages were
        // loaded.
        adapter.addItems(0, newPages);
        ((RecyclerViewPager) recyclerView).notifyPagesLoaded();
    }

    @Override
    protected int getCurrentPosition() {
        // The current position comes from the pager itself rather than a field.
        return ((RecyclerViewPager) recyclerView).getCurrentPosition();
    }

    @Override
    protected void turnPageNext() {
        hideMenu();

        int currentPosition = getCurrentPosition();
        // On the last page, a tap requests the next chapter instead of scrolling. Elsewhere it
        // moves one page; turnPagePrev mirrors this at page 0.
        if (currentPosition == adapter.getItemCount() - 1) {
            getPresenter().loadNextChapter();
        } else  {
            recyclerView.smoothScrollToPosition(currentPosition + 1);
        }
    }

    @Override
    protected void turnPagePrev() {
        hideMenu();

        int currentPosition = getCurrentPosition();
        if (currentPosition == 0) {
            getPresenter().loadPreviousChapter();
        } else {
            recyclerView.smoothScrollToPosition(currentPosition - 1);
        }
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_page_reader;
    }

    @Override
    public void onProgressChanged(final DiscreteSeekBar seekBar, final int value, final boolean fromUser) {
        if (fromUser) {
            // Same mapping as the scroll reader: current position plus chosen page minus
            // pageOffset. Example: position 20 on page 4, seeking to 1, gives 17 before
            // findOffsetPosition adjusts it.
            int targetPosition = getCurrentPosition() + value;
            targetPosition = adapter.findOffsetPosition(targetPosition - pageOffset, value, value < pageOffset);
            recyclerView.scrollToPosition(targetPosition);
        }
    }



    protected void setupPager() {
        // Both load directions default to enabled.
        loadPrevEnabled = comicManager.getBoolean("pref_reader_page_load_prev", true);
        loadNextEnabled = comicManager.getBoolean("pref_reader_page_load_next", true);

        // Scaled by 0.01 below, so the default of 10 gives a trigger offset of 0.1.
        int triggerPages = comicManager.getInt("pref_reader_page_trigger", 10);
        adapter.setReaderMode(0);
        adapter.setVertical(false);

        // Quick turn uses a near-zero scroll speed; otherwise 0.12 is used.
        if (comicManager.getBoolean("pref_reader_page_quick_turn", false)) {
            ((RecyclerViewPager) recyclerView).setScrollSpeed(0.000001f);
        } else {
            ((RecyclerViewPager) recyclerView).setScrollSpeed(0.12f);
        }

        ((RecyclerViewPager) recyclerView).setTriggerOffset(0.01f * triggerPages);
        // setForceDarkAllowed exists only from API 29, hence the version check; disabling it keeps
        // the system's force-dark mode from recolouring the pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            recyclerView.setForceDarkAllowed(false);
        }
        ((RecyclerViewPager) recyclerView).setOnPageChangedListener(this);
        // With no item animator, inserted pages appear without animation.
        recyclerView.setItemAnimator(null);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                // Dragging hides the reader menu.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideMenu();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (!loadNextEnabled) {
                    }
                }
            }
        });
    }


}
