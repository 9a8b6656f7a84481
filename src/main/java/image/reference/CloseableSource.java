package image.reference;

import com.facebook.common.references.SharedReference;

import javax.annotation.Nullable;

public interface CloseableSource {
    /**
     * Gets a result and an error in one call. The error may be null.
     */
    interface ResultListener {
        void onResult(SharedReference<Object> result, @Nullable Throwable error);
    }

    /**
     * Subscribe for result or error signal
     */
    void setListener(@Nullable ResultListener listener);

    /**
     * Check if closed.
     */
    boolean isClosed();

    /**
     * Called to set the result or error of the operation
     */
    void setResult(SharedReference<Object> decodeResult, @Nullable Throwable exception);
}
