package functional;

/**
 * A Consumer of one emitted value, passed to subscribe and to BaseModel.loadChapter.
 * @param <T> the value type
 */
public interface ValueConsumer<T> extends io.reactivex.functions.Consumer<T> {
}
