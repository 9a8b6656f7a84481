/*
 * Crops a bitmap to a circle in place with Fresco's native rounding filter, anti-aliased unless
 * the constructor says otherwise. The cache key is built lazily on first request and depends on
 * the anti-aliasing flag.
 */
package app.postprocess;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.nativecode.NativeRoundingFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

import javax.annotation.Nullable;

public class RoundAsCirclePostprocessor extends BasePostprocessor {

  private static final boolean defaultAntiAliased = true;

  @Nullable
  private CacheKey cacheKey;

  private final boolean antiAliased;

  /**
   * Creates RoundAsCircle with default anti-aliasing policy
   */
  public RoundAsCirclePostprocessor() {
    this(defaultAntiAliased);
  }

  /**
   * Creates RoundAsCircle with explicitly specified anti-aliasing policy
   */
  public RoundAsCirclePostprocessor(boolean antiAliased) {
    this.antiAliased = antiAliased;
  }

  @Nullable
  @Override
  public CacheKey getPostprocessorCacheKey() {
    if (cacheKey == null) {
      // Separate keys stop an aliased result from being served for an anti-aliased request, and
      // the reverse.
      if (antiAliased) {
        cacheKey = new SimpleCacheKey("RoundAsCirclePostprocessor#AntiAliased");
      } else {
        cacheKey = new SimpleCacheKey("RoundAsCirclePostprocessor");
      }
    }
    return cacheKey;
  }

  @Override
  public void process(Bitmap bitmap) {
    NativeRoundingFilter.toCircleFast(bitmap, this.antiAliased);
  }
}
