/* Part of the stand-in for ZoomPreviewPicture (not served by any registry), written for this project from its callers. */
package com.previewlibrary;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;

/**
 * The full-screen viewer GPreviewBuilder opens: a ViewPager of BasePhotoFragment pages (or the
 * app's subclass) on black, with the position shown at the top. Tapping an image closes it.
 * Must be registered in the manifest, best with a theme without action bar.
 */
public class GPreviewActivity extends FragmentActivity {

    static final String EXTRA_URLS = "com.previewlibrary.urls";
    static final String EXTRA_BOUNDS = "com.previewlibrary.bounds";
    static final String EXTRA_INDEX = "com.previewlibrary.index";
    static final String EXTRA_TYPE = "com.previewlibrary.type";
    static final String EXTRA_FRAGMENT = "com.previewlibrary.fragment";

    private ArrayList<String> urls;
    private ArrayList<Rect> bounds;
    private TextView indicator;
    private GPreviewBuilder.IndicatorType type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        bounds = getIntent().getParcelableArrayListExtra(EXTRA_BOUNDS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        String typeName = getIntent().getStringExtra(EXTRA_TYPE);
        type = typeName == null ? GPreviewBuilder.IndicatorType.Dot : GPreviewBuilder.IndicatorType.valueOf(typeName);
        final Class<? extends BasePhotoFragment> pageClass = pageClass(getIntent().getStringExtra(EXTRA_FRAGMENT));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indicatorParams.topMargin = margin;
        root.addView(indicator, indicatorParams);
        setContentView(root);

        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Here the bounds are only handed on to the pages and no page grows out of its
                // thumbnail, whereas the library's viewer opens with the image zooming out of that
                // rectangle.
                Rect rect = bounds != null && position < bounds.size() ? bounds.get(position) : null;
                return BasePhotoFragment.newInstance(pageClass, urls.get(position), rect);
            }

            @Override
            public int getCount() {
                return urls.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        if (index < 0 || index >= urls.size()) {
            index = 0;
        }
        pager.setCurrentItem(index, false);
        showPosition(index);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends BasePhotoFragment> pageClass(String name) {
        if (name != null) {
            try {
                Class<?> c = Class.forName(name);
                if (BasePhotoFragment.class.isAssignableFrom(c)) {
                    return (Class<? extends BasePhotoFragment>) c;
                }
            } catch (ClassNotFoundException e) {
                // falls back to the plain page
            }
        }
        return BasePhotoFragment.class;
    }

    private void showPosition(int position) {
        int count = urls.size();
        if (count <= 1) {
            indicator.setVisibility(View.GONE);
            return;
        }
        indicator.setVisibility(View.VISIBLE);
        if (type == GPreviewBuilder.IndicatorType.Number) {
            indicator.setText((position + 1) + "/" + count);
        } else {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    dots.append(' ');
                }
                dots.append(i == position ? '\u25CF' : '\u25CB');
            }
            indicator.setText(dots);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This stub closes with a plain fade, whereas the library's viewer first shrinks the shown
        // image back onto its thumbnail rectangle and only then finishes.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            try {
                ZoomMediaLoader.getInstance().getLoader().clearMemory(this);
            } catch (IllegalStateException e) {
                // no loader was installed
            }
        }
    }
}
