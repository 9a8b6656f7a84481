package com.garveto.jinyong.activity.comic;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.garveto.jinyong.activity.comic.entity.ChapterImage;
import com.garveto.jinyong.widget.zoomablerecyclerivew.OnTapGestureListener;

import java.util.List;

/**
 * The pages of the comic reader, one image per item, drawn by Fresco through the reader's own
 * pipelines. Reader mode 0 is page mode: each page fills the reader, a tap or long press goes to
 * the gesture listener and a double tap zooms the page by the scale factor. Reader mode 1 is the
 * scrolling mode: a page spans the reader's width (vertical) or height (horizontal) and keeps its
 * aspect ratio; the scrolling list handles the gestures there. The reader always turns paging
 * (splitting double pages) and white-edge cropping off, so pages are shown whole.
 */
public class ReaderAdapter extends RecyclerView.Adapter<ReaderAdapter.ImageHolder> {

    /** Told when a page's image has been shown. */
    public interface AdapterListener {
        void onImageReady(ChapterImage image);
    }

    private final Context context;
    private final List<ChapterImage> images;
    private OnTapGestureListener gestureListener;
    private AdapterListener adapterListener;
    private PipelineDraweeControllerBuilderSupplier controllerSupplier;
    private PipelineDraweeControllerBuilderSupplier largeControllerSupplier;
    private float scaleFactor = 2.0f;
    private boolean doubleTap = true;
    private boolean vertical;
    private boolean paging;
    private boolean pagingReverse;
    private boolean whiteEdge;
    private boolean banTurn;
    private int readerMode;

    /** The list is kept by reference, so the reader and the adapter share it. */
    public ReaderAdapter(Context context, List<ChapterImage> images) {
        this.context = context;
        this.images = images;
    }

    public void setGestureListener(OnTapGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /** The zoom of a double tap in page mode. */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /** Whether a double tap zooms in page mode. */
    public void setDoubleTap(boolean doubleTap) {
        this.doubleTap = doubleTap;
    }

    /** In the scrolling mode, whether the list runs vertically. */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setPaging(boolean paging) {
        this.paging = paging;
    }

    public void setPagingReverse(boolean pagingReverse) {
        this.pagingReverse = pagingReverse;
    }

    public void setWhiteEdge(boolean whiteEdge) {
        this.whiteEdge = whiteEdge;
    }

    /** While a page is zoomed in page mode, whether swiping is kept from turning the page. */
    public void setBanTurn(boolean banTurn) {
        this.banTurn = banTurn;
    }

    /** 0 page mode, 1 scrolling mode. */
    public void setReaderMode(int readerMode) {
        this.readerMode = readerMode;
        notifyDataSetChanged();
    }

    /** The controller builders of the normal pipeline and of the one for very large pages. */
    public void setControllerSupplier(PipelineDraweeControllerBuilderSupplier supplier,
                                      PipelineDraweeControllerBuilderSupplier largeSupplier) {
        this.controllerSupplier = supplier;
        this.largeControllerSupplier = largeSupplier;
    }

    public ChapterImage getItem(int position) {
        return images.get(position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void add(int position, ChapterImage image) {
        images.add(position, image);
        notifyItemInserted(position);
    }

    public void addAll(List<ChapterImage> list) {
        addAll(images.size(), list);
    }

    public void addAll(int position, List<ChapterImage> list) {
        images.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    /** Same as addAll(position, list). */
    public void addItems(int position, List<ChapterImage> list) {
        addAll(position, list);
    }

    /** The position of the page with that id, or -1. */
    public int getPositionById(Long id) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the page with that id again: from the new address when url is not null, else from
     * its own.
     */
    public void update(Long id, String url) {
        int position = getPositionById(id);
        if (position == -1) {
            return;
        }
        if (url != null) {
            ChapterImage image = images.get(position);
            images.set(position, new ChapterImage(image.getId(), image.getNum(), new String[]{url},
                    image.getChapter(), image.getChapterId(), 0, false));
        }
        notifyItemChanged(position);
    }

    /**
     * From position current, the nearest position whose page has number num, searching backward
     * when reverse is set; 0 when there is none that way.
     */
    public int findOffsetPosition(int current, int num, boolean reverse) {
        try {
            while (images.get(current).getNum() != num) {
                current = reverse ? current - 1 : current + 1;
            }
            return current;
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        draweeView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ImageHolder(draweeView);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        final ChapterImage image = images.get(position);
        final SimpleDraweeView draweeView = holder.draweeView;

        // Until its image is known a page takes the reader's whole size.
        ViewGroup.LayoutParams params = draweeView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        draweeView.setLayoutParams(params);
        draweeView.setAspectRatio(0);
        holder.resetZoom();

        PipelineDraweeControllerBuilderSupplier supplier = isLarge(image) ? largeControllerSupplier : controllerSupplier;
        PipelineDraweeControllerBuilder builder = supplier != null ? supplier.get() : Fresco.newDraweeControllerBuilder();

        String[] urls = image.getUrls();
        ImageRequest[] requests = new ImageRequest[urls.length];
        for (int i = 0; i < urls.length; i++) {
            requests[i] = ImageRequest.fromUri(Uri.parse(urls[i]));
        }
        builder.setFirstAvailableImageRequests(requests)
                .setOldController(draweeView.getController())
                .setTapToRetryEnabled(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (imageInfo != null && readerMode == 1 && imageInfo.getHeight() > 0) {
                            ViewGroup.LayoutParams lp = draweeView.getLayoutParams();
                            if (vertical) {
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            } else {
                                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                            draweeView.setLayoutParams(lp);
                            draweeView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                        }
                        if (adapterListener != null) {
                            adapterListener.onImageReady(image);
                        }
                    }
                });
        draweeView.setController(builder.build());
    }

    /** More pixels than three screens: drawn through the pipeline for large pages. */
    private boolean isLarge(ChapterImage image) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return image.getSize() > (long) metrics.widthPixels * 3 * metrics.heightPixels;
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        final SimpleDraweeView draweeView;
        private boolean zoomed;

        ImageHolder(SimpleDraweeView view) {
            super(view);
            draweeView = view;
            final GestureDetector detector = new GestureDetector(view.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true;
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            if (gestureListener != null) {
                                gestureListener.onSingleTap(e.getX(), e.getY());
                            }
                            return true;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                            if (gestureListener != null) {
                                gestureListener.onLongPress(e.getX(), e.getY());
                            }
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            if (doubleTap) {
                                zoomed = !zoomed;
                                draweeView.setPivotX(e.getX());
                                draweeView.setPivotY(e.getY());
                                draweeView.setScaleX(zoomed ? scaleFactor : 1f);
                                draweeView.setScaleY(zoomed ? scaleFactor : 1f);
                            }
                            return true;
                        }
                    });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The scrolling list handles the gestures in the scrolling mode.
                    if (readerMode != 0) {
                        return false;
                    }
                    if (zoomed && banTurn) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    detector.onTouchEvent(event);
                    return true;
                }
            });
        }

        void resetZoom() {
            zoomed = false;
            draweeView.setScaleX(1f);
            draweeView.setScaleY(1f);
        }
    }
}
