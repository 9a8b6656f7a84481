package image.load;

import com.bumptech.glide.load.model.ModelLoader;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * Adds a transcoder from Z to R and the ModelLoader for A and T.
 */
public interface FullDataProvider<A, T, Z, R> extends DataProvider<T, Z> {
    ResourceTranscoder<Z, R> getTranscoder();

    ModelLoader<A, T> getModelLoader();
}
