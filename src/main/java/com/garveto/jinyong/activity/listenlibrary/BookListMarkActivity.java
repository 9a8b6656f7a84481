/*
 * Shows one book or album as two tabbed pages, a section list and a bookmark list, in a ViewPager,
 * with a close button that finishes the activity. initData reads the "bookId" and "isMusic"
 * extras, builds the fragments and their titles as parallel lists, attaches the adapter and tabs,
 * and finally requests the details from BookRepository. The isMusic flag chooses the album or the
 * book endpoint and is also passed to both fragments. setupViewPager and setupTabs use views that
 * initViews binds, so initViews must have run before initData.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.book.BookMarkFragment;
import com.garveto.jinyong.activity.book.SectionFragment;
import com.garveto.jinyong.activity.myself.data.CommonTopTabViewPagerAdapter;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.TextViewFactory;
import com.garveto.jinyong.v3.base.BaseActivity;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.BookRepository;

import java.util.ArrayList;
import java.util.List;

public class BookListMarkActivity extends BaseActivity implements View.OnClickListener {

    private List<Fragment> fragments;
    private CommonTopTabViewPagerAdapter pagerAdapter;
    private List<String> titles;
    private BookRepository bookRepository;
    /**
     * Defaults to false when the intent has no "isMusic" extra, which selects the book endpoint
     * and book-mode fragments.
     */
    private boolean isMusic;

    private void closeActivity() {
        finish();
    }

    private String bookId;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView closeButton;

    /**
     * Both branches deliver the result only to the first page; failures are ignored and that page
     * keeps its own state.
     */
    private void loadBookDetails() {
        if (isMusic) {
            bookRepository.getAlbumDetails(bookId, new ResultCallback<BookDetailsTo>() {
                @Override
                public void onSuccess(BookDetailsTo data) {
                    // The size and type check keeps the cast safe if the page order in
                    // setupFragments ever changes.
                    if (fragments.size() > 0 && fragments.get(0) instanceof SectionFragment) {
                        ((SectionFragment)fragments.get(0)).showBookDetails(data);
                    }
                }

                @Override
                public void onFailure(Throwable e, Boolean isNetworkError) {
                }
            });
        }else {
            bookRepository.getBookInfo(bookId, new ResultCallback<BookDetailsTo>() {
                @Override
                public void onSuccess(BookDetailsTo data) {
                    if (fragments.size() > 0 && fragments.get(0) instanceof SectionFragment) {
                        ((SectionFragment)fragments.get(0)).showBookDetails(data);
                    }
                }

                @Override
                public void onFailure(Throwable e, Boolean isNetworkError) {
                }
            });
        }
    }

    private void setupFragments() {
        // fragments and titles must stay in the same order, because index i of one is shown under
        // index i of the other (0 = sections, 1 = bookmarks).
        fragments = new ArrayList<>();
        fragments.add(
                SectionFragment.newInstanceWithMusic(
                        bookId,
                        false,
                        isMusic)
        );
        fragments.add(BookMarkFragment.newInstance(bookId,isMusic));

        titles = new ArrayList<>();
        titles.add(getString(R.string.list));
        titles.add(getString(R.string.tips_bookmarks_list));

    }

    private void setupViewPager() {
        pagerAdapter = new CommonTopTabViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupTabs() {
        // Clears any existing tabs first, so calling this again does not append duplicates.
        tabLayout.removeAllTabs();
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        // titles holds two entries, so tab 0 exists. The listener is attached after this, so the
        // first tab gets its custom title view here by hand.
        TabLayout.Tab currentTab = tabLayout.getTabAt(0);

        currentTab.setCustomView(
                TextViewFactory.createTitleTextView(context, currentTab.getText()));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab shows the custom title view, and onTabUnselected sets it back
                // to null so only one tab is styled at a time.
                tab.setCustomView(
                        TextViewFactory.createTitleTextView(
                                BookListMarkActivity.this.context,
                                tab.getText()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // bookId is null if the extra is missing, and that null is passed to both fragments and
        // the repository.
        bookId = getIntent().getStringExtra("bookId");
        isMusic = getIntent().getBooleanExtra("isMusic", false);
        LogUtils.debug(tag,"mBookId == "+bookId);
        bookRepository = new BookRepository(getApiClient(), getDisposables());

        // The order matters: fragments and titles must exist before the adapter and tabs use them,
        // and loadBookDetails runs last so its callback finds the fragments list filled.
        setupFragments();
        setupViewPager();
        setupTabs();
        loadBookDetails();
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initViews() {
        tabLayout = (TabLayout)findViewById(R.id.list_mark_tablayout);
        viewPager = (ViewPager)findViewById(R.id.list_mark_vp);
        closeButton = (TextView)findViewById(R.id.list_mark_tv_close);

        closeButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_list_mark;
    }

    /**
     * Set when the instance is created, so it is available to initData's debug log.
     */
    private String tag = BookListMarkActivity.class.getSimpleName();

    @Override
    public void onClick(View v) {
        // Only the close button registers this listener; any other id falls through to the empty
        // default.
        switch (v.getId()) {
            case R.id.list_mark_tv_close:
                closeActivity();
                break;

            default:
                break;
        }
    }
}
