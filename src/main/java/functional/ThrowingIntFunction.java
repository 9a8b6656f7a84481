package functional;

import io.reactivex.annotations.NonNull;

/**
 * Convenience interface for Functions that throw exceptions.
 * @param <T> the result type
 */
public interface ThrowingIntFunction<T> {

    /**
     * Apply the function to the given value.
     *
     * @param t the value to transform
     * @return the transformed value
     * @throws Exception on error while transforming
     */

    @NonNull
    T apply(int t) throws Exception;
}
