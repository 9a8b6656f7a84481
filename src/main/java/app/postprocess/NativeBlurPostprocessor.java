/*
 * Applies an iterative box blur in place through Fresco's native filter. Both constructor
 * arguments must be positive, and the one-argument form uses 3 iterations.
 */
package app.postprocess;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

import java.util.Locale;

import javax.annotation.Nullable;

public class NativeBlurPostprocessor extends BasePostprocessor {

  private static final int defaultIterations = 3;

  private final int iterations;
  private final int radius;
  private CacheKey cacheKey;

  /**
   * Creates NativeBlurPostprocessor.
   */
  public NativeBlurPostprocessor(int radius) {
    // In the two-argument constructor iterations comes before radius, the reverse of
    // BlurPostprocessor's order.
    this(defaultIterations, radius);
  }

  /**
   * Creates NativeBlurPostprocessor.
   */
  public NativeBlurPostprocessor(int iterations, int radius) {
    Preconditions.checkArgument(iterations > 0);
    Preconditions.checkArgument(radius > 0);

    this.iterations = iterations;
    this.radius = radius;
  }

  @Nullable
  @Override
  public CacheKey getPostprocessorCacheKey() {
    if (cacheKey == null) {
      // The key encodes both values, so 3 iterations with radius 8 gives "i3r8". Bitmaps blurred
      // with different settings are cached apart.
      String key = String.format((Locale) null, "i%dr%d", iterations, radius);
      this.cacheKey = new SimpleCacheKey(key);
    }
    return cacheKey;
  }

  @Override
  public void process(Bitmap bitmap) {
    NativeBlurFilter.iterativeBoxBlur(bitmap, iterations, radius);
  }
}
