package functional;

import io.reactivex.annotations.NonNull;

/**
 * Convenience interface for Functions that throw exceptions.
 * @param <T1> the first input value type
 * @param <T2> the second input value type
 * @param <R> the result value type
 */

public interface ThrowingBiFunction<T1, T2, R> extends io.reactivex.functions.BiFunction<T1, T2, R> {

    /**
     * Apply the function to the given values.
     * @param t1 the first value to transform
     * @param t2 the second value to transform
     * @return the result of the transformation
     * @throws Exception on error while transforming
     */

    @NonNull
    R apply(@NonNull T1 t1, @NonNull T2 t2) throws Exception;
}
