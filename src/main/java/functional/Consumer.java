package functional;

/**
 * A value consumer handed to RxJava's subscribe; accept may throw a checked exception.
 * @param <T> the value type
 */
public interface Consumer<T> extends io.reactivex.functions.Consumer<T> {
}
