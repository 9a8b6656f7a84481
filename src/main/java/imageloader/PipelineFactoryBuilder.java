package imageloader;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

/**
 * Builds a Fresco image pipeline of its own for the comic reader, apart from the app's default one.
 */
public class PipelineFactoryBuilder {

    /**
     * @param large true for the pipeline of very large images: it downsamples them while decoding,
     *              so they are not decoded at full size
     */
    public static ImagePipelineFactory build(Context context, boolean large) {
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context.getApplicationContext());
        if (large) {
            builder.setDownsampleEnabled(true);
        }
        return new ImagePipelineFactory(builder.build());
    }
}
