/*
 * Blurs bitmaps for the Fresco image pipeline, choosing once per process between a RenderScript
 * blur and an iterative box blur. The constructor checks radius and iterations,
 * getPostprocessorCacheKey builds a key that names the chosen path, and the pipeline calls one of
 * the two process overloads.
 */
package app.postprocess;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.request.BasePostprocessor;

import java.util.Locale;

import javax.annotation.Nullable;

import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.filter.RenderScriptBlurFilter;

/**
 * Blurs a given Bitmap image.
 */
public class BlurPostprocessor extends BasePostprocessor {

  private static final int defaultIterations = 3;

  /**
   * Evaluated once at class load; it decides both the cache key and the two-bitmap path, so the
   * two always agree.
   */
  private static final boolean useRenderScript = RenderScriptBlurFilter.canUseRenderScript();

  private final int iterations;
  private final int radius;
  private final Context context;
  private CacheKey cacheKey;

  /**
   * Creates BlurPostprocessor.
   */
  public BlurPostprocessor(int radius, Context context) {
    this(radius, context, defaultIterations);
  }

  /**
   * Creates BlurPostprocessor. iterations value can be in range 1..+Inf.
   * Default is 3.
   */
  public BlurPostprocessor(int radius, Context context, int iterations) {
    // Radius must be 1..25; for example, radius 30 throws IllegalArgumentException here, before
    // any bitmap is touched.
    Preconditions.checkArgument(radius > 0 && radius <= 25);
    Preconditions.checkArgument(iterations > 0);
    Preconditions.checkNotNull(context);

    this.iterations = iterations;
    this.radius = radius;
    this.context = context;
  }

  @Nullable
  @Override
  public CacheKey getPostprocessorCacheKey() {
    if (cacheKey == null) {
      // The RenderScript key leaves out iterations, so radius 10 gives "IntrinsicBlur;10"; the
      // box-blur key is "IterativeBoxBlur;3;10" for 3 iterations. The null Locale keeps the digits
      // unlocalized.
      String key = useRenderScript?
              String.format((Locale) null, "IntrinsicBlur;%d", radius) :
              String.format((Locale) null, "IterativeBoxBlur;%d;%d", iterations, radius);
      this.cacheKey = new SimpleCacheKey(key);
    }
    return cacheKey;
  }

  @Override
  public void process(Bitmap bitmap) {
    // This single-bitmap overload always uses the box blur, even when RenderScript is available.
    IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, iterations, radius);
  }

  @Override
  public void process(Bitmap dest, Bitmap source) {
    if (useRenderScript) {
      RenderScriptBlurFilter.blurBitmap(dest, source, this.context, radius);
    } else {
      // Without RenderScript, BasePostprocessor's own two-bitmap handling runs instead.
      super.process(dest, source);
    }
  }
}
