/*
 * Layers per-instance overrides on a parent FullDataProvider. Each codec getter returns the value
 * set through its setter when that is non-null, and otherwise asks the parent, while the model
 * loader always comes from the parent. clone makes a shallow copy sharing the parent and the
 * current overrides, so the copy can change its own overrides without touching the original.
 * Setting an override back to null restores the parent's value.
 */
package image.load;

import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class FallbackDataProvider<A, T, Z, R> implements FullDataProvider<A, T, Z, R>, Cloneable {

    /**
     * Final and shared by all clones. It must be non-null whenever some override is unset, or the
     * matching getter throws NullPointerException.
     */
    private final FullDataProvider<A, T, Z, R> parent;
    private Encoder<T> sourceEncoder;
    private ResourceDecoder<File, Z> fileDecoder;
    private ResourceEncoder<Z> encoder;
    private ResourceDecoder<T, Z> decoder;
    private ResourceTranscoder<Z, R> transcoder;

    public FallbackDataProvider(FullDataProvider<A, T, Z, R> parent) {
        this.parent = parent;
    }

    @Override
    public Encoder<T> getSourceEncoder() {
        // For example, after setDecoder(d) getDecoder returns d, and after setDecoder(null) it
        // returns the parent's decoder again. Every getter here follows this rule.
        if (sourceEncoder != null) {
            return sourceEncoder;
        }
        return parent.getSourceEncoder();
    }

    @Override
    public ResourceTranscoder<Z, R> getTranscoder() {
        if (transcoder != null) {
            return transcoder;
        }
        return parent.getTranscoder();
    }

    @Override
    public ResourceEncoder<Z> getEncoder() {
        if (encoder != null) {
            return encoder;
        }
        return parent.getEncoder();
    }

    @Override
    public ResourceDecoder<T, Z> getDecoder() {
        if (decoder != null) {
            return decoder;
        }
        return parent.getDecoder();
    }

    @Override
    public ResourceDecoder<File, Z> getFileDecoder() {
        if (fileDecoder != null) {
            return fileDecoder;
        }
        return parent.getFileDecoder();
    }

    @Override
    public ModelLoader<A, T> getModelLoader() {
        // The model loader has no override and is always read from the parent.
        return parent.getModelLoader();
    }

    @Override
    public FallbackDataProvider<A, T, Z, R> clone() {
        try {
            // Object.clone copies the six fields by reference, so the codec objects themselves are
            // shared rather than copied.
            return (FallbackDataProvider<A, T, Z, R>) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached. Wrapping the
            // exception keeps clone free of a checked throws clause.
            throw new RuntimeException(e);
        }
    }

    public void setFileDecoder(ResourceDecoder<File, Z> fileDecoder) {
        this.fileDecoder = fileDecoder;
    }

    public void setEncoder(ResourceEncoder<Z> encoder) {
        this.encoder = encoder;
    }

    public void setDecoder(ResourceDecoder<T, Z> decoder) {
        this.decoder = decoder;
    }

    public void setSourceEncoder(Encoder<T> sourceEncoder) {
        this.sourceEncoder = sourceEncoder;
    }

    public void setTranscoder(ResourceTranscoder<Z, R> transcoder) {
        this.transcoder = transcoder;
    }
}
