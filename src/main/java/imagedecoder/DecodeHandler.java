package imagedecoder;

/**
 * Handler given to a BitmapDecoder through setDecodeHandler, apart from its DecodeListeners.
 */
public interface DecodeHandler {
}
