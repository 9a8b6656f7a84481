/* Stand-in for ZoomPreviewPicture's GPreviewBuilder (not served by any registry), written for this project from its callers. */
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens GPreviewActivity on a list of images:
 * GPreviewBuilder.from(activity).setData(list).setCurrentIndex(i).setType(IndicatorType.Number).start().
 */
public final class GPreviewBuilder {

    /** How the page position is shown: "3/8" or a row of dots. */
    public enum IndicatorType {
        Number, Dot
    }

    private final Activity activity;
    private final ArrayList<String> urls = new ArrayList<>();
    private final ArrayList<Rect> bounds = new ArrayList<>();
    private int currentIndex;
    private IndicatorType type = IndicatorType.Dot;
    private Class<? extends BasePhotoFragment> fragmentClass = BasePhotoFragment.class;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> data) {
        urls.clear();
        bounds.clear();
        for (T info : data) {
            urls.add(info.getUrl());
            Rect rect = info.getBounds();
            bounds.add(rect == null ? new Rect() : new Rect(rect));
        }
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        this.type = type;
        return this;
    }

    /** The page class to show each image with; it needs a public no-argument constructor. */
    public GPreviewBuilder setUserFragment(Class<? extends BasePhotoFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, GPreviewActivity.class);
        intent.putStringArrayListExtra(GPreviewActivity.EXTRA_URLS, urls);
        intent.putParcelableArrayListExtra(GPreviewActivity.EXTRA_BOUNDS, bounds);
        intent.putExtra(GPreviewActivity.EXTRA_INDEX, currentIndex);
        intent.putExtra(GPreviewActivity.EXTRA_TYPE, type.name());
        intent.putExtra(GPreviewActivity.EXTRA_FRAGMENT, fragmentClass.getName());
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
