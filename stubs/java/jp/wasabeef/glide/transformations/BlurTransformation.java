/* Stand-in for glide-transformations' BlurTransformation for Glide 3 (not served by any registry), written for this project from its callers. */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs an image for a background: it is first scaled down by sampling (2 halves each side),
 * then blurred with the given radius in pixels of the small image. Two box blurs of half the
 * radius, each way, add up to a tent-shaped (stack-blur-like) kernel reaching radius pixels out.
 * The result stays small; the view scales it up, which softens it further. Done in plain Java
 * on the Glide worker thread.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int PASSES = 2;

    private final int radius;
    private final int sampling;

    /**
     * @param radius   blur radius in pixels of the scaled-down image, e.g. 50; 0 only scales
     * @param sampling scale-down factor, e.g. 2 gives half width and half height; below 1 counts as 1
     */
    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = Math.max(0, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        if (radius > 0) {
            int[] pixels = new int[width * height];
            result.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] scratch = new int[pixels.length];
            int boxRadius = Math.max(1, radius / 2);
            for (int pass = 0; pass < PASSES; pass++) {
                boxBlur(pixels, scratch, width, height, boxRadius);   // rows, written transposed
                boxBlur(scratch, pixels, height, width, boxRadius);   // columns, transposed back
            }
            result.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return result;
    }

    /**
     * Averages each pixel of every row of src (w x h) with its neighbours up to r away, edges
     * repeated, and writes the result transposed into dst (h x w). A running sum makes each row
     * cost O(w) whatever the radius.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r) {
        int window = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[row + clamp(i, w)];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = ((sa / window) << 24) | ((sr / window) << 16) | ((sg / window) << 8) | (sb / window);
                int in = src[row + clamp(x + r + 1, w)];
                int out = src[row + clamp(x - r, w)];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }

    @Override
    public String getId() {
        // Different settings give different cached results.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
