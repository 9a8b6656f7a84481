package image.load;

import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;

import codec.Decoder;
import codec.ResultEncoder;
import codec.SourceEncoder;
import transcode.Transcoder;

/**
 * Wraps parent. Each codec getter returns the value set here when it is non-null, otherwise the
 * parent's. Passing null to a setter goes back to the parent's value.
 */
public class FallbackDataProvider<A, T, Z, R> implements FullDataProvider<A, T, Z, R>, Cloneable {

    private final FullDataProvider<A, T, Z, R> parent;
    private SourceEncoder<T> sourceEncoder;
    private Decoder<File, Z> fileDecoder;
    private ResultEncoder<Z> encoder;
    private Decoder<T, Z> decoder;
    private Transcoder<Z, R> transcoder;

    public FallbackDataProvider(FullDataProvider<A, T, Z, R> parent) {
        this.parent = parent;
    }

    @Override
    public SourceEncoder<T> getSourceEncoder() {
        if (sourceEncoder != null) {
            return sourceEncoder;
        }
        return parent.getSourceEncoder();
    }

    @Override
    public Transcoder<Z, R> getTranscoder() {
        if (transcoder != null) {
            return transcoder;
        }
        return parent.getTranscoder();
    }

    @Override
    public ResultEncoder<Z> getEncoder() {
        if (encoder != null) {
            return encoder;
        }
        return parent.getEncoder();
    }

    @Override
    public Decoder<T, Z> getDecoder() {
        if (decoder != null) {
            return decoder;
        }
        return parent.getDecoder();
    }

    @Override
    public Decoder<File, Z> getFileDecoder() {
        if (fileDecoder != null) {
            return fileDecoder;
        }
        return parent.getFileDecoder();
    }

    /**
     * There is no setter for this, so the model loader always comes from parent.
     */
    @Override
    public ModelLoader<A, T> getModelLoader() {
        return parent.getModelLoader();
    }

    /**
     * Shallow copy. The clone shares parent and the current overrides, but later setters on the
     * clone leave this object unchanged.
     */
    @Override
    public FallbackDataProvider<A, T, Z, R> clone() {
        try {
            return (FallbackDataProvider<A, T, Z, R>) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached, because this class implements Cloneable.
            throw new RuntimeException(e);
        }
    }

    public void setFileDecoder(Decoder<File, Z> fileDecoder) {
        this.fileDecoder = fileDecoder;
    }

    public void setEncoder(ResultEncoder<Z> encoder) {
        this.encoder = encoder;
    }

    public void setDecoder(Decoder<T, Z> decoder) {
        this.decoder = decoder;
    }

    public void setSourceEncoder(SourceEncoder<T> sourceEncoder) {
        this.sourceEncoder = sourceEncoder;
    }

    public void setTranscoder(Transcoder<Z, R> transcoder) {
        this.transcoder = transcoder;
    }
}
