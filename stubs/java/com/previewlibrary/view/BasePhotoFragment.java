/* Stand-in for ZoomPreviewPicture's BasePhotoFragment (not served by any registry), written for this project from its callers. */
package com.previewlibrary.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.photoview.OnViewTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * One page of the preview: a zoomable image (pinch and double tap) loaded through the loader
 * installed in ZoomMediaLoader, with a spinner until it is shown. A tap closes the preview. Apps
 * subclass it (with a public no-argument constructor) and hand the class to
 * GPreviewBuilder.setUserFragment.
 */
public class BasePhotoFragment extends Fragment {

    private static final String ARG_URL = "com.previewlibrary.url";
    private static final String ARG_BOUNDS = "com.previewlibrary.bounds";

    /** The zoomable image; subclasses may add listeners to it in onViewCreated. */
    protected ImageView imageView;
    protected ProgressBar loading;
    private IThumbViewInfo beanViewInfo;

    /** Builds a page of the given class for one image. */
    public static BasePhotoFragment newInstance(Class<? extends BasePhotoFragment> pageClass, String url, Rect bounds) {
        BasePhotoFragment fragment;
        try {
            fragment = pageClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create page " + pageClass.getName(), e);
        }
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        // This stub keeps the bounds only so that getBeanViewInfo can return them, whereas the
        // library's page also uses them to zoom the image in from its thumbnail and back out to
        // it.
        args.putParcelable(ARG_BOUNDS, bounds);
        fragment.setArguments(args);
        return fragment;
    }

    /** The image this page shows. */
    public IThumbViewInfo getBeanViewInfo() {
        if (beanViewInfo == null) {
            Bundle args = getArguments();
            String url = args == null ? null : args.getString(ARG_URL);
            Rect bounds = args == null ? null : (Rect) args.getParcelable(ARG_BOUNDS);
            beanViewInfo = new ShownImage(url, bounds);
        }
        return beanViewInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        PhotoView photoView = new PhotoView(inflater.getContext());
        // A tap finishes the activity at once in this stub, whereas the library's page first plays
        // its zoom-out toward the thumbnail bounds.
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        imageView = photoView;
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loading = new ProgressBar(inflater.getContext());
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = getBeanViewInfo().getUrl();
        if (url == null) {
            loading.setVisibility(View.GONE);
            return;
        }
        MySimpleTarget target = new MySimpleTarget() {
            @Override
            public void onResourceReady() {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                loading.setVisibility(View.GONE);
                if (errorDrawable != null) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }
        };
        if (isGif(url)) {
            ZoomMediaLoader.getInstance().getLoader().displayGifImage(this, url, imageView, target);
        } else {
            ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, imageView, target);
        }
    }

    private static boolean isGif(String url) {
        int query = url.indexOf('?');
        String path = (query >= 0 ? url.substring(0, query) : url).toLowerCase();
        return path.endsWith(".gif");
    }

    @Override
    public void onStop() {
        super.onStop();
        ZoomMediaLoader.getInstance().getLoader().onStop(this);
    }

    /** The image a page was built for. */
    private static final class ShownImage implements IThumbViewInfo {
        private final String url;
        private final Rect bounds;

        ShownImage(String url, Rect bounds) {
            this.url = url;
            this.bounds = bounds == null ? new Rect() : bounds;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public Rect getBounds() {
            return bounds;
        }
    }
}
