package com.garveto.jinyong.widget.lazyViewPager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that builds only the page shown, not its neighbours, so a tab's page (and the data
 * it loads) is made only when the user goes to that tab. The neighbour appears once the pager
 * settles on it. ViewPager itself keeps at least one page on each side (setOffscreenPageLimit
 * raises 0 to 1), so the limit is set on its field directly; should that field ever be missing,
 * the pager behaves like a plain ViewPager.
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
        keepNoOffscreenPages();
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        keepNoOffscreenPages();
    }

    private void keepNoOffscreenPages() {
        try {
            Field limit = ViewPager.class.getDeclaredField("mOffscreenPageLimit");
            limit.setAccessible(true);
            limit.setInt(this, 0);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
