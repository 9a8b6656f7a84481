package imageloader;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

/**
 * Gives the drawee controller builders that load through a given pipeline.
 */
public class ControllerSupplierFactory {

    public static PipelineDraweeControllerBuilderSupplier create(Context context, ImagePipelineFactory pipeline) {
        return new PipelineDraweeControllerBuilderSupplier(context.getApplicationContext(), pipeline, null);
    }
}
