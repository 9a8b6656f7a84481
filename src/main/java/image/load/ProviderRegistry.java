/*
 * Maps a pair of data class and resource class to the DataProvider registered for it. Looking up a
 * pair that was never registered yields the shared EmptyDataProvider instead of null.
 */
package image.load;

import com.bumptech.glide.util.MultiClassKey;

import java.util.HashMap;
import java.util.Map;

/**
 * 按数据类型和资源类型管理 DataProvider
 */
public class ProviderRegistry {
    /**
     * One static key is reused for every lookup in every registry instance. The synchronized block
     * stops two threads from overwriting it mid-lookup.
     */
    private static final MultiClassKey lookupKey = new MultiClassKey();
    private final Map<MultiClassKey, DataProvider<?, ?>> providers = new HashMap<MultiClassKey, DataProvider<?, ?>>();

    public <T, Z> DataProvider<T, Z> getDataProvider(Class<T> dataClass, Class<Z> resourceClass) {
        final DataProvider<T, Z> result;
        synchronized (lookupKey) {
            lookupKey.set(dataClass, resourceClass);
            result = (DataProvider<T, Z>) providers.get(lookupKey);
        }
        return result != null ? result : EmptyDataProvider.<T, Z>getEmpty();
    }

    public <T, Z> void register(Class<T> dataClass, Class<Z> resourceClass,
            DataProvider<T, Z> dataProvider) {
        // Stores a new key because the shared lookup key changes on each lookup. Registering the
        // same pair again replaces the earlier provider.
        providers.put(new MultiClassKey(dataClass, resourceClass), dataProvider);
    }
}
