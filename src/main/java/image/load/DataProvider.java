package image.load;

import java.io.File;

import codec.Decoder;
import codec.ResultEncoder;
import codec.SourceEncoder;

/**
 *提供数据的编码器和解码器
 */
public interface DataProvider<T,Z> {
    /**
     * Any of these getters may return null. EmptyDataProvider returns null from all four.
     */
    SourceEncoder<T> getSourceEncoder();

    ResultEncoder<Z> getEncoder();

    Decoder<T,Z> getDecoder();

    Decoder<File,Z> getFileDecoder();
}
