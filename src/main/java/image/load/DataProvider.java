/*
 * Groups the Glide codecs for data T and resource Z: a source encoder, a resource encoder, a
 * T-to-Z decoder and a File-to-Z decoder.
 */
package image.load;

import java.io.File;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Encoder;

/**
 *提供数据的编码器和解码器
 */
public interface DataProvider<T,Z> {
    Encoder<T> getSourceEncoder();

    ResourceEncoder<Z> getEncoder();

    ResourceDecoder<T,Z> getDecoder();

    ResourceDecoder<File,Z> getFileDecoder();
}
