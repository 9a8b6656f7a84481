/*
 * A CloseableSource that does nothing. setListener and setResult ignore their arguments, so no
 * listener is ever called, and isClosed always reports false.
 */
package image.reference;

import com.facebook.common.references.SharedReference;

import javax.annotation.Nullable;

public class NullSource implements CloseableSource {
    @Override
    public void setListener(@Nullable ResultListener listener) {

    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public void setResult(SharedReference<Object> decodeResult, @Nullable Throwable exception) {

    }
}
