/*
 * Shows the audio book store as an expandable list of collections, filtered by two rows of tabs
 * (language and form labels) and navigable through a side index of first characters. initViews
 * wires the repository, adapter, pull-to-refresh, tabs and index listener, then loadBookStore
 * fetches a BookStoreTo. On success the full collection list is shown, the index words are rebuilt
 * from it, and the tabs are rebuilt from its first two categories. Each tab selection calls
 * filterBundles with both selected positions, which replaces shownCollections and the adapter's
 * data. The index listener searches shownCollections, so a jump lands on a group of the list
 * currently displayed.
 */
package com.garveto.jinyong.activity.listenlibrary;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.garveto.jinyong.R;
import com.garveto.jinyong.adapter.CollectionsAdapter;
import com.garveto.jinyong.entity.BundleEntity;
import com.garveto.jinyong.entity.CollectionsEntity;
import com.garveto.jinyong.entity.LabelEntity;
import com.garveto.jinyong.to.BookStoreTo;
import com.garveto.jinyong.v3.base.BaseFragment;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.StoreRepository;
import com.garveto.jinyong.view.IndexView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ListenBookListFragment extends BaseFragment {


    TabLayout languageTabs;

    TabLayout formTabs;

    ExpandableListView expandableList;

    SmartRefreshLayout refreshLayout;

    IndexView indexView;

    TextView indexTextView;

    private StoreRepository bookStoreRepository;

    private BookStoreTo bookStore;

    /**
     * Runs the delayed hideIndexHint; removeCallbacksAndMessages(null) in the index listener
     * clears every pending post on this handler, not only the hide.
     */
    private Handler handler = new Handler();
    private String tag = ListenBookListFragment.class.getSimpleName();
    //label list
    private List<LabelEntity> languageLabels;
    private List<LabelEntity> formLabels;

    /**
     * Built in setupTabs with id allId and placed first in both tab rows, so choosing it means no
     * filter on that dimension.
     */
    private LabelEntity allLabel;

    // current language selected index
    private int selectedLanguageIndex;
    /**
     * Tab positions, both 0 by default; each tab listener passes both so changing one row keeps
     * the other row's filter.
     */
    private int selectedFormIndex;

    // Tab index before re build tab
    private int languageTabPosition = 0;
    /**
     * Positions saved by rebuildTabs before clearing the tabs, used to restore the selection after
     * a refresh.
     */
    private int formTabPosition = 0;

    private CollectionsAdapter bookListAdapter;
    // collections currently shown by the adapter, filtered or not
    private List<CollectionsEntity> shownCollections;
    //an array storing book's first words
    private List<String> indexWords;

    /**
     * Id that marks allLabel; filterBundles compares label ids against it to decide which
     * dimensions are filtered.
     */
    private String allId = "0";

    /**
     * Handle index view changed event.
     * Selects the group whose title starts with the chosen index.
     */
    private class BookIndexListener implements IndexView.OnIndexChangedListener {

        @Override
        public void onIndexChanged(String index) {
            // The hint shows at once; cancelling earlier posts means repeated index changes keep
            // it visible until 2000 ms after the last one, then hideIndexHint fades it.
            showIndexHint(index);
            //hide indexTextView after a delay
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideIndexHint();
                }

            }, 2000);

            //expandablelistview group moving
            if (bookStore != null) {
                // Searches the shown list rather than bookStore.collections, so the group position
                // matches the adapter's current groups, filtered or not.
                List<CollectionsEntity> list = shownCollections;
                for (int i = 0; i < list.size(); i++) {
                    try {
                        if (list.size() == 0) continue;
                        // Compares the title's first character with the index string after the
                        // same encode/decode step on both; substring(0, 1) throws on an empty
                        // title, and only the first matching group is selected before returning.
                        String firstWord = new String(list.get(i).title.substring(0, 1)
                                .getBytes(), "utf-8");
                        String targetIndex = new String(index.getBytes(), "utf-8");
                        if (firstWord.equals(targetIndex)) {
                            expandableList.setSelectedGroup(i);
                            return;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static ListenBookListFragment newInstance() {
        ListenBookListFragment fragment = new ListenBookListFragment();
        return fragment;
    }

    @Override
    public void bindViews(View view) {
        languageTabs = view.findViewById(R.id.tab_labels_language);

        formTabs = view.findViewById(R.id.tab_labels_form);

        expandableList = view.findViewById(R.id.exlistview_booklist);

        refreshLayout = view.findViewById(R.id.smart_refresh_book_list);

        indexView = view.findViewById(R.id.indexview);

        indexTextView = view.findViewById(R.id.index_text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_listen_book_list;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {

        bookStoreRepository = new StoreRepository(getApiClient(), getDisposables());

        indexWords = new ArrayList<>();

        setupList();

        setupRefresh();

        setupTabs();

        indexView.setOnIndexChangedListener(new BookIndexListener());

        loadBookStore();
    }

    /**
     * Needs bookStore set, so it is only called after a successful load; one entry per collection
     * in list order, duplicates kept.
     */
    private void updateIndexWords() {
        indexWords.clear();
        List<CollectionsEntity> list = bookStore.collections;
        for (int i = 0; i < list.size(); i++) {
            indexWords.add(list.get(i).title.substring(0, 1));
        }
        indexView.setWords(indexWords);
    }

    private void rebuildTabs() {
        //remember current tab index
        if (languageLabels.size() != 0 && formLabels.size() != 0) {
            // Saved only when both label lists already hold entries, so on the first load (lists
            // still empty) the saved positions stay 0.
            formTabPosition = formTabs.getSelectedTabPosition();
            languageTabPosition = languageTabs.getSelectedTabPosition();
        }
        // Category 0 fills the language row and category 1 the form row; later categories are
        // ignored, and each row starts with allLabel so tab position p matches list index p.
        languageLabels.clear();
        formLabels.clear();
        if (bookStore != null && bookStore.categories != null) {
            for (int categoryIndex = 0; categoryIndex < bookStore.categories.size(); categoryIndex++) {
                if (categoryIndex == 0) {
                    languageLabels.add(allLabel);
                    languageLabels.addAll(bookStore.categories.get(0).labels);
                } else if (categoryIndex == 1) {
                    formLabels.add(allLabel);
                    formLabels.addAll(bookStore.categories.get(1).labels);
                }
            }
        }

        // Tabs are rebuilt from the label lists just filled; if the store has no categories both
        // rows end up empty.
        languageTabs.removeAllTabs();
        for (int languageIndex = 0; languageIndex < languageLabels.size(); languageIndex++) {
            languageTabs.addTab(languageTabs.newTab().setText(languageLabels.get(languageIndex).name));
        }

        formTabs.removeAllTabs();
        for (int formIndex = 0; formIndex < formLabels.size(); formIndex++) {
            formTabs.addTab(formTabs.newTab().setText(formLabels.get(formIndex).name));
        }

        // Restores only when a saved position is non-zero, and each row only if the position still
        // exists, e.g. a saved form position 4 with 3 form labels leaves that row untouched;
        // select() fires the tab listener, which refilters.
        if (formTabPosition != 0 || languageTabPosition != 0) {
            if (languageTabPosition <= languageLabels.size() - 1) {
                languageTabs.getTabAt(languageTabPosition).select();
            }
            if (formTabPosition <= formLabels.size() - 1) {
                formTabs.getTabAt(formTabPosition).select();
            }
        }
    }

    private void filterBundles(int selectedLanguageIndex, int selectedFormIndex) {
        // An index beyond its label list falls back to allLabel, e.g. selectedFormIndex 3 with
        // only 2 form labels filters on language alone.
        LabelEntity languageLabel = selectedLanguageIndex < languageLabels.size()
                ? languageLabels.get(selectedLanguageIndex) : allLabel;
        LabelEntity formLabel = selectedFormIndex < formLabels.size()
                ? formLabels.get(selectedFormIndex) : allLabel;
        if (bookStore != null) {
            List<CollectionsEntity> collectionsList = bookStore.collections;
            // With both rows on "all" the store's own list is shown unchanged; otherwise a new
            // list of copied collections is built.
            if (allId.equals(languageLabel.id) && allId.equals(formLabel.id)) {
                shownCollections = collectionsList;
                bookListAdapter.setCollections(collectionsList);
            } else {
                // Each result collection copies id, cover and title but keeps only matching
                // bundles; collections left with no bundles are dropped.
                List<CollectionsEntity> results = new ArrayList<>();
                for (int i = 0; i < collectionsList.size(); i++) {
                    List<BundleEntity> bundles = new ArrayList<>();
                    List<BundleEntity> collectionBundles = collectionsList.get(i).bundles;
                    for (int j = 0; j < collectionBundles.size(); j++) {
                        List<LabelEntity> labels = collectionBundles.get(j).labels;
                        // A two-label bundle is read as [language, form]; e.g. language L1 with
                        // form "all" keeps [L1, F2] and drops [L2, F2].
                        if (labels.size() == 2) {
                            if (allId.equals(languageLabel.id)) {
                                if (formLabel.id.equals(labels.get(1).id)) {
                                    bundles.add(collectionBundles.get(j));
                                }
                            } else if (allId.equals(formLabel.id)) {
                                if (languageLabel.id.equals(labels.get(0).id)) {
                                    bundles.add(collectionBundles.get(j));
                                }
                            } else {
                                if (languageLabel.id.equals(labels.get(0).id)
                                        && formLabel.id.equals(labels.get(1).id)) {
                                    bundles.add(collectionBundles.get(j));
                                }
                            }
                        } else if (labels.size() == 1) {
                            // A one-label bundle matches whichever row is filtered while the other
                            // is "all"; with both rows filtered, and for bundles with zero or
                            // three or more labels, it is never kept.
                            if (allId.equals(languageLabel.id)) {
                                if (formLabel.id.equals(labels.get(0).id)) {
                                    bundles.add(collectionBundles.get(j));
                                }
                            } else if (allId.equals(formLabel.id)) {
                                if (languageLabel.id.equals(labels.get(0).id)) {
                                    bundles.add(collectionBundles.get(j));
                                }
                            }
                        }
                    }
                    if (bundles.size() > 0) {
                        CollectionsEntity collection = new CollectionsEntity();
                        collection.setId(collectionsList.get(i).id);
                        collection.setCover(collectionsList.get(i).cover);
                        collection.setTitle(collectionsList.get(i).title);
                        collection.setBundles(bundles);
                        results.add(collection);
                    }
                }
                // Keeping shownCollections in step with the adapter lets the index listener select
                // the right group.
                shownCollections = results;
                bookListAdapter.setCollections(results);
            }
        }
    }

    /**
     * Initializes tabs, and sets up selected listeners.
     */
    private void setupTabs() {
        languageLabels = new ArrayList<>();
        formLabels = new ArrayList<>();
        // Display name of the "all" tab; its id allId is what filtering checks.
        allLabel = new LabelEntity(allId, "全部");

        // Scrollable so rows with many labels don't squeeze into fixed-width tabs.
        languageTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        formTabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        languageTabs.removeAllTabs();
        formTabs.removeAllTabs();

        languageTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stores the position before filtering so the form listener later reuses it.
                selectedLanguageIndex = tab.getPosition();
                filterBundles(selectedLanguageIndex, selectedFormIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        formTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedFormIndex = tab.getPosition();
                filterBundles(selectedLanguageIndex, selectedFormIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupRefresh() {
        // Only pull-down refresh is used; each load callback ends the refresh indicator itself.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadBookStore();
            }
        });
    }

    private void loadBookStore() {
        // Repeated by each pull-to-refresh; every success replaces the store and resets the
        // displayed data.
        bookStoreRepository.getBookStore(new ResultCallback<BookStoreTo>() {
            @Override
            public void onSuccess(BookStoreTo result) {
                refreshLayout.finishRefresh();
                bookStore = result;
                // The unfiltered list is shown first; rebuildTabs then restores any saved tab
                // selection, which reapplies its filter.
                shownCollections = bookStore.collections;
                bookListAdapter.setCollections(bookStore.collections);
                updateIndexWords();
                rebuildTabs();
            }

            @Override
            public void onFailure(Throwable error, Boolean isNetworkError) {
                refreshLayout.finishRefresh();
                // getContext() is null when the fragment is detached by the time the callback
                // arrives, so the toast is skipped then.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.label_failed_to_load, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setupList() {
        // Null removes the default group arrow.
        expandableList.setGroupIndicator(null);
        bookListAdapter = new CollectionsAdapter(activity);
        expandableList.setAdapter(bookListAdapter);
        // Expanding a group collapses every other group, so at most one group is open at a time.
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < bookListAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        expandableList.collapseGroup(i);
                    }
                }
            }
        });
    }

    private void showIndexHint(String content) {
        // clearAnimation can end a running fade and fire its end callback, which would set the
        // view GONE; detaching the listener first keeps the hint visible.
        Animation running = indexTextView.getAnimation();
        if (running != null) {
            running.setAnimationListener(null);
        }
        indexTextView.clearAnimation();
        indexTextView.setVisibility(View.VISIBLE);
        indexTextView.setText(content);
    }

    private void hideIndexHint() {
        // Fades from full to zero alpha over 400 ms after a 500 ms offset; the end callback sets
        // GONE because the animation alone does not change visibility.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0);
        animation.setDuration(400);
        animation.setStartOffset(500);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                indexTextView.setVisibility(View.GONE);
            }
        });
        indexTextView.startAnimation(animation);
    }
}
