/*
 * Backs a ViewPager with one ImageView per ImageEntity. instantiateItem builds a page's view, adds
 * it to the container and returns the view itself as the page's key object. destroyItem removes
 * that same view when the pager drops the page.
 */
package com.garveto.jinyong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.androidquery.AQuery;
import com.garveto.jinyong.entity.ImageEntity;

import java.util.List;

/**
 * Pages of a book's illustrations, one picture a page, fitted into the page.
 */
public class BookImageAdapter extends PagerAdapter {

    private final Context context;
    private final List<? extends ImageEntity> images;

    public BookImageAdapter(Context context, List<? extends ImageEntity> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This holds because instantiateItem returns the page's view itself as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new view is made for each page each time; nothing is recycled.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // memory and file caching on
        new AQuery(imageView).image(images.get(position).getUrl(), true, true);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the ImageView that instantiateItem returned, so this undoes its addView.
        container.removeView((View) object);
    }
}
