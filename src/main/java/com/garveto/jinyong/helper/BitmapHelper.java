/*
 * Bitmap utilities for writing a bitmap to a file, cutting a rounded square, scaling to a fixed
 * size, and composing a cover from three drawable resources plus a given picture.
 * getRoundedCornerBitmap relies on zoom to bring its input to the target square before masking.
 * The drawing methods return bitmaps built with Canvas and PorterDuff modes; saveBitmap returns
 * nothing.
 */
package com.garveto.jinyong.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.garveto.jinyong.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapHelper {
    /**
     * Compresses at quality 100 into the file, creating the parent directory first if needed.
     * Exceptions are printed and not rethrown, so the caller gets no signal of success.
     */
    public static void saveBitmap(final Bitmap bitmap, final File file,
                                  final Bitmap.CompressFormat format) {
        BufferedOutputStream bos = null;
        try {
            //判断父目录是否存在，不存在则创建
            if (file.getParentFile().exists()
                    || file.getParentFile().mkdirs()) {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(format, 100, bos);//输出
                bos.flush();//刷新
                System.out.println("保存文件成功：" + file.getAbsolutePath());
            } else {
                System.out.println("创建目录失败：" + file.getParentFile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing sits in finally so the stream is released even when compress throws; a
                // failing close is ignored.
                if (bos != null) bos.close();//关闭
            } catch (Exception e) {
            }
            System.gc();//垃圾回收
        }
    }

    /**
     * Example: pixels 100 gives a 100x100 output with corner radius 50, half the side, so the kept
     * area is a circle. pixels / 2 is integer division, so 101 also gives 50.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // 裁剪图片
        bitmap = zoom(bitmap, pixels);
        Bitmap output = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, pixels, pixels);
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels / 2;
        paint.setAntiAlias(true);
        /*
            Color.TRANSPARENT表示透明色
            TRANSPARENT=0x00000000
            #argb
         */
        canvas.drawARGB(0, 0, 0, 0);  //全透明
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // The grey round rectangle acts only as an opaque mask: SRC_IN keeps the bitmap's pixels
        // where the mask was drawn and leaves the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Scales width and height independently to size, so the aspect ratio is not kept: a 200x100
     * bitmap with size 50 is scaled by 0.25 and 0.5 to 50x50.
     */
    public static Bitmap zoom(Bitmap bitmap, float size) {
        Matrix matrix = new Matrix();
        matrix.postScale(
                size / bitmap.getWidth(),
                size / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getCompoundBitmap(final Context context, final Bitmap bitmap) {
        return getCompoundBitmap(context, bitmap, false, false);
    }

    /**
     * The canvas is the model's size plus diskLeft in width. Example: a 300x300 model and a
     * 280-wide disk with diskOut true give diskLeft 70 (280 >> 2) and a 370x300 result, with the
     * disk drawn 70 pixels to the right.
     */
    public static Bitmap getCompoundBitmap(final Context context, final Bitmap bitmap, final boolean diskOut, final boolean contain) {

        Bitmap cover_model = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover_model);
        Bitmap cover_disk = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover_disk);//唱盘
        Bitmap cover_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover_bg);

        float modelWidth = cover_model.getWidth();
        float modelHeight = cover_model.getHeight();

        float scaleWidth = modelWidth / bitmap.getWidth();
        float scaleHeight = modelHeight / bitmap.getHeight();

        float diskLeft = 0l;//唱盘的水平偏移
        if (diskOut) {
            //需要显示出唱盘
            diskLeft = cover_disk.getWidth() >> 2;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        Bitmap canvasBitmap = Bitmap.createBitmap((int) modelWidth + (int) diskLeft, (int) modelHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(canvasBitmap);
        /***** 先添加背景 *****/
        Paint paint = new Paint();
        canvas.drawBitmap(cover_bg, 0, 0, paint);
        /***** 再添加CD唱片 *****/
        canvas.drawBitmap(cover_disk, diskLeft, 0, paint);
        /***** 再添加模版 *****/
        canvas.saveLayer(0, 0, modelWidth, modelHeight, paint, Canvas.ALL_SAVE_FLAG);
        // Inside the offscreen layer the model is the destination, so the SRC_ATOP draw paints the
        // picture only where the model is opaque; restore merges the layer over the background and
        // disk.
        canvas.drawBitmap(cover_model, 0, 0, paint);
        /***** 再添加图片 *****/
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bm, 0, 0, paint);
        canvas.restore();
        // The overlay is drawn after restore, on top of the whole composition, without a paint.
        if (contain) {
            Bitmap overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.cover_listened);
            canvas.drawBitmap(overlay, 0, 0, null);
        }

        return canvasBitmap;
    }
}
