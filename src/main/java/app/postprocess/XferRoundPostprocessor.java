/*
 * Rounds bitmaps into circles, using an Xfermode-based filter when the device supports it and an
 * in-place filter otherwise. The support check runs once at class load and steers both the cache
 * key and the two-bitmap process path.
 */
package app.postprocess;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.request.BasePostprocessor;

import javax.annotation.Nullable;

import com.facebook.imagepipeline.filter.InPlaceRoundFilter;
import com.facebook.imagepipeline.filter.XferRoundFilter;

public class XferRoundPostprocessor extends BasePostprocessor {

  private static final boolean defaultAntiAliased = true;
  private static final boolean useXfer = XferRoundFilter.canUseXferRoundFilter();

  @Nullable
  private CacheKey cacheKey;

  private final boolean antiAliased;

  /**
   * Creates XferRound with default anti-aliasing policy
   */
  public XferRoundPostprocessor() {
    this(defaultAntiAliased);
  }

  /**
   * Creates XferRound with explicitly specified anti-aliasing policy
   */
  public XferRoundPostprocessor(boolean antiAliased) {
    this.antiAliased = antiAliased;
  }

  @Nullable
  @Override
  public CacheKey getPostprocessorCacheKey() {
    if (cacheKey == null) {
      // On the in-place path the key ignores antiAliased, since that path never passes the flag to
      // its filter.
      if (useXfer) {
        cacheKey = new SimpleCacheKey(antiAliased ? "XferRoundFilter" : "XferRoundFilter;noAA");
      } else {
        cacheKey = new SimpleCacheKey("InPlaceRoundFilter");
      }
    }
    return cacheKey;
  }

  @Override
  public void process(Bitmap bitmap) {
    // This single-bitmap overload always uses the in-place filter and ignores antiAliased,
    // whatever useXfer holds.
    InPlaceRoundFilter.roundBitmapInPlace(bitmap);
  }

  @Override
  public void process(Bitmap dest, Bitmap source) {
    // A null bitmap throws NullPointerException here, before either filter runs.
    Preconditions.checkNotNull(dest);
    Preconditions.checkNotNull(source);

    if (useXfer) {
      XferRoundFilter.xferRoundBitmap(dest, source, this.antiAliased);
    } else {
      // fallback - vanilla in-filter
      super.process(dest, source);
    }
  }
}
