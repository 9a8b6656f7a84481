package app.imageload;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Abstraction over the image loading library. Load and preload requests are tied to a Fragment, so
 * cancelRequests can drop all of that fragment's requests at once. imageView may be null-annotated
 * loosely; only fragment, imageUrl and callback are marked NonNull.
 */
public interface ImageLoader {

  /**
   * Initializes the {@link ImageLoader}.
   *
   * @param context
   *     the Context
   */
  void init(@NonNull Context context);

  /**
   * Loads an image from the given {@code imageUrl} into the {@code imageView}.
   * @param fragment
   *     the fragment to which this request belongs
   * @param imageUrl
   *     the URL of the image to be loaded
   * @param imageView
   *     the image view into which the loaded image will be placed
   * @param callback
   *     the {@link ImageLoadCallback} which will be notified with the success or failure of the
   *     loading process
   */
  void loadImage(@NonNull Fragment fragment, @NonNull String imageUrl, ImageView imageView, @NonNull ImageLoadCallback callback);

  /**
   * Cancels the update requests for the given fragment.
   *
   * @param fragment
   *     the fragment for which backend requests will be canceled
   */
  void cancelRequests(@NonNull Fragment fragment);

  /**
   *
   * Preloads the image {@code imageUrl} matching with the view size dimensions.
   * @param fragment
   *     the fragment to which this preload would be related
   * @param imageUrl
   *     the URL of the image to be preloaded
   * @param imageView
   *     the image view which will serve as a size reference
   * @param callback
   *     the {@link ImageLoadCallback} which will be notified with the success or failure of the
   *     preloading process
   */
  void preloadImage(@NonNull Fragment fragment, @NonNull String imageUrl, ImageView imageView, @NonNull ImageLoadCallback callback);
}
