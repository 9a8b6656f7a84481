package image.load;

import com.bumptech.glide.load.model.l_2;

import transcode.Transcoder;

/**
 * Adds a transcoder from Z to R and the l_2 for A and T.
 */
public interface FullDataProvider<A, T, Z, R> extends DataProvider<T, Z> {
    Transcoder<Z, R> getTranscoder();

    l_2<A, T> getModelLoader();
}
