package imagedecoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileDescriptor;
import java.io.InputStream;

/**
 * Object that reads in compressed image data and generates a Bitmap from it.
 */
public interface BitmapDecoder {

    /**
     * Decodes a bitmap from a byte array.
     *
     * @return Bitmap object
     */
    Bitmap decodeByteArray(byte[] imageData, int offset, int length, BitmapFactory.Options options);

    /**
     * Decodes a bitmap from an input stream.
     *
     * @return Bitmap object
     */
    Bitmap decodeStream(InputStream inputStream, Rect outPadding, BitmapFactory.Options options);

    /**
     * Decodes a bitmap from a file descriptor.
     *
     * @return Bitmap object
     */
    Bitmap decodeFileDescriptor(FileDescriptor fileDescriptor, Rect outPadding, BitmapFactory.Options options);

    /**
     * Decodes a bitmap from a file path.
     *
     * @return Bitmap object
     */
    Bitmap decodeFile(String imagePath, BitmapFactory.Options options);

    /**
     * Listener for decoding errors
     */
    public interface DecodeListener {
        /**
         * Called when decoding fails
         * @param function method that failed
         * @param msg error message
         */
        void onDecodeError(String function, String msg);
    }

    /**
     * Add a listener for DecodeListener
     * @param listener a listener for {@link DecodeListener}
     */
    void addListener(DecodeListener listener);

    /**
     * Takes a DecodeHandler, which is separate from the DecodeListener instances given to
     * addListener. This interface alone does not say whether a later call replaces an earlier
     * handler, or how the handler and the listeners interact.
     */
    void setDecodeHandler(DecodeHandler handler);

}
