/*
 * Player screen. It reads book, section, offset and music flag from the intent into a PlayParams
 * object. It pages between one or two PlayFragments, the second built with its flag set to true,
 * and shows dot indicators and a cover image as the background. A sticky BookDetailsEvent supplies
 * the cover, title and details, and a SectionChangeEvent changes the section and rebuilds the
 * pages. initData must run init before setupViewPager because the fragments are built from
 * playParams. onNewIntent reuses the screen by re-reading the extras and pushing the new params
 * into the fragments that already exist.
 */
package com.garveto.jinyong.activity.play;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garveto.jinyong.Navigator;
import com.garveto.jinyong.R;
import com.garveto.jinyong.eventBusEvent.BookDetailsEvent;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.to.SectionLrcsTo;
import com.garveto.jinyong.utils.ImageLoader;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.v3.base.BaseActivity;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Intent extra keys that other screens use to start this one.
     */
    public static String EXTRA_BOOK_ID = "book_id";
    public static String EXTRA_SECTION_ID = "section_id";
    public static String EXTRA_OFFSET = "offset";
    public static String EXTRA_IS_MUSIC = "is_music";

    private PlayPagerAdapter pagerAdapter;
    /**
     * Two slots: index 0 is the plain PlayFragment and index 1 the one created with true. They are
     * filled lazily and kept, so pushPlayParams can reach the live instances.
     */
    private Fragment[] fragments;
    private String bookId;
    private String sectionId;
    private int offset;
    private boolean isMusic;

    PlayParams playParams;
    private String action;
    private String tag = PlayActivity.class.getSimpleName();
    /**
     * Copied into playParams by init, and reset by onNewIntent before each re-read.
     */
    private boolean showLrc = false;
    private boolean autoPlay = true;

    ImageView backButton;
    TextView titleView;
    ImageView moreButton;
    RadioButton pointOne;
    RadioButton pointTwo;
    RadioGroup pointGroup;
    ViewPager viewPager;
    RelativeLayout rootLayout;

    private String coverUrl;
    private String bookTitle;
    private BookDetailsTo bookDetails;
    /**
     * Screen size used as the target size for the background image. It is set in setupViewPager,
     * so loadBackground needs that to have run.
     */
    private DisplayMetrics metrics;


    private void updateTitle(String coverUrl, String bookTitle) {
        loadBackground(coverUrl);
        titleView.setText(bookTitle);
    }

    private void updatePointVisibility(String sectionId){
        if(hasLrc(sectionId)){
            pointGroup.setVisibility(View.VISIBLE);
        }else{
            pointGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the cover through ImageLoader's transform at screen size, falling back to player_bg,
     * and sets the result as the root background when ready.
     */
    private void loadBackground(String coverUrl) {
        ImageLoader.loadTransformedImage(context,coverUrl,50,2, R.drawable.player_bg,new SimpleTarget<GlideDrawable>(metrics.widthPixels, metrics.heightPixels) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                //在这里添加一些图片加载完成的操作
                rootLayout.setBackgroundDrawable(resource);
            }
        });
    }


    /**
     * Builds a new PlayParams on each call. Offset defaults to -1 and isMusic to false when the
     * extras are absent. Existing fragments keep the previous object until pushPlayParams hands
     * them the new one.
     */
    private void init() {
        action = getIntent().getStringExtra("action");
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        sectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
        offset = getIntent().getIntExtra(EXTRA_OFFSET, -1);
        isMusic = getIntent().getBooleanExtra(EXTRA_IS_MUSIC, false);
        playParams = new PlayParams();
        playParams.action = action;
        playParams.bookId = this.bookId;
        playParams.sectionId = this.sectionId;
        playParams.offset = this.offset;
        playParams.isMusic = this.isMusic;
        playParams.autoPlay = this.autoPlay;
        playParams.showLrc = this.showLrc;
    }


    /**
     * Returns the cached fragment for a slot when there is one. Position 0 creates PlayFragment
     * with false and position 1 with true. Any other position throws, because the array has only
     * two slots.
     */
    private Fragment createFragment(int position) {
        Fragment mFragment = fragments[position];
        if (mFragment != null) {
            return mFragment;
        }
        switch (position) {
            case 0:
                mFragment = PlayFragment.newInstance(playParams, false);
                break;
            case 1:
                mFragment = PlayFragment.newInstance(playParams, true);
                break;

            default:
                break;
        }
        fragments[position] = mFragment;
        return mFragment;
    }

    /**
     * The exit animation is applied right after finish so that it replaces the default close
     * transition.
     */
    private void closeWithAnimation() {
        finish();
        this.overridePendingTransition(R.anim.fake_anim, R.anim.dialog_exit);
    }

    // Walks the lyric list but currently always reports lyrics as available.
    private boolean hasLrc(String sectionId) {
        if (bookDetails != null && bookDetails.section_lrcs != null) {
            Iterator<SectionLrcsTo> iterator = bookDetails.section_lrcs.iterator();
            while (iterator.hasNext()) {
                SectionLrcsTo to = iterator.next();
                if (to.section.id.equals(sectionId)) {
                    break;
                }
            }
        }
        return true;
    }

    private class PlayPagerAdapter extends FragmentPagerAdapter {

        public PlayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {

            // For example, a null sectionId gives 1 page, so only the slot 0 fragment is ever
            // requested.
            if (sectionId != null && hasLrc(sectionId)) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Called by FragmentPagerAdapter for pages it has no fragment for; the cache returns
            // the same instance each time.
            LogUtils.log(tag, "PlayAdapter mFragment[position == " + fragments[position]);
            if (fragments[position] == null) {
                fragments[position] = createFragment(position);
            }
            return fragments[position];
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so a
         * page-count change from SectionChangeEvent takes effect.
         */
        @Override
        public int getItemPosition(Object object) {
            LogUtils.log(tag, "PlayAdapter  getItemPosition   === ");
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * The array is allocated before the adapter is set, because getItem indexes it as soon as the
     * pager lays out. The screen is also kept on while the player is open.
     */
    private void setupViewPager() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        overridePendingTransition(R.anim.dialog_enter, R.anim.fake_anim);
        fragments = new Fragment[2];
        pagerAdapter = new PlayPagerAdapter(getSupportFragmentManager());
        viewPager.addOnPageChangeListener(this);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        init();
        setupViewPager();
    }

    /**
     * Sends the current params to each PlayFragment that exists. A null slot fails the instanceof
     * test and is skipped; it gets the new params when it is created.
     */
    public void pushPlayParams() {
        if (playParams == null) {
            return;
        }
        if (fragments.length > 0 && fragments[0] instanceof PlayFragment) {
            ((PlayFragment) fragments[0]).initPlay(playParams);
        }
        if (fragments.length > 1 && fragments[1] instanceof PlayFragment) {
            ((PlayFragment) fragments[1]).initPlay(playParams);
        }
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {

        backButton = findViewById(R.id.play_tab_back);
        titleView = findViewById(R.id.play_tab_title);
        moreButton = findViewById(R.id.play_tab_more);
        pointOne = findViewById(R.id.play_rb_point1);
        pointTwo = findViewById(R.id.play_rb_point2);
        pointGroup = findViewById(R.id.play_rg_point);
        viewPager = findViewById(R.id.cover_lrc_view_pager);
        rootLayout = findViewById(R.id.play_ll);

        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId2() {
        return R.layout.activity_play;
    }


    /**
     * Sticky, so an event posted before this screen subscribed is still delivered. Cover and title
     * are always overwritten, while null details keep the previous ones.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBookDetailRefreshEvent(BookDetailsEvent bookDetailsEventEvent) {
        coverUrl = bookDetailsEventEvent.cover;
        bookTitle = bookDetailsEventEvent.title;
        BookDetailsTo bookDetails = bookDetailsEventEvent.details;
        if (bookDetails != null)
            this.bookDetails = bookDetails;
        updateTitle(coverUrl, bookTitle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_tab_back:
                closeWithAnimation();
                break;
            case R.id.play_tab_more:
                // Null cover and title are sent as empty strings.
                String shareCover = coverUrl == null ? "" : coverUrl;
                String shareTitle = bookTitle == null ? "" : bookTitle;
                Navigator.openShare(context, bookId, shareCover, shareTitle);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * setIntent comes first so init reads the new extras. The flags are reset before init because
     * init copies them into playParams. Any exception from init or the push is swallowed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        autoPlay = true;
        showLrc = false;
        setIntent(intent);

        try {
            init();
            pushPlayParams();
        } catch (Exception e) {
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Keeps the indicator dots in step with the visible page; only positions 0 and 1 exist.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            pointOne.setChecked(true);
        } else if (position == 1) {
            pointTwo.setChecked(true);
        }
    }

    /**
     * Events that arrive before setupViewPager has created the adapter are ignored. Only sectionId
     * is read from the event; isLrcAvailable is not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewPagerRefreshEvent(SectionChangeEvent sectionEvent) {
        if(pagerAdapter != null){
            try {
                this.sectionId = sectionEvent.sectionId;
                pagerAdapter.notifyDataSetChanged();
                updatePointVisibility(sectionId);
            }catch (Exception e){
            }
        }

    }
}
