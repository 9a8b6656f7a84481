package functional;

/**
 * Convenience interface for Functions that throw exceptions, handed to RxJava's map and flatMap.
 * @param <T> the input value type
 * @param <R> the result value type
 */
public interface Function<T, R> extends io.reactivex.functions.Function<T, R> {
}
