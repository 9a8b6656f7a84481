package app.imageload;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * onLoaded gets null on failure, so implementations must handle a null drawable.
 */
public interface ImageLoadCallback {

  /**
   * This method will be called when the loading process starts.
   */
  void onLoadStarted();

  /**
   * This method will be called when the loading process finishes.
   *
   * @param drawable
   *     the drawable which has been loaded or {@code null} in case of an error
   */
  void onLoaded(@Nullable Drawable drawable);
}
