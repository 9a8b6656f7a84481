/*
 * Builds the pager and a bottom bar of title plus dots in code, then fills the pager from
 * setImages. Several images get a copy of the last one in front and of the first one behind; when
 * the pager comes to rest on a copy it jumps without animation to the real page, so paging never
 * reaches an end. A page change maps the pager position to an image index and recolours the dots
 * and title. Auto play is one Runnable on the main handler that advances a page and posts itself
 * again, removed whenever a finger goes down or the view is detached.
 */
package com.garveto.jinyong.widget.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Image carousel. It pages through its images endlessly, moving on by itself every delay time
 * (paused while a finger is down), and shows dots for the current image, with the image's title
 * beside them in the title style. Clicks report the image's position counted from 1, so
 * position 1 is the first image.
 */
public class Banner extends FrameLayout {

    /** Styles, as passed to setBannerStyle. */
    private static final int CIRCLE_INDICATOR = 1;
    private static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;

    /** Dot positions, as passed to setIndicatorGravity. */
    private static final int LEFT = 5;
    private static final int RIGHT = 7;

    /**
     * Its adapter serves the prebuilt views in pages, so pager position n is pages.get(n).
     */
    private final ViewPager viewPager;
    private final LinearLayout bottomBar;
    private final TextView titleView;
    private final LinearLayout indicatorLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * With n > 1 images this holds n + 2 views: index 0 is a copy of the last image and index n +
     * 1 a copy of the first.
     */
    private final List<ImageView> pages = new ArrayList<>();
    /**
     * One dot per image, left empty for a single image.
     */
    private final List<View> dots = new ArrayList<>();
    /**
     * 6 dp in pixels, used for each dot's size and, halved, for the margin on both sides of it.
     */
    private final int dotSize;

    /**
     * Glide loads the images with this context; setContext replaces it, and only pages created
     * afterwards use the new one.
     */
    private Context context;
    private List<String> images = new ArrayList<>();
    private String[] titles;
    private int bannerStyle = CIRCLE_INDICATOR;
    private int indicatorGravity = Gravity.CENTER;
    private int delayTime = 2000;
    private OnBannerClickListener onBannerClickListener;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                // Stepping onto the copy at n + 1 is fine: once the slide ends the idle handler
                // below jumps back to page 1.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                // delayTime is read each time the task reposts itself, so setDelayTime takes
                // effect from the next slide.
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        float density = getResources().getDisplayMetrics().density;
        // At density 3 this gives 18 px dots and 24 px padding, 12 px above and below.
        dotSize = (int) (6 * density);
        int padding = (int) (8 * density);

        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title takes all spare width through weight 1, which pushes the dots to the right end
        // of the bar.
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.addView(indicatorLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // the copies at both ends are swapped for the real pages once the pager rests
                int count = images.size();
                if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        // With 3 images the pages are 0..4; resting on 0 jumps to 3, the real last
                        // image, and resting on 4 jumps to 1. A jump without animation triggers no
                        // slide.
                        viewPager.setCurrentItem(count, false);
                    } else if (current == count + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        applyStyle();
    }

    /** The context images are loaded with (the hosting screen). */
    public void setContext(Context context) {
        this.context = context;
    }

    /** 1: dots only; 5: title with the dots beside it on a dark bar. */
    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        applyStyle();
    }

    /** 5: left, 6: centre, 7: right. */
    public void setIndicatorGravity(int gravity) {
        if (gravity == LEFT) {
            indicatorGravity = Gravity.LEFT;
        } else if (gravity == RIGHT) {
            indicatorGravity = Gravity.RIGHT;
        } else {
            // Any other value, 6 included, centres the dots.
            indicatorGravity = Gravity.CENTER;
        }
        applyStyle();
    }

    /** Milliseconds between automatic slides. */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /** Titles in the order of the images. */
    public void setBannerTitle(String[] titles) {
        this.titles = titles;
        // Refreshes the title for the image already showing instead of waiting for the next page
        // change.
        showPosition(toRealPosition(viewPager.getCurrentItem()));
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public void setImages(String[] images) {
        // The list overload copies this array view, so later changes to the array do not reach the
        // banner.
        setImages(Arrays.asList(images));
    }

    /**
     * Shows these image URLs from the first one on, and starts paging.
     */
    public void setImages(List<String> images) {
        // The old task is removed first so it cannot advance the new adapter before the first
        // delay has passed.
        stopAutoPlay();
        this.images = new ArrayList<>(images);
        int count = this.images.size();

        pages.clear();
        if (count > 1) {
            // a copy of the last image in front and of the first one behind, for the endless loop
            pages.add(createPage(this.images.get(count - 1), count - 1));
            for (int i = 0; i < count; i++) {
                pages.add(createPage(this.images.get(i), i));
            }
            pages.add(createPage(this.images.get(0), 0));
        } else if (count == 1) {
            pages.add(createPage(this.images.get(0), 0));
        }

        dots.clear();
        indicatorLayout.removeAllViews();
        // The count > 1 test in the condition leaves a single image without any dots.
        for (int i = 0; i < count && count > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.leftMargin = dotSize / 2;
            params.rightMargin = dotSize / 2;
            indicatorLayout.addView(dot, params);
            dots.add(dot);
        }

        viewPager.setAdapter(new BannerPagerAdapter());
        // Page 1 is the first real image when there are copies; showPosition(0) then marks the
        // first dot and title right away.
        viewPager.setCurrentItem(count > 1 ? 1 : 0, false);
        showPosition(0);
        startAutoPlay();
    }

    private ImageView createPage(String url, final int realPosition) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBannerClickListener != null) {
                    // realPosition is fixed when the page is made, so a copy reports its real
                    // image: the copy of the last of 3 images reports 3.
                    onBannerClickListener.onBannerClick(v, realPosition + 1);
                }
            }
        });
        Glide.with(context).load(url).into(imageView);
        return imageView;
    }

    /** Pager position to image index: with 3 images, pager 0 is image 2 and pager 4 is image 0. */
    private int toRealPosition(int position) {
        int count = images.size();
        if (count <= 1) {
            return 0;
        }
        // Java's % keeps the sign of the left operand, so position 0 gives -1 here and needs the +
        // count.
        int real = (position - 1) % count;
        return real < 0 ? real + count : real;
    }

    private void showPosition(int realPosition) {
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the others half-transparent white; a new
            // drawable per dot keeps the colours from being shared between dots.
            drawable.setColor(i == realPosition ? 0xFFFFFFFF : 0x88FFFFFF);
            dots.get(i).setBackground(drawable);
        }
        // A title array shorter than the image list clears the title for the later images.
        if (titles != null && realPosition < titles.length) {
            titleView.setText(titles[realPosition]);
        } else {
            titleView.setText(null);
        }
    }

    private void applyStyle() {
        if (bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE) {
            bottomBar.setBackgroundColor(0x44000000);
            titleView.setVisibility(VISIBLE);
            indicatorLayout.setVisibility(VISIBLE);
            bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        } else if (bannerStyle == CIRCLE_INDICATOR) {
            bottomBar.setBackgroundColor(0);
            titleView.setVisibility(GONE);
            indicatorLayout.setVisibility(VISIBLE);
            // Indicator gravity only matters in style 1, where the title is gone and the dots
            // alone are placed along the bar.
            bottomBar.setGravity(indicatorGravity | Gravity.CENTER_VERTICAL);
        } else {
            bottomBar.setBackgroundColor(0);
            titleView.setVisibility(GONE);
            indicatorLayout.setVisibility(GONE);
        }
    }

    private void startAutoPlay() {
        // Removing first keeps at most one pending task, so repeated calls never speed up the
        // paging.
        handler.removeCallbacks(autoPlayTask);
        if (images.size() > 1) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Handled in dispatchTouchEvent so the banner sees the touch even when the pager or a page
        // consumes it; lifting the finger restarts a full delay.
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task keeps the handler from paging a view that is no longer shown.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView page = pages.get(position);
            // Each page is one existing ImageView, so the view removed in destroyItem is added
            // back as it is when the pager needs that position again.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnBannerClickListener {
        /**
         * @param position the image's position counted from 1
         */
        void onBannerClick(View view, int position);
    }
}
