/*
 * A DataProvider whose four getters all return null. It is shared as one instance that
 * ProviderRegistry returns when no provider is registered for a class pair.
 */
package image.load;

import java.io.File;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Encoder;

public class EmptyDataProvider<T, Z> implements DataProvider<T, Z> {
    /**
     * One instance serves every T and Z. It holds no state and returns only null, so the unchecked
     * cast in getEmpty never yields a value of the wrong type.
     */
    private static final DataProvider<?, ?> EMPTY = new EmptyDataProvider<Object, Object>();

    @SuppressWarnings("unchecked")
    public static <T, Z> DataProvider<T, Z> getEmpty() {
        return (DataProvider<T, Z>) EMPTY;
    }

    @Override
    public Encoder<T> getSourceEncoder() {
        return null;
    }

    @Override
    public ResourceEncoder<Z> getEncoder() {
        return null;
    }

    @Override
    public ResourceDecoder<T, Z> getDecoder() {
        return null;
    }

    @Override
    public ResourceDecoder<File, Z> getFileDecoder() {
        return null;
    }
}
